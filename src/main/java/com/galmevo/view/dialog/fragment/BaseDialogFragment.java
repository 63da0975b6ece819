/*
 * Base dialog fragment whose subclass supplies the body through getContentView. onCreateView first
 * validates arguments with initArguments and runs initSelfStyle. It then returns the body alone or
 * wraps it in buildFrame with an optional title and up to three buttons. Most setters only store
 * fields read in onCreateDialog, onCreateView and onStart, so they must be called before show;
 * setTouchCancelEnable also updates a live dialog. onStart sizes and places the window and fires
 * onShow once per show. onDismiss tells OnDialogListener whether the positive button closed the
 * dialog.
 */
package com.galmevo.view.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 对话框基类。
 * <p>
 * 子类提供正文 {@link #getContentView}。自动布局时({@link #setAutoHandleLayout(boolean)})
 * 在正文外加上标题和底部按钮(取消/中间/确定)，否则正文即整个对话框。
 * 窗口位置由 {@link #setContentGravity(int)} 决定，左右留白由自动留白或 {@link #setAutoPaddingPx(int)} 决定。
 * </p>
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Fragment tag used both by show and by the fallback add transaction.
     */
    private static final String TAG = "BaseDialogFragment";

    /** 对话框背景颜色 */
    @ColorRes
    protected int mColorBgRid = R.color.bsvw_dialog_bg;
    /** 分隔线颜色 */
    @ColorRes
    protected int mColorLineRid = R.color.bsvw_dialog_seperator;
    @ColorRes
    protected int mTitleTextColorRid = R.color.bsvw_dialog_title;
    @ColorRes
    protected int mPositiveTextColorRid = R.color.bsvw_dialog_btn_text;
    @ColorRes
    protected int mNegativeTextColorRid = R.color.bsvw_dialog_btn_text;
    @ColorRes
    protected int mNeutralTextColorRid = R.color.bsvw_dialog_btn_text;

    /**
     * Title and button fields are read in buildFrame; a null or empty text leaves that part out.
     */
    protected String mTitle;
    protected String mPositiveMsg;
    protected String mNegativeMsg;
    protected String mNeutralMsg;
    protected View.OnClickListener mPositiveListener;
    protected View.OnClickListener mNegativeListener;
    protected View.OnClickListener mNeutralListener;

    /**
     * Applied as the window gravity in onStart.
     */
    private int mContentGravity = Gravity.CENTER;
    private boolean mAutoHandleLayout = true;
    private boolean mAutoPadding = true;
    /**
     * Used only when mAutoPadding is false.
     */
    private int mAutoPaddingPx = 0;
    private float mDimAmount = 0.5f;
    private boolean mTouchCancelEnable = true;
    /**
     * Read at click time, so changing it affects buttons already shown.
     */
    private boolean mAutoDismiss = true;
    private OnDialogListener mOnDialogListener;
    /** 是否由确定按钮关闭 */
    private boolean mDismissByPositive = false;
    /** 本次显示是否已回调 onShow */
    private boolean mShowNotified = false;

    public BaseDialogFragment() {
        super();
    }

    // ---------------------------------------------------------------- 子类实现

    /**
     * 创建正文视图
     */
    protected abstract View getContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * 读取启动参数
     *
     * @return false 表示参数无效, 对话框不显示
     */
    protected boolean initArguments(@NonNull Bundle arguments) {
        // Called only when arguments exist; without arguments the dialog always shows.
        return true;
    }

    /**
     * 创建视图前设置自身样式(颜色等)
     */
    protected void initSelfStyle() {
    }

    // ---------------------------------------------------------------- 样式设置

    public void setContentGravity(int gravity) {
        mContentGravity = gravity;
    }

    /**
     * @param autoHandle true: 自动加上标题和按钮
     */
    public void setAutoHandleLayout(boolean autoHandle) {
        mAutoHandleLayout = autoHandle;
    }

    /**
     * @param autoPadding true: 左右自动留白(屏幕宽度的 1/10), false: 使用 {@link #setAutoPaddingPx(int)}
     */
    public void setAutoPadding(boolean autoPadding) {
        mAutoPadding = autoPadding;
    }

    public void setAutoPaddingPx(int paddingPx) {
        mAutoPaddingPx = paddingPx;
    }

    public void setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
    }

    /**
     * 点击对话框外部是否关闭
     */
    public void setTouchCancelEnable(boolean enable) {
        mTouchCancelEnable = enable;
        // The dialog exists only after onCreateDialog; before that, the stored value is applied
        // there and in onStart.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(enable);
        }
    }

    /**
     * 点击按钮后是否自动关闭
     */
    public void setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    public void setTitleTextColorRid(@ColorRes int colorRid) {
        mTitleTextColorRid = colorRid;
    }

    public void setPositiveTextColorRid(@ColorRes int colorRid) {
        mPositiveTextColorRid = colorRid;
    }

    public void setNegativeTextColorRid(@ColorRes int colorRid) {
        mNegativeTextColorRid = colorRid;
    }

    // ---------------------------------------------------------------- 标题与按钮

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitle(@StringRes int titleId) {
        // The string is resolved through ThemeManager at call time and stored as text.
        setTitle(ThemeManager.getString(titleId));
    }

    public void setPositiveMsg(String msg, View.OnClickListener listener) {
        mPositiveMsg = msg;
        mPositiveListener = listener;
    }

    public void setPositiveMsg(@StringRes int msgId, View.OnClickListener listener) {
        setPositiveMsg(ThemeManager.getString(msgId), listener);
    }

    public void setNegativeMsg(String msg) {
        // Without a listener the button only closes the dialog, and only when auto-dismiss is on.
        setNegativeMsg(msg, null);
    }

    public void setNegativeMsg(@StringRes int msgId) {
        setNegativeMsg(ThemeManager.getString(msgId));
    }

    public void setNegativeMsg(String msg, View.OnClickListener listener) {
        mNegativeMsg = msg;
        mNegativeListener = listener;
    }

    public void setNegativeMsg(@StringRes int msgId, View.OnClickListener listener) {
        setNegativeMsg(ThemeManager.getString(msgId), listener);
    }

    public void setNeutralMsg(String msg, View.OnClickListener listener) {
        mNeutralMsg = msg;
        mNeutralListener = listener;
    }

    public void setNeutralMsg(@StringRes int msgId, View.OnClickListener listener) {
        setNeutralMsg(ThemeManager.getString(msgId), listener);
    }

    /**
     * 设置一个按钮: 文字、可见，点击时(自动关闭对话框后)回调监听
     */
    protected void setButtonParams(TextView button, String text, final View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // A button counts as positive when its text equals mPositiveMsg and its listener is the
        // same object as mPositiveListener.
        final boolean positive = TextUtils.equals(text, mPositiveMsg) && listener == mPositiveListener;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v, listener, positive);
            }
        });
    }

    private void onButtonClick(View v, View.OnClickListener listener, boolean positive) {
        if (mAutoDismiss) {
            // The flag is stored before dismiss so that onDismiss reports it; the listener runs
            // after dismiss was requested.
            mDismissByPositive = positive;
            dismiss();
        }
        if (listener != null) {
            listener.onClick(v);
        }
    }

    // ---------------------------------------------------------------- 显示

    /**
     * 在 fragment 所在界面显示
     */
    public void show(Fragment fragment) {
        // A fragment that is not added has no usable manager, so nothing is shown.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        show(fragment.getFragmentManager());
    }

    /**
     * 在 activity 中显示
     */
    public void show(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show(activity.getSupportFragmentManager());
    }

    private void show(FragmentManager fm) {
        // isAdded prevents showing the same instance twice.
        if (fm == null || isAdded()) {
            return;
        }
        // Per-show flags are reset before each new display.
        mDismissByPositive = false;
        mShowNotified = false;
        try {
            // show throws IllegalStateException once the host has saved its state; the fallback
            // commits the same add with state loss allowed.
            show(fm, TAG);
        } catch (IllegalStateException e) {
            // 界面状态已保存时仍然显示
            fm.beginTransaction().add(this, TAG).commitAllowingStateLoss();
        }
    }

    // ---------------------------------------------------------------- 生命周期

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window title; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(mTouchCancelEnable);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Invalid arguments close the dialog and create no view.
        if (args != null && !initArguments(args)) {
            dismissAllowingStateLoss();
            return null;
        }
        initSelfStyle();
        View content = getContentView(inflater, container);
        // A null body is returned as is even with auto layout on.
        if (!mAutoHandleLayout || content == null) {
            return content;
        }
        return buildFrame(inflater, content);
    }

    /**
     * 标题 + 正文 + 按钮
     */
    private View buildFrame(LayoutInflater inflater, View content) {
        android.content.Context ctx = inflater.getContext();
        float density = ctx.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        // The card consumes taps on its own area.
        root.setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ThemeManager.getColor(mColorBgRid));
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = new TextView(ctx);
            title.setId(R.id.bsvw_txt_dialog_title);
            title.setText(mTitle);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setTextColor(ThemeManager.getColor(mTitleTextColorRid));
            int pad = Math.round(16 * density);
            title.setPadding(pad, pad, pad, pad / 2);
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A view can have only one parent, so the body is detached before it is added to the card.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // A button appears only when its text is non-empty, whether or not it has a listener.
        boolean hasNeg = !TextUtils.isEmpty(mNegativeMsg);
        boolean hasNeu = !TextUtils.isEmpty(mNeutralMsg);
        boolean hasPos = !TextUtils.isEmpty(mPositiveMsg);
        if (hasNeg || hasNeu || hasPos) {
            // Divider thickness is half the density, rounded, and at least 1 px, e.g. density 3
            // gives 2 px.
            root.addView(createLine(ctx, true), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, Math.round(density / 2))));
            LinearLayout btnBar = new LinearLayout(ctx);
            btnBar.setOrientation(LinearLayout.HORIZONTAL);
            int btnH = Math.round(48 * density);
            // Tracks whether a button is already in the bar, so vertical dividers go only between
            // buttons; the order is negative, neutral, positive from left to right.
            boolean first = true;
            if (hasNeg) {
                btnBar.addView(createButton(ctx, R.id.bsvw_btn_dialog_negative, mNegativeMsg,
                        mNegativeTextColorRid, mNegativeListener), new LinearLayout.LayoutParams(0, btnH, 1f));
                first = false;
            }
            if (hasNeu) {
                if (!first) {
                    btnBar.addView(createLine(ctx, false), new LinearLayout.LayoutParams(
                            Math.max(1, Math.round(density / 2)), btnH));
                }
                btnBar.addView(createButton(ctx, R.id.bsvw_btn_dialog_neutral, mNeutralMsg,
                        mNeutralTextColorRid, mNeutralListener), new LinearLayout.LayoutParams(0, btnH, 1f));
                first = false;
            }
            if (hasPos) {
                if (!first) {
                    btnBar.addView(createLine(ctx, false), new LinearLayout.LayoutParams(
                            Math.max(1, Math.round(density / 2)), btnH));
                }
                btnBar.addView(createButton(ctx, R.id.bsvw_btn_dialog_positive, mPositiveMsg,
                        mPositiveTextColorRid, mPositiveListener), new LinearLayout.LayoutParams(0, btnH, 1f));
            }
            root.addView(btnBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private View createLine(android.content.Context ctx, boolean horizontal) {
        View line = new View(ctx);
        line.setBackgroundColor(ThemeManager.getColor(mColorLineRid));
        return line;
    }

    private TextView createButton(android.content.Context ctx, int id, String text, @ColorRes int colorRid,
                                  View.OnClickListener listener) {
        TextView btn = new TextView(ctx);
        btn.setId(id);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // A colour state list lets the text colour change with pressed or other states.
        btn.setTextColor(ThemeManager.getColorStateList(colorRid));
        btn.setClickable(true);
        // setButtonParams adds the text, the visibility and the click handling.
        setButtonParams(btn, text, listener);
        return btn;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Reapplied on every start so a value stored after creation also takes effect.
        dialog.setCanceledOnTouchOutside(mTouchCancelEnable);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Transparent window background so only the rounded card is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int screenW = getResources().getDisplayMetrics().widthPixels;
        // Side padding defaults to a tenth of the screen width, e.g. 1080 px gives 108 px each
        // side and an 864 px wide dialog.
        int padding = mAutoPadding ? screenW / 10 : mAutoPaddingPx;
        window.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = mContentGravity;
        // Full width minus the decor padding, with height wrapping the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = mDimAmount;
        window.setAttributes(lp);
        if (mOnDialogListener != null && !mShowNotified) {
            mShowNotified = true;
            mOnDialogListener.onShow(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDialogListener != null) {
            // Runs for every dismissal; the flag is true only after a positive-button click with
            // auto-dismiss on.
            mOnDialogListener.onDismiss(this, mDismissByPositive);
        }
    }

    @Override
    public void dismiss() {
        // 未显示或已关闭时忽略
        if (getFragmentManager() == null) {
            return;
        }
        // Allows state loss so a dismiss after the host saved its state does not throw.
        dismissAllowingStateLoss();
    }
}
