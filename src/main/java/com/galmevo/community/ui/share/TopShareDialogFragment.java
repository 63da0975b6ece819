/*
 * Shows a top-anchored dialog that requests a share code, waits for a kit event, then renders the
 * code as a QR bitmap, passing a composed role portrait to the encoder. getContentView starts a
 * loading spinner, and onViewCreated installs touch dismissal, registers for events, sends the
 * request and arms a 30 s timeout. Event 513 drives refreshQr, which builds the bitmaps on a
 * background thread and hands them to showQrCode on the main thread. showQrCode cancels the
 * timeout and schedules a ten-minute task that swaps the expiry text for a refresh button, whose
 * click requests a new code. onDestroy undoes registration, subscription, bitmaps and pending
 * tasks.
 */
package com.galmevo.community.ui.share;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.menu.utils.CmtyMenuUtils;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class TopShareDialogFragment extends BaseDialogFragment implements KitEventHandler {

    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes: both the expiry offset shown under the code and the
     * delay before the refresh button appears.
     */
    private static final int REFRESH_GAP = 10 * 60 * 1000;
    /** 30s */
    private static final int REQUST_TIME_OUT = 30 * 1000;

    private TextView mTvApproval, mTvDesc, mTvTime, mTvRefresh;
    private ImageView mIvQr;
    /** 二维码背景 */
    private View mViewQrBg;

    /**
     * Both bitmaps are recycled in onDestroy; mBmIcon is written from the background thread inside
     * refreshQr.
     */
    private Bitmap mBmIcon;
    private Bitmap mBmQr;
    private View mRoot;
    private CmntyUserInterface mCmntyUserInterface;
    private CmntyInterface mCmntyInterface;
    private ObjectAnimator mAnimator;

    /**
     * Bound to the constructing thread's looper; the timeout and refresh tasks it runs touch
     * views, so that looper must be the main one.
     */
    Handler handler = new Handler();
    private Disposable mDisposable;

    public TopShareDialogFragment() {
        setContentGravity(Gravity.TOP);
        setAutoHandleLayout(true);
        setAutoPadding(false);
        setTouchCancelEnable(false);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        mRoot = LayoutInflater.from(getContext())
                .inflate(R.layout.cmty_fragment_share_qr, container);
        mViewQrBg = mRoot.findViewById(R.id.cmty_view_share_qr_bg);
        mIvQr = mRoot.findViewById(R.id.cmty_iv_share_qr);
        mTvApproval = mRoot.findViewById(R.id.cmty_tv_share_need_approval);
        mTvDesc = mRoot.findViewById(R.id.cmty_tv_share_invite_desc);
        mTvTime = mRoot.findViewById(R.id.cmty_tv_share_qr_overdue_time);
        mTvRefresh = mRoot.findViewById(R.id.cmty_btn_share_refresh_qr);
        mTvRefresh.setOnClickListener(mClickListener);

        // Starting the spinner here guarantees mAnimator exists before showQrCode cancels it.
        showLoadingAnim();
        return mRoot;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle bundle) {
        mCmntyUserInterface =
                ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        mCmntyInterface =
                ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
        if (mCmntyUserInterface == null || mCmntyInterface == null) {
            return false;
        }
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sendRequestQr();
    }

    private void sendRequestQr() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // 手指抬起时在内容区域下方则关闭
                        float y = event.getY();
                        // y is relative to the decor view, so lifting a finger at or below the
                        // content's height dismisses, e.g. y 900 with mRoot 600 tall; returning
                        // false lets the touch continue normally.
                        if (y >= mRoot.getHeight()) {
                            dismiss();
                        }
                    }
                    return false;
                }
            });
        }
        // Registering before sending the request means a reply event cannot arrive before this
        // listener is in place.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 513, 515);
        mCmntyInterface.requestShareCode();
        // 30s后 超时直接dismiss
        handler.postDelayed(mTimeoutTask, REQUST_TIME_OUT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        // Disposing keeps a still-running QR build from calling showQrCode after destruction.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        if (mBmIcon != null) {
            mBmIcon.recycle();
            mBmIcon = null;
        }
        if (mBmQr != null) {
            mBmQr.recycle();
            mBmQr = null;
        }
        // Either task may still be pending and would otherwise call dismiss or touch views after
        // destruction.
        handler.removeCallbacks(mTimeoutTask);
        handler.removeCallbacks(mRefreshTask);
    }

    private Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Runs only if showQrCode has not run within 30 s of the latest request, because
            // showQrCode removes it.
            AlertToast.showAlert(ThemeManager.getString(R.string.cmty_share_server_time_out));
            dismiss();
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The spinner is not restarted, so the old code stays on screen until the next 513
            // event redraws it; removeCallbacks in showQrCode clears every pending copy, so
            // repeated clicks leave no stray timeouts.
            mCmntyInterface.requestShareCode();
            handler.postDelayed(mTimeoutTask, REQUST_TIME_OUT);
        }
    };

    /**
     * 显示loading
     */
    private void showLoadingAnim() {
        mViewQrBg.setVisibility(View.VISIBLE);
        mTvApproval.setVisibility(View.INVISIBLE);
        mTvDesc.setVisibility(View.INVISIBLE);
        mTvTime.setVisibility(View.INVISIBLE);
        mTvRefresh.setVisibility(View.INVISIBLE);

        mIvQr.setScaleType(ImageView.ScaleType.CENTER);
        mIvQr.setImageResource(R.drawable.comm_loading);
        mIvQr.setColorFilter(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_ui_text_1, ThemeManager.getColor(R.color.comm_gray)));
        // Created once and reused: 1200 ms per full turn, repeating without end until showQrCode
        // cancels it.
        if (mAnimator == null) {
            mAnimator = ObjectAnimator.ofFloat(mIvQr, "rotation", 0.0f, 360.0f);
            mAnimator.setDuration(1200);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAnimator.setInterpolator(new FastOutSlowInInterpolator());
        }
        mAnimator.start();
    }

    private void showQrCode() {
        mTvRefresh.setVisibility(View.INVISIBLE);
        mViewQrBg.setVisibility(View.VISIBLE);
        mTvDesc.setVisibility(View.VISIBLE);
        mTvTime.setVisibility(View.VISIBLE);

        // cancel leaves the view at whatever angle it reached, so the rotation is reset to 0
        // before the code is shown.
        mAnimator.cancel();
        mIvQr.setRotation(0.0f);
        mIvQr.setScaleType(ImageView.ScaleType.FIT_XY);
        mIvQr.clearColorFilter();
        mIvQr.setImageBitmap(mBmQr);

        handleApprovalTips();

        String nick = mCmntyUserInterface.getUserNickName();
        // The name falls back from nickname to formatted user name to an empty string, and the
        // community name falls back to a default string, before both fill the description
        // template.
        if (SysUtils.Text.isEmpty(nick)) {
            nick = CmtyMenuUtils.formatUserName(mCmntyUserInterface.getUserName());
        }
        nick = nick == null ? "" : nick;
        mTvDesc.setText(SysUtils.Text.format(
                ThemeManager.getString(R.string.cmty_share_desc), nick,
                TextUtils.isEmpty(mCmntyInterface.getName()) ?
                        ThemeManager.getString(R.string.cmty_default_name) :
                        mCmntyInterface.getName()));
        // The shown expiry is now plus ten minutes in HH:mm form, e.g. a code drawn at 14:05 reads
        // 14:15, matching when mRefreshTask fires.
        String minStr = SysUtils.Time.getFormatTime("HH:mm", System.currentTimeMillis() + REFRESH_GAP);
        mTvTime.setText(SysUtils.Text.format(ThemeManager.getString(R.string.cmty_share_overdue_time), minStr));
        // Removing first keeps at most one refresh task pending across repeated redraws.
        handler.removeCallbacks(mRefreshTask);
        handler.postDelayed(mRefreshTask, REFRESH_GAP);

        handler.removeCallbacks(mTimeoutTask);
    }

    private void handleApprovalTips() {
        // The approval hint is dropped from layout with GONE when approval is off for the current
        // handle, unlike the INVISIBLE used while loading.
        if (mCmntyUserInterface.getApprovalEnable(mCmntyUserInterface.getCurCmntyHandle())) {
            mTvApproval.setVisibility(View.VISIBLE);
        } else {
            mTvApproval.setVisibility(View.GONE);
        }
    }

    private void refreshQr() {
        String shareCode = mCmntyInterface.getShareCode();
        // An empty share code leaves the spinner running, so the timeout can still dismiss the
        // dialog.
        if (SysUtils.Text.isEmpty(shareCode)) {
            return;
        }
        mDisposable = Observable.just(shareCode)
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String url) throws Exception {
                        // Both the portrait composite and the QR encode run on the new thread;
                        // only the finished bitmap is delivered on the main thread.
                        mBmIcon = getUserIcon();
                        return SysUtils.QRCode.encode(url, mBmIcon, false);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bm) throws Exception {
                        mBmQr = bm;
                        showQrCode();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // No code is drawn, so the 30 s timeout dismisses the dialog.
                    }
                });
    }

    /**
     * After ten minutes the expiry line is hidden and the refresh button shown, while the QR image
     * itself stays.
     */
    private Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            mTvTime.setVisibility(View.INVISIBLE);
            mTvRefresh.setVisibility(View.VISIBLE);
        }
    };


    @Override
    public void onKitEventReceived(int eventType, int eventSubType, int linkId) {
        // Only event type 513 redraws; the interfaces are fetched again and the redraw is skipped
        // if either is null.
        if (eventType == 513 && initArguments(null)) {
            refreshQr();
        }
    }

    /**
     * 根据角色获取角色头像，并合成背景
     */
    private Bitmap getUserIcon() {
        Bitmap roleBm = BitmapFactory.decodeResource(getResources(),
                CmtyMenuUtils.getMemberPortraitResByRoleId(mCmntyUserInterface.getRoldId()));
        Bitmap bgBm = BitmapFactory.decodeResource(getResources(), R.drawable.cmty_member_bg);

        // When either resource fails to decode, null is returned and the encoder receives no icon.
        if (bgBm == null || roleBm == null) {
            return null;
        }

        int bgWidth = bgBm.getWidth();
        int bgHeight = bgBm.getHeight();

        int width = roleBm.getWidth();
        int height = roleBm.getHeight();

        // The composite takes the background's size and centers the portrait with integer offsets,
        // e.g. a 120x120 background and an 80x80 portrait give (20, 20); a larger portrait gets
        // negative offsets and is clipped.
        Bitmap output = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(output);
        // Adds anti-aliasing and bitmap filtering to every draw on this canvas, smoothing the
        // scaled or offset portrait edges.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bgBm, 0, 0, paint);
        canvas.drawBitmap(roleBm, (bgWidth - width) / 2, (bgHeight - height) / 2, paint);
        return output;
    }
}
