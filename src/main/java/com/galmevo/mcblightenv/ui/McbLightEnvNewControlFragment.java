/*
 * Shows the latest light-environment reading of a McbLightEnvSlave device: numeric values, a
 * spectrum line chart and a flicker waveform chart. initDatas pulls the newest history item,
 * spectrum points and flicker samples from the device, and refreshPageUi redraws only when that
 * item's index changes. The admin-only refresh button opens a wait dialog with a 60 s timeout.
 * Event 1748 stores a time threshold and starts polling queryGhjHisItem every 2 s, up to 30
 * rounds, and event 1747 reloads the data, ending the wait once an item at or after that time
 * arrives. Events are received only between resume and pause, and onStop clears all pending
 * handler work, which onStart re-arms.
 */
package com.galmevo.mcblightenv.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvGp;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.data.LightEnvResultItemData;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.mcblightenv.ui.helper.LineChartManager;
import com.galmevo.mcblightenv.view.CountNumberView;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.view.custom.SlashBatteryView;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements KitEventHandler so that onKitEventReceived gets the device events registered in
 * onCompatResume.
 */
public class McbLightEnvNewControlFragment extends BaseFragment implements KitEventHandler {
    /**
     * The three main sections are hidden by WHAT_NO_DATA when no item arrives within 5 s, and
     * shown again by refreshPageUi when a new item appears.
     */
    private View mViewMain1, mViewMain2, mViewMain3;

    private SlashBatteryView mSbvBattery;
    private TextView mTxtTime;
    private ImageView mImgRefresh;

    private CustomLineChart mChartSpectrum;
    private CustomLineChart mChartStrobe;

    private ProgressBar mChartSpectrumProgress;
    private ProgressBar mChartStrobeProgress;

    private CountNumberView mTxtIllu;
    private CountNumberView mTxtColorTemper;
    private CountNumberView mTxtRenderIndex;
    private TextView mTxtTemper;
    private TextView mTxtHumidity;
    private TextView mTxtNoise;
    private CountNumberView mTxtUltraviolet;
    private TextView mTxtStrobeLevel;
    private TextView mTxtStrobeDeep;
    private TextView mTxtStrobeFre;
    private TextView mTxtStrobeIndex;
    /**
     * Counts polling rounds of UPDATE_DATA_ITEM and is capped at QUERY_CNT_MAX. It is reset when a
     * refresh starts, succeeds, times out or is stopped.
     */
    private int mQueryCnt = 0;
    /**
     * Holds the kitErr value of event 1748. A nonzero value means a refresh is pending, and later
     * 1747 events end the wait only when the item time is at least this value.
     */
    private int mQueryTime = 0;
    private View mViewStrobeDesp;
    private View mViewStrobeDespLine;
    private int mColorBlack;
    private int mColorGreen;
    // 波形最大横坐标
    private static final int GP_DATA_INDEX_MAX = 830;
    // gp数据真实起始下标
    private int mGpStartIndex = 380;
    // 波形合并倍数 n倍
    private static final int GP_MERGE_COUNT = 1;
    // 波形数据高缩小处理
    private static final float GP_NARROW_SIZE = 0.95f;
    // 光环境设备
    private McbLightEnvSlave mMcbLightEnvSlave;
    // 光环境历史记录
    private ClibLightEnvItem mCurStatHisItem;
    // 光谱数据
    private ClibLightEnvGp[] mGpDatas;
    // 频闪图
    private int[] mFlickerWaves;
    // 频闪单位时间
    private float mFickerTime = 20f;

    /**
     * The wait dialog that is currently shown. showWaitDialog replaces it, and onStart checks
     * isAdded to decide whether the timeout must be re-armed.
     */
    private MsgDialogFragment mDialogFragment;

    /**
     * The first 1747 event loads and draws everything and closes the dialog unconditionally. Later
     * 1747 events only act on a pending refresh.
     */
    private boolean isFirstShow = true;

    @Override
    protected void initField() {
        // The chart backgrounds are decoded once here and passed to the charts on every redraw.
        // onDestroy recycles them, so no redraw may happen after that.
        mDrawableSpectrum = SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_spec_chart_bg);
        mDrawableSpectrumBg = SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_spec_chart_bg2);
        mDrawableStrobe = SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_strobe_chart_bg);
        mDrawableStrobeSunshine = SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_strobe_sunsine_chart_bg);
        mDrawableStrobeDark = SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_strobe_dark_chart_bg);
        // Colours are resolved once: black for both spectrum lines, and green as the default
        // flicker line colour.
        mColorBlack = ThemeManager.getColor(R.color.comm_black);
        mColorGreen = ThemeManager.getColor(R.color.lightenv_chart_strobe_line);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the bitmaps are released only when the fragment is being
        // torn down.
        recycleBitmaps(mDrawableSpectrum, mDrawableSpectrumBg, mDrawableStrobe, mDrawableStrobeSunshine, mDrawableStrobeDark);
    }


    /**
     * Skips null drawables and bitmaps that are already recycled, so a partial initField or a
     * second call does not throw.
     */
    private void recycleBitmaps(BitmapDrawable... drawables) {
        for (BitmapDrawable drawable : drawables) {
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lightenv_fragment_new_control);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens only to event ids 1700 to 1799 for this device handle, and only while resumed.
        // onCompatPause unregisters, so events sent while paused never reach this fragment.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected boolean initDatas() {
        // Looks the device up by mHandle. Each successful call re-reads the history, the spectrum
        // array, the flicker samples and the flicker time. The result is true whenever a device
        // has been found at some point.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof McbLightEnvSlave) {
            mMcbLightEnvSlave = (McbLightEnvSlave) baseDev;
            ClibLightEnvItem[] statHis = mMcbLightEnvSlave.getLightEnvStatHis();
            mGpDatas = mMcbLightEnvSlave.getLightEnvGp();
            mFlickerWaves = mMcbLightEnvSlave.getFlickerWaves();
            mFickerTime = mMcbLightEnvSlave.getFlickerWaveTime();
            // An empty history keeps the previous mCurStatHisItem instead of clearing it.
            if (!SysUtils.Arrays.isEmpty(statHis)) {
                mCurStatHisItem = statHis[0];
            }
        }
        return mMcbLightEnvSlave != null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks the device for history item 0 on every start. This relies on initDatas having found
        // the device, since mMcbLightEnvSlave is dereferenced without a check.
        mMcbLightEnvSlave.queryGhjHisItem(0);
        // Restarts the wait that onStop cancelled, so the wait dialog still closes.
        if (mQueryTime != 0) {
            queryHisTimer(false);
        } else if (mDialogFragment != null && mDialogFragment.isAdded()) {
            mMyHandler.postDelayed(mStopRefreshTask, REFRESH_TIME_OUT);
        }
    }

    @Override
    public void refreshPageUi() {
        // The battery is refreshed on every call, even when the reading itself has not changed.
        showBattery();
        if (mCurStatHisItem == null) {
            // With no item yet, the main sections are hidden after 5 s unless a later call with
            // data removes this message first.
            mMyHandler.sendEmptyMessageDelayed(WHAT_NO_DATA, 5 * 1000);
        } else if (mCurStatHisItem.getIndex() != mLastHisIndex) {
            mMyHandler.removeMessages(WHAT_NO_DATA);
            mViewMain1.setVisibility(View.VISIBLE);
            mViewMain2.setVisibility(View.VISIBLE);
            mViewMain3.setVisibility(View.VISIBLE);
            showCurStat();
            refreshCharts();
            // Recorded after drawing, so a failure while drawing leaves the index unchanged and
            // the next call tries again.
            mLastHisIndex = mCurStatHisItem.getIndex();
        }

    }

    @Override
    protected void initView() {
        mViewMain1 = findViewById(R.id.rel_main1);
        mViewMain2 = findViewById(R.id.lin_main2);
        mViewMain3 = findViewById(R.id.lin_main3);
        mSbvBattery = (SlashBatteryView) findViewById(R.id.sbv_battery);
        mTxtTime = (TextView) findViewById(R.id.txt_ctl_time);
        mImgRefresh = (ImageView) findViewById(R.id.img_ctl_refresh);
        mChartSpectrum = (CustomLineChart) findViewById(R.id.chart_spectrum);
        mChartStrobe = (CustomLineChart) findViewById(R.id.chart_strobe);

        mChartSpectrumProgress = (ProgressBar) findViewById(R.id.progressBar_chart_spectrum);
        mChartStrobeProgress = (ProgressBar) findViewById(R.id.progressBar_chart_strobe);

        mTxtIllu = (CountNumberView) findViewById(R.id.txt_ctrl_new_illu);
        mTxtColorTemper = (CountNumberView) findViewById(R.id.txt_ctrl_new_color_temperature);
        mTxtRenderIndex = (CountNumberView) findViewById(R.id.txt_ctrl_new_rendering_index);
        mTxtTemper = (TextView) findViewById(R.id.txt_ctrl_new_temper);
        mTxtHumidity = (TextView) findViewById(R.id.txt_ctrl_new_humidity);
        mTxtNoise = (TextView) findViewById(R.id.txt_ctrl_new_noise);
        mTxtUltraviolet = (CountNumberView) findViewById(R.id.txt_ctrl_new_uvi);
        mTxtStrobeLevel = (TextView) findViewById(R.id.txt_ctrl_new_strobe_level);
        mTxtStrobeDeep = (TextView) findViewById(R.id.txt_ctrl_new_strobe_deep);
        mTxtStrobeFre = (TextView) findViewById(R.id.txt_ctrl_new_strobe_fre);
        mTxtStrobeIndex = (TextView) findViewById(R.id.txt_ctrl_new_strobe_index);

        mViewStrobeDesp = findViewById(R.id.lin_ctrl_new_strobe_deep);
        mViewStrobeDespLine = findViewById(R.id.view_ctrl_new_strobe_deep_line);

        mRecycleResult = (RecyclerView) findViewById(R.id.rv_lightenv_result);
        // The adapter is bound here with the empty mStatesList. showDetail fills the list later.
        initStateList();


        initRefreshAnimal();
        // This placeholder text stays on each chart until it receives data.
        mChartSpectrum.setNoDataText(getStringSafely(R.string.common_loading_wait));
        mChartStrobe.setNoDataText(getStringSafely(R.string.common_loading_wait));

        // Zero offsets apply to the spectrum chart only. The flicker chart keeps its default
        // viewport offsets.
        mChartSpectrum.setViewPortOffsets(0, 0, 0, 0);
        setOnClickListener(mImgRefresh);
    }

    private RotateAnimation mRotateAnimation;
    private void initRefreshAnimal() {
        // Turns the refresh icon about its own centre, one turn per 2500 ms at constant speed,
        // repeating effectively without end. startRefresh attaches the animation and stopRefresh
        // clears it.
        mRotateAnimation = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setDuration(2500);
        mRotateAnimation.setRepeatCount(Integer.MAX_VALUE);
        LinearInterpolator lin = new LinearInterpolator();
        mRotateAnimation.setInterpolator(lin);
    }
    private void startRefresh() {
        mImgRefresh.startAnimation(mRotateAnimation);
    }
    private void stopRefresh() {
        mImgRefresh.clearAnimation();
    }

    private void showWaitDialog() {
        // Any earlier dialog is closed first, so only one wait dialog is ever referenced by
        // mDialogFragment.
        if (mDialogFragment != null) {
            dismissDialog();
        }
        mDialogFragment = DialogFactory.buildLoadingDialog(getStringSafely(R.string.lightenv_wait), new OnDefaultDialogListener() {
            @Override
            public void onDismiss(BaseDialogFragment fragment, boolean cancelled) {
                super.onDismiss(fragment, cancelled);
            }
        });

        mDialogFragment.setViewHzMode(false);
        mDialogFragment.setStyle((byte) 2);
        // Touching outside does not close the dialog. It closes only through dismissDialog, called
        // from stopFresh, the timeout task or event 1747.
        mDialogFragment.setTouchCancelEnable(false);
        mDialogFragment.show(this);
    }

    private void dismissDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);
        // The click sound plays even when the permission check below rejects the click.
        CommSoundHelper.getInstance().playSound(7);
        // Users without ADMIN permission get the sound but no refresh.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
        if (view == mImgRefresh) {
            onClickRefresh();
        }
    }

    private static final int CMD_NEW_HIS_COUNT = 1;
    /**
     * Polling lasts at most 30 rounds of 2000 ms, which is 60 s and matches REFRESH_TIME_OUT.
     */
    private static final int QUERY_CNT_MAX = 30;
    private static final int REFRESH_TIME_OUT = 60 * 1000;
    private static final int QUERY_DELAY_TIME = 2000;

    private void onClickRefresh() {
        // Any nonzero result from capGhjHisNo counts as a failure: a toast is shown and neither
        // the dialog nor the timeout is started.
        if (mMcbLightEnvSlave.capGhjHisNo() != 0) {
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        Log.e("--tmz onClickRefresh", "onClickRefresh: ");
        // Removing the old timeout first means repeated taps do not stack timeouts, and each tap
        // restarts the 60 s window.
        mMyHandler.removeCallbacks(mStopRefreshTask);
        mQueryCnt = 0;
        showWaitDialog();
        // Event 1748 cancels this timeout. From then on, the polling cap in mMyHandler bounds the
        // wait instead.
        mMyHandler.postDelayed(mStopRefreshTask, REFRESH_TIME_OUT);
    }

    /**
     * Runs when no 1748 reply has arrived within REFRESH_TIME_OUT. It closes the dialog, shows a
     * time-out toast and resets the round counter.
     */
    private Runnable mStopRefreshTask = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            Log.e("---tmz mMyHandler:", "mStopRefreshTask, cnt:" + mQueryCnt);
            AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
            mQueryCnt = 0;
        }
    };

    /**
     * Index of the history item that was last drawn. refreshPageUi compares against it to skip
     * redraws of the same item.
     */
    private int mLastHisIndex;
    private final static int UPDATE_DATA_ITEM = 123;
    /**
     * Message id that hides the three main sections. refreshPageUi schedules it when no item is
     * available yet.
     */
    private final static int WHAT_NO_DATA = Integer.MAX_VALUE - 1;
    /**
     * The handler runs its callback on the looper of the thread that creates the fragment. It
     * carries the polling rounds, the no-data message and the timeout task.
     */
    private Handler mMyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATA_ITEM:
                    // Each round queries item 0 again and schedules the next round 2 s later.
                    // Removing pending rounds first keeps at most one queued. When mQueryCnt
                    // reaches 30, the 31st message shows a time-out toast and stops the refresh.
                    if (mQueryCnt < QUERY_CNT_MAX) {
                        int res = mMcbLightEnvSlave.queryGhjHisItem(0);
                        Log.e("---tmz contrl query:", "ret:" + res +", cnt:" + mQueryCnt);
                        mQueryCnt ++;
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                        mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
                    } else {
                        Log.e("---tmz contrl :", "time out:" +", cnt:" + mQueryCnt);
                        AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
                        stopFresh();
                    }
                    break;
                case WHAT_NO_DATA:
                    // Hides all three main sections. They reappear only when refreshPageUi sees a
                    // new history index.
                    mViewMain1.setVisibility(View.GONE);
                    mViewMain2.setVisibility(View.GONE);
                    mViewMain3.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    });
    
    @Override
    public void onKitEventReceived(int eventId, int handle, int kitErr) {
        // Every received event is logged before it is dispatched.
        UiUtils.Dev.logKitEvent(this, eventId, handle, kitErr);
        switch (eventId) {
            case 1747:

                if (isFirstShow) {
                    // The first 1747 event draws whatever the device already holds and closes any
                    // wait dialog, without comparing against mQueryTime.
                    if (initDatas()) {
                        refreshPageUi();
                    }
                    isFirstShow = false;
                    dismissDialog();
                } else {
                    // Data is reloaded on every later 1747 event, so mCurStatHisItem can change
                    // with no refresh pending. The page is redrawn only when a refresh is pending
                    // and the item is new enough: with mQueryTime 1000, an item at 998 is ignored
                    // and polling continues, while an item at 1000 ends the wait.
                    initDatas();
                    if (mCurStatHisItem != null && mQueryTime != 0 && mCurStatHisItem.getTime() >= mQueryTime) {
                        Log.e("--tmz onKit", "收到更新的数据, mQueryCnt: " + mQueryCnt);
                        queryHisTimer(true);
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                        dismissDialog();
                        refreshPageUi();
                        // Clearing the threshold and the counter marks the refresh as finished, so
                        // onStart will not restart polling.
                        mQueryTime = 0;
                        mQueryCnt = 0;
                    }
                }
                break;
            case 1748:
                Log.e("--tmz onKit", "收到设备回复事件: " + eventId + ", kiterr: " + kitErr);
                // The kitErr of this event is used as the time threshold for later 1747 events.
                // The first polling round starts 2 s later, and the 60 s dialog timeout is
                // cancelled.
                mQueryTime = kitErr;
                queryHisTimer(false);
                mMyHandler.removeCallbacks(mStopRefreshTask);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes every pending message and callback, including polling rounds, the no-data
        // message and the timeout. onStart restores polling or the timeout depending on mQueryTime
        // and whether the dialog is shown.
        mMyHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onBackPressed() {
        // Leaving by back cancels any refresh in progress: counters, polling, timeout and dialog.
        stopFresh();
        return super.onBackPressed();
    }

    /**
     * Both branches drop pending rounds. The false branch schedules the next round 2 s later
     * without resetting mQueryCnt, so the 30-round cap spans restarts from onStart.
     */
    private void queryHisTimer(boolean isStop) {
        if(isStop) {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        } else {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
            mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
        }
    }

    private void stopFresh() {
        // Resets both counters, stops polling and the timeout, and closes the dialog. This brings
        // the page back to the idle state that onStart expects.
        mQueryCnt = 0;
        mQueryTime = 0;
        queryHisTimer(true);
        mMyHandler.removeCallbacks(mStopRefreshTask);
        dismissDialog();
    }


    private void refreshCharts() {
        // Both charts are rebuilt from the arrays that initDatas read last.
        setSpectrumChart();
        setStrobeChart();
    }

    private void showBattery() {
        if (mMcbLightEnvSlave == null) {
            return;
        }

        // setMacbeeV2Power reports whether the battery value can be shown. INVISIBLE keeps the
        // indicator's layout space when it cannot.
        final boolean supportBatteryInfo = mSbvBattery.setMacbeeV2Power(mMcbLightEnvSlave.getBattery());

        if (supportBatteryInfo) {
            mSbvBattery.setVisibility(View.VISIBLE);
        } else {
            mSbvBattery.setVisibility(View.INVISIBLE);
        }
    }

    private void showCurStat() {
        if (mCurStatHisItem == null) {
            return;
        }

        mTxtTime.setText(SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", mCurStatHisItem.getTime()));
        // Illuminance is shown as an integer when it has no fraction or is above 9999, and is
        // truncated in that case: 250.0 shows "250", 12345.6 shows "12345", and 250.5 stays
        // "250.5".
        if (mCurStatHisItem.getIlluminance() - (int)mCurStatHisItem.getIlluminance() == 0 || mCurStatHisItem.getIlluminance() > 9999) {
            mTxtIllu.setText(String.valueOf((int)mCurStatHisItem.getIlluminance()));
        } else {
            mTxtIllu.setText(String.valueOf(mCurStatHisItem.getIlluminance()));
        }
        mTxtColorTemper.setText(String.valueOf(mCurStatHisItem.getColorTemp()));
        mTxtRenderIndex.setText(String.valueOf(mCurStatHisItem.getCri()));
        mTxtTemper.setText(String.valueOf(mCurStatHisItem.getTemp()));
        mTxtHumidity.setText(String.valueOf(mCurStatHisItem.getHumi()));
        mTxtNoise.setText(String.valueOf(mCurStatHisItem.getNoise()));
        mTxtUltraviolet.setText(String.valueOf(mCurStatHisItem.getUv()));
        mTxtStrobeDeep.setText(String.valueOf(mCurStatHisItem.getFlickerDeep()) + getStringSafely(R.string.lightenv_stat_strobe_unit_deep));
        mTxtStrobeFre.setText(String.valueOf(mCurStatHisItem.getFlickerRate()) + getStringSafely(R.string.lightenv_stat_strobe_unit_hz));
        mTxtStrobeIndex.setText(String.valueOf(mCurStatHisItem.getFlickerIndex()));

        // With a flicker error, the level shows the error text and depth, frequency and index
        // become dashes. In the isHuomianFlicker case only depth and index are dashed, and the
        // frequency stays visible.
        if (mCurStatHisItem.isFlickErr()) {
            mTxtStrobeLevel.setText(LightEnvDataHelper.getFlickerErrDesc(mCurStatHisItem.getLightErr(), mCurStatHisItem.getFlickerGrade()));
            setStrobeNotDisplay();
        } else {
            if (LightEnvDataHelper.isHuomianFlicker(mCurStatHisItem.getFlickerRate())) {
                mTxtStrobeLevel.setText(ThemeManager.getString(R.string.lightenv_strobe_huomian));
                mTxtStrobeDeep.setText("—");
                mTxtStrobeIndex.setText("—");
            } else {
                mTxtStrobeLevel.setText(LightEnvDataHelper.getFlickerGradeDesc(mCurStatHisItem.getFlickerGrade()));
            }
        }

    }

    private void setStrobeNotDisplay() {
        mTxtStrobeDeep.setText("—");
        mTxtStrobeFre.setText("—");
        mTxtStrobeIndex.setText("—");
    }

    private BitmapDrawable mDrawableSpectrum;
    private BitmapDrawable mDrawableSpectrumBg;
    private BitmapDrawable mDrawableStrobe;
    private BitmapDrawable mDrawableStrobeSunshine;
    private BitmapDrawable mDrawableStrobeDark;

    // 设置光谱图
    private void setSpectrumChart() {
        // 设置折线图
        LineChartManager lineChartManager = new LineChartManager(mChartSpectrum);
        // Both series clamp negative values to 0. datas1 is also scaled by GP_NARROW_SIZE, so 0.8
        // becomes 0.76, while datas2 keeps the raw value. datas2 is added to yValues first.
        ArrayList<Float> datas1 = getGpFloatData(true, true);
        ArrayList<Float> datas2 = getGpFloatData(true, false);

        // 添加数据集
        List<List<Float>> yValues = new ArrayList<>();
        yValues.add(datas2);
        yValues.add(datas1);

        // 设置折效果
        List<Integer> cubicColors = new ArrayList<>();
        cubicColors.add(mColorBlack);
        cubicColors.add(mColorBlack);

        List<Drawable> drawables = new ArrayList<>();
        drawables.add(mDrawableSpectrum);
        drawables.add(mDrawableSpectrumBg);

        // 设置x轴数据
        lineChartManager.showLineChart(getGpXDatas(), yValues, null, cubicColors, true, drawables);

        // The x range passed runs from mGpStartIndex to mGpStartIndex plus the point count, for
        // example 380 to 830 for 450 points, matching getGpXDatas. The y range is fixed at -1 to
        // 1.
        lineChartManager.setXAxis(mGpStartIndex + datas1.size(), mGpStartIndex, 5, 0);
        lineChartManager.setYAxis(1,  - 1, 5, ThemeManager.getString(R.string.lightenv_spec_chart_unit));
        mChartSpectrum.getXAxis().setDrawLabels(false);
        mChartSpectrum.getAxisLeft().setDrawLabels(false);
        mChartSpectrum.animateY(2000);
        mChartSpectrum.invalidate();

    }
    /**
     * Returns x values from mGpStartIndex up to 829. With the default start of 380 that is 450
     * entries.
     */
    private ArrayList<Float> getGpXDatas() {
        ArrayList<Float> gpXDatas = new ArrayList<>();
        for (int index = mGpStartIndex; index < GP_DATA_INDEX_MAX; index ++) {
            gpXDatas.add((float) index);
        }
        return gpXDatas;
    }


    private float [] mGpFloatDatas;

    /**
     *
     * @param cutNegative 是否截断负数值(<0的值全部截断为0)
     * @param isNeedMerge 是否需要对gp数据高度做缩小处理
     */
    private ArrayList<Float> getGpFloatData(boolean cutNegative, boolean isNeedMerge) {
        // Returns an empty list while no spectrum data exists, which leaves the progress bar
        // visible. Elements are read from index 0, not from mGpStartIndex, so element i is plotted
        // at x mGpStartIndex + i. At most min(450, mGpDatas.length) points are used.
        ArrayList<Float> floatList = new ArrayList<>();
        if (mGpDatas == null) {
            return floatList;
        }
        mChartSpectrumProgress.setVisibility(View.GONE);
        // The loop bound is the length of this array, GP_DATA_INDEX_MAX - mGpStartIndex.
        mGpFloatDatas = new float[GP_DATA_INDEX_MAX - mGpStartIndex];
        for (int index = 0; index < mGpFloatDatas.length && mGpDatas.length > index; index ++) {
            // With GP_MERGE_COUNT at 1, every index passes this test and every point is kept. A
            // larger value would keep only every n-th point.
            if (index % GP_MERGE_COUNT ==  0) {
                float data = mGpDatas[index].getAdjustData();
                if (cutNegative) {
                    // 屏蔽负数
                    if (data < 0) {
                        floatList.add(0f);
                    } else {
                        data = isNeedMerge ? data * GP_NARROW_SIZE : data;
                        floatList.add(data);
                    }
                } else {

                    data = isNeedMerge ? data * GP_NARROW_SIZE : data;
                    floatList.add(data);
                }
            }
        }
        return floatList;
    }

    private void setStrobeChart() {
        // 设置折线图
        LineChartManager lineChartManager = new LineChartManager(mChartStrobe);
        // The flicker chart uses 21 x points from 0 to 20. The line colour and background depend
        // on the current item's error state.
        lineChartManager.showLineChart(getXDatas(), getFlickerWavesFloats(),
                null, getChartLineColor(), true, getDrawableByErr());
        lineChartManager.setXAxis(20, 0, 5, mFickerTime);
        // The y range 0 to 105 leaves headroom above normalised samples, which peak at 100.
        lineChartManager.setYAxis(105, 0, 5, ThemeManager.getString(R.string.lightenv_strobe_chart_unit));
        mChartStrobe.getXAxis().setDrawLabels(false);
        mChartStrobe.getAxisLeft().setDrawLabels(false);
        mChartStrobe.animateX(2000);
        mChartStrobe.invalidate();

    }

    /**
     * Uses the error-specific colour from LightEnvDataHelper only when the item reports a flicker
     * error. Otherwise, or with no item, the default green is used.
     */
    private int getChartLineColor() {
        if (mCurStatHisItem != null) {
            return mCurStatHisItem != null && mCurStatHisItem.isFlickErr() ?
                    LightEnvDataHelper.getFlickerErrLineColor(mCurStatHisItem.getLightErr()) : mColorGreen;
        }
        return mColorGreen;
    }

    private BitmapDrawable getDrawableByErr() {
        BitmapDrawable bitmapDrawable = mDrawableStrobe;
        if (mCurStatHisItem != null) {
            if (mCurStatHisItem.isFlickErr()) {
                // lightErr 1 selects the dark background and 2 the sunshine background. Any other
                // value, and any item without a flicker error, uses the default strobe background.
                switch (mCurStatHisItem.getLightErr()) {
                    case 1:
                        bitmapDrawable = mDrawableStrobeDark;
                        break;
                    case 2:
                        bitmapDrawable = mDrawableStrobeSunshine;
                        break;
                }
            }
        }
        return bitmapDrawable;
    }

    /**
     * Returns 21 x values, 0 to 20. This matches the fixed 21-point line and a 20-sample wave plus
     * its closing point.
     */
    private ArrayList<Float> getXDatas() {
        ArrayList<Float> xValues = new ArrayList<>();
        for (int index = 0; index < 21; index ++) {
            xValues.add((float) index);
        }
        return xValues;
    }

    /**
     * True when the item has a flicker error or a flicker rate that isHuomianFlicker accepts. The
     * waveform then becomes a flat line.
     */
    private boolean isSet100Value() {
        boolean is100 = false;
        if (mCurStatHisItem != null) {
            if (mCurStatHisItem.isFlickErr() || LightEnvDataHelper.isHuomianFlicker(mCurStatHisItem.getFlickerRate())) {
                is100 = true;
            }
        }
        return is100;
    }

    public List<Float> getFlickerWavesFloats() {
        // A max of 0 or Integer.MAX_VALUE is replaced by 100 so that the division below stays
        // finite. A null array returns before max is used.
        int max = getMaxYData(mFlickerWaves);
        if (max == 0 || max == Integer.MAX_VALUE) {
            max = 100;
        }
        ArrayList<Float> waves = new ArrayList<>();
        if (mFlickerWaves == null) {
            return waves;
        }
        mChartStrobeProgress.setVisibility(View.GONE);
        // In the error and isHuomianFlicker cases, a flat line of 21 points at 100 is drawn
        // instead of the samples.
        if (isSet100Value()) {
            // 故障or 火面 则固定获取100进行绘制
            for (int i = 0; i < 21; i++) {
                waves.add((float) 100);
            }
            return waves;
        }
        for (int index = 0; index < mFlickerWaves.length; index ++) {
            // 取前两位小数进行显示
            float value = ((float) mFlickerWaves[index] / ((float) max * 1.0f)) * 100;
            value = SysUtils.Format.formatFloat(value, 2);
            waves.add(value);
        }
        // The first sample is repeated at the end to close the cycle. With 20 samples this gives
        // 21 points, lining up with getXDatas.
        if (mFlickerWaves.length > 0) {
            // 此处添加一个数据 (第一个数据和最后一个数据应该相等)
            float value = ((float) mFlickerWaves[0] / ((float) max * 1.0f)) * 100;
            value = SysUtils.Format.formatFloat(value, 2);
            waves.add(value);
        }
        return waves;
    }

    /**
     * Returns Integer.MIN_VALUE for a null or empty array, since the loop never runs in either
     * case.
     */
    private int getMaxYData(int[] integers) {
        if (integers == null) {
            return Integer.MIN_VALUE;
        }

        int max = Integer.MIN_VALUE;
        for (Integer integer : integers) {
            max = Math.max(max, integer);
        }

        return max;
    }

    // 状态展示
    private RecyclerView mRecycleResult;
    private BaseRecyclerAdapter mRecyclerAdapter;

    /**
     * The adapter shares mStatesList, which showDetail fills and then notifies. Item animations
     * are disabled.
     */
    private void initStateList() {
        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerAdapter.updateAndNotifyData(mStatesList);
        mRecycleResult.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleResult.setItemAnimator(null);
        mRecycleResult.setAdapter(mRecyclerAdapter);
    }

    /**
     * 展示数据描述详细提示
     */
    public void showMsgDialog(String title, String msg) {
        // A message dialog whose only button closes it.
        final MsgDialogFragment dialog = DialogFactory.buildMsgDialog(msg, 0);
        dialog.setTitle(title);
        dialog.setPositiveMsg(R.string.bsvw_comm_got_it, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(this);
    }

    /**
     * Rows shown in the result list. showDetail appends to it without clearing first.
     */
    private List<BaseHolderData> mStatesList = new ArrayList<>();
    /**
     * 构建状态展示列表
     */
    private void showDetail() {
        // Requires a non-null mCurStatHisItem. Builds eleven rows with stat indexes 0 to 10, in
        // display order.
        LightEnvResultItemData illu = new LightEnvResultItemData();
        illu.mStatIndex = 0;
        illu.mResult = mCurStatHisItem.getIlluminance();
        illu.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View v, BaseHolderData data) {
                // 此处每次需要重新取值 不用引用外部的值
                if (mCurStatHisItem.getIlluminance() < 300 || mCurStatHisItem.getIlluminance() > 500) {
                    // Only illuminance outside 300 to 500 opens the explanation. A value of 250
                    // opens it, while 400 makes the click do nothing.
                    showMsgDialog(LightEnvDataHelper.getStatTitle(illu.mStatIndex),
                            ThemeManager.getString(R.string.lightenv_stat_illu_desc_over));
                }
            }
        };

        // The per-item callback applies the same 300 to 500 rule, passing stat index 0 directly.
        illu.mItemListener = new LightEnvResultItemData.OnClickItemListener() {
            @Override
            public void onClick(View v, Object item, int index) {
                // 此处每次需要重新取值 不用引用外部的值
                if (mCurStatHisItem.getIlluminance() < 300 || mCurStatHisItem.getIlluminance() > 500) {
                    showMsgDialog(LightEnvDataHelper.getStatTitle(0),
                            ThemeManager.getString(R.string.lightenv_stat_illu_desc_over));
                }
            }
        };
        mStatesList.add(illu);

        LightEnvResultItemData colorTemp = new LightEnvResultItemData();
        colorTemp.mStatIndex = 1;
        colorTemp.mResult = mCurStatHisItem.getColorTemp();
        colorTemp.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View v, BaseHolderData data) {
                // 此处每次需要重新取值 不用引用外部的值
                if (mCurStatHisItem.getColorTemp() < 3300 || mCurStatHisItem.getColorTemp() > 5500) {
                    // Colour temperature outside 3300 to 5500 opens the explanation. For example,
                    // 6000 opens it and 4000 does nothing.
                    showMsgDialog(LightEnvDataHelper.getStatTitle(colorTemp.mStatIndex),
                            ThemeManager.getString(R.string.lightenv_stat_colortemp_desc_over));
                }
            }
        };
        mStatesList.add(colorTemp);

        LightEnvResultItemData renderIndex = new LightEnvResultItemData();
        renderIndex.mStatIndex = 2;
        renderIndex.mResult = mCurStatHisItem.getCri();
        renderIndex.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View v, BaseHolderData data) {
                // 此处每次需要重新取值 不用引用外部的值
                if (mCurStatHisItem.getCri() < 80) {
                    // A colour rendering index below 80 opens the explanation. A value of 80 or
                    // more makes the click do nothing.
                    showMsgDialog(LightEnvDataHelper.getStatTitle(renderIndex.mStatIndex),
                            ThemeManager.getString(R.string.lightenv_stat_renderindex_desc_over));
                }
            }
        };
        mStatesList.add(renderIndex);

        LightEnvResultItemData uv = new LightEnvResultItemData();
        uv.mStatIndex = 3;
        uv.mResult = mCurStatHisItem.getUv();
        uv.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View v, BaseHolderData data) {
                // 此处每次需要重新取值 不用引用外部的值
                if (mCurStatHisItem.getUv() > 2) {
                    // UV above 2 opens the explanation. Values of 2 or less make the click do
                    // nothing.
                    showMsgDialog(LightEnvDataHelper.getStatTitle(uv.mStatIndex),
                            ThemeManager.getString(R.string.lightenv_stat_renderindex_desc_over));
                }
            }
        };
        mStatesList.add(uv);

        LightEnvResultItemData strobeLevel = new LightEnvResultItemData();
        strobeLevel.mStatIndex = 4;
        // This row and the six after it have no click listeners and only display their values.
        strobeLevel.mResult = LightEnvDataHelper.getFlickerGradeDesc(mCurStatHisItem.getFlickerGrade());
        mStatesList.add(strobeLevel);

        LightEnvResultItemData strobeDeep = new LightEnvResultItemData();
        strobeDeep.mStatIndex = 5;
        strobeDeep.mResult = mCurStatHisItem.getFlickerDeep();
        mStatesList.add(strobeDeep);

        LightEnvResultItemData strobeFre = new LightEnvResultItemData();
        strobeFre.mStatIndex = 6;
        strobeFre.mResult = mCurStatHisItem.getFlickerRate();
        mStatesList.add(strobeFre);

        LightEnvResultItemData strobeIndex = new LightEnvResultItemData();
        strobeIndex.mStatIndex = 7;
        strobeIndex.mResult = mCurStatHisItem.getFlickerIndex();
        mStatesList.add(strobeIndex);

        LightEnvResultItemData temper = new LightEnvResultItemData();
        temper.mStatIndex = 8;
        temper.mResult = mCurStatHisItem.getTemp();
        mStatesList.add(temper);

        LightEnvResultItemData humidity = new LightEnvResultItemData();
        humidity.mStatIndex = 9;
        humidity.mResult = mCurStatHisItem.getHumi();
        mStatesList.add(humidity);

        LightEnvResultItemData noise = new LightEnvResultItemData();
        noise.mStatIndex = 10;
        noise.mResult = mCurStatHisItem.getNoise();
        mStatesList.add(noise);

        // The adapter is notified once, after all eleven rows have been added.
        mRecyclerAdapter.updateAndNotifyData(mStatesList);
    }

}
