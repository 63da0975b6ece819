/*
 * Shows a device's spectrum as a filled curve and lets the user fetch it again. initDatas looks up
 * the McbLightEnvSlave for mHandle and takes its first history item and its GP array;
 * refreshPageUi redraws through setChart only when that item's index changes. A refresh runs in
 * stages: the click shows a wait dialog and arms a 60 s timeout; kit event 1748 stores mQueryTime
 * and starts a query every 2000 ms for up to 30 tries; then event 1747 with an item at or after
 * mQueryTime ends polling and redraws. Kit events arrive only between onCompatResume and
 * onCompatPause, and onStop drops every pending handler message.
 */
package com.galmevo.mcblightenv.ui3;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvGp;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.helper.LineChartManager;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.bitmap.BitmapUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;

/**
 * 灯具频谱详情页
 *
 */

public class McbLightEnvControl3SpectrumFragment extends BaseFragment implements
        KitEventHandler {

    /**
     * First item of the device's history array. Its index decides whether refreshPageUi redraws,
     * and its time filters the replies to a refresh.
     */
    private ClibLightEnvItem mCurStatHisItem;
    private McbLightEnvSlave mMcbLightEnvSlave;
    private MsgDialogFragment mDialogFragment;

    private View mViewAll;
    private ProgressBar mPrgress;
    private CustomLineChart mLineChart;
    /**
     * GP samples; element i is drawn at X position mStartIndex + i.
     */
    private ClibLightEnvGp[] mGpDatas;
    private float[] mFloatDatas;
    private Bitmap bitmapSpectrum;
    private BitmapDrawable mDrawableSpectrum;

    /**
     * Stays true until the first 1747 event, which draws the page without any time filter.
     */
    private boolean isFirstShow = true;
    private static final int UPDATE_DATA_ITEM = 123;
    private static final int QUERY_DELAY_TIME = 2000; // 两次查询直接的间隔时间 ms
    /**
     * 30 tries at 2000 ms span about 60 s, the same as REFRESH_TIME_OUT.
     */
    private static final int QUERY_CNT_MAX = 30; // 查询次数最大值
    /**
     * The chart spans X positions from mStartIndex to GP_DATA_INDEX_MAX - 1, that is 380 to 829,
     * which makes 450 points.
     */
    private static final int GP_DATA_INDEX_MAX = 830; // GP数组的最大index
    /**
     * Index of the last history item drawn; it starts at 0.
     */
    private int mLastHisIndex;
    private int mQueryCnt = 0;  // 查询次数
    /**
     * Taken from the error argument of event 1748. While it is 0, no refresh is waiting, so later
     * 1747 events are ignored.
     */
    private int mQueryTime = 0; // 查询时间
    private static final int REFRESH_TIME_OUT = 60000; // 刷新超时时间 ms

    // 显示绘图的起始index
    private int mStartIndex = 380;

    /**
     * Opens this fragment in the current task, passing the device handle under bf.k.handle
     * together with the two bf.k.nest flags.
     */
    public static void showThisPage(BaseFragment mainFrg, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.nest.anim", false);
        bundle.putBoolean("bf.k.nest.trans", true);
        SimpleActivity.startFragmentInSameTask(mainFrg, McbLightEnvControl3SpectrumFragment.class,
                bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // mMcbLightEnvSlave stays null until initDatas has found the device; after that, each
        // start requests history item 0 again.
        if (mMcbLightEnvSlave != null) {
            // 查询频谱图GP信息
            mMcbLightEnvSlave.queryGhjHisItem(0);
        }
    }

    @Override
    protected void initField() {
        setTitleVisibility(false);

        //只绘制一次，在onDestroy释放
        BitmapUtil.DecodeBitmapSize decodeBitmapSize = new BitmapUtil.DecodeBitmapSize();
        // The decode size is 50 by 5 dp, converted to pixels.
        decodeBitmapSize.width = SysUtils.Dimen.dp2px(50);
        decodeBitmapSize.height = SysUtils.Dimen.dp2px(5);
        bitmapSpectrum = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_spec_chart_bg, decodeBitmapSize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycleBitmapDrawables(mDrawableSpectrum);
        recycleBitmaps(bitmapSpectrum);
    }

    /**
     * Recycles each given bitmap and skips null or already recycled ones, so a second call finds
     * nothing left to recycle.
     */
    private void recycleBitmaps(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Recycles the bitmap behind each non-null drawable, with the same null and recycled checks.
     */
    private void recycleBitmapDrawables(BitmapDrawable... bitmapDrawables) {
        for (BitmapDrawable bitmapDrawable : bitmapDrawables) {
            if (bitmapDrawable != null) {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    protected boolean initDatas() {
        // Runs again on each event and on each refresh to pick up the device's latest history and
        // GP arrays; it returns true only when a McbLightEnvSlave has been obtained.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof McbLightEnvSlave) {
            mMcbLightEnvSlave = (McbLightEnvSlave) baseDev;
            ClibLightEnvItem[] lightEnvStatHis = mMcbLightEnvSlave.getLightEnvStatHis();
            mGpDatas = mMcbLightEnvSlave.getLightEnvGp();
            if (!SysUtils.Arrays.isEmpty(lightEnvStatHis)) {
                // Only the first history entry is used; an empty array leaves mCurStatHisItem at
                // its previous value.
                mCurStatHisItem = lightEnvStatHis[0];
                Log.e("---dbg init data:", SysUtils.Time.getFormatTime(
                        "yyyy-MM-dd HH:mm:ss", mCurStatHisItem.mTime));
            }
        }
        return mMcbLightEnvSlave != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.v3_chart_new_spectrum);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 注册事件
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // 取消事件
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    /**
     * 刷新页面UI
     */
    @Override
    public void refreshPageUi() {
        // Fresh data is loaded before the comparison, so the index check sees the newest item.
        if (!initDatas()) {
            return;
        }

        if (mCurStatHisItem == null) {
            return;
        }

        // Redrawing only when the index changes avoids rebuilding the chart for repeated events
        // about the same item.
        if (mCurStatHisItem.getIndex() != mLastHisIndex) {
            showDiffentView();
            mLastHisIndex = mCurStatHisItem.getIndex();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // 页面不可见，清除所有回调
        mMyHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onBackPressed() {
        // Leaving the page stops polling and redraws from whatever data has arrived so far.
        stopFresh();
        return super.onBackPressed();
    }

    /**
     * 收到了代理的回复消息
     */
    @Override
    public void onKitEventReceived(int kitEvent, int param, int error) {
        UiUtils.Dev.logKitEvent(this, kitEvent, param, error);
        switch (kitEvent) {
            case 1748:
                Log.e("--dbg onKit", "收到设备回复事件: " + kitEvent + ", kiterr: " + error);
                mQueryTime = error;  // 记录查询时间，用于过滤旧的历史数据
                // Starts polling: the first UPDATE_DATA_ITEM query fires after 2000 ms.
                queryHisTimer(false);
                mMyHandler.removeCallbacks(mStopRefreshTask); // 收到回复，取消超时任务
                break;
            case 1747:
                // The first 1747 event draws without time filtering; isFirstShow is cleared even
                // if initDatas fails.
                if (isFirstShow) {
                    if (initDatas()) {
                        refreshPageUi();
                    }
                    isFirstShow = false;
                    dismissDialog();
                } else {
                    initDatas();
                    // If no refresh is waiting (mQueryTime is 0) or there is no history item,
                    // there is nothing to compare and the event is dropped.
                    if (mCurStatHisItem == null || mQueryTime == 0) {
                        break;
                    }
                    // 只处理查询时间之后的新数据
                    if (mCurStatHisItem.getTime() >= mQueryTime) {
                        Log.e("--dbg onKit", "收到更新的数据, mQueryCnt: " + mQueryCnt);
                        // Stops polling, redraws, and resets both counters so the next refresh
                        // starts from zero.
                        queryHisTimer(true);
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                        dismissDialog();
                        refreshPageUi();
                        mQueryTime = 0;
                        mQueryCnt = 0;
                    }
                }
                break;
            default:
                break;
        }
    }

    private Handler mMyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATA_ITEM:
                    // Each pass sends one query and schedules the next. After 30 passes, about 60
                    // s, it gives up with a timeout toast and calls stopFresh.
                    if (mQueryCnt < QUERY_CNT_MAX) {
                        mMcbLightEnvSlave.queryGhjHisItem(0);
                        mQueryCnt++;
                        // Removing before sending keeps at most one UPDATE_DATA_ITEM in the queue.
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                        mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
                    } else {
                        dismissDialog();
                        AlertToast.showAlert(BaseFragment.getStringSafely(R.string.lightenv_refresh_time_out));
                        stopFresh();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    private View.OnClickListener mRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommSoundHelper.getInstance().playSound(7);
            // Users without admin permission get no refresh, only the click sound.
            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                return;
            }
            // A nonzero capGhjHisNo result shows a failure toast and starts nothing.
            if (mMcbLightEnvSlave.capGhjHisNo() != 0) {
                AlertToast.showAlert(BaseFragment.getStringSafely(R.string.bsvw_comm_fail));
            } else {
                Log.e("--dbg onClickRefresh", "onClickRefresh: ");
                // Any earlier timeout is cancelled before the new one is posted, so only one is
                // pending at a time.
                mMyHandler.removeCallbacks(mStopRefreshTask);
                mQueryCnt = 0;
                // The click sends no query itself; polling begins once event 1748 arrives.
                showWaitDialog();
                // 超时未收到回复则停止刷新
                mMyHandler.postDelayed(mStopRefreshTask, REFRESH_TIME_OUT);
            }
        }
    };

    private Runnable mStopRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Runs 60 s after a click unless event 1748 cancelled it first; it closes the dialog
            // and clears the try count.
            dismissDialog();
            Log.e("---dbg mMyHandler:", "mStopRefreshTask, cnt:" + mQueryCnt);
            AlertToast.showAlert(BaseFragment.getStringSafely(R.string.lightenv_refresh_time_out));
            mQueryCnt = 0;
        }
    };

    /**
     * With true, only pending polls are cancelled; with false, the 2000 ms countdown to the next
     * poll restarts.
     */
    private void queryHisTimer(boolean is) {
        if (is) {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        } else {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
            mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
        }
    }

    /**
     * Used on back press and when the 30 tries run out; clearing mQueryTime means later 1747
     * events no longer count as replies to a refresh.
     */
    private void stopFresh() {
        // 停止刷新
        queryHisTimer(true);
        // 清除刷新定时器重发
        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        // 刷新UI
        refreshPageUi();
        mQueryTime = 0;
        mQueryCnt = 0;
    }

    private void showWaitDialog() {
        // An open dialog is dismissed first, so only one wait dialog is shown.
        if (mDialogFragment != null) {
            dismissDialog();
        }
        String tipStr = getStringSafely(R.string.lightenv_wait);
        mDialogFragment = DialogFactory.buildLoadingDialog(tipStr, new OnDefaultDialogListener() {
            @Override
            public void onDismiss(BaseDialogFragment dialog, boolean isCache) {
                super.onDismiss(dialog, isCache);
            }
        });
        mDialogFragment.setViewHzMode(false);
        mDialogFragment.setStyle((byte) 2);
        // Touch cannot cancel the dialog; it closes on a matching 1747 event, on the timeout, or
        // when polling gives up.
        mDialogFragment.setTouchCancelEnable(false);
        mDialogFragment.show(this);
    }

    private void dismissDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    protected void initView() {
        mViewAll = findViewById(R.id.lin_spectrum_detail);
        mPrgress = (ProgressBar) findViewById(R.id.progressBar_chart);
        mLineChart = (CustomLineChart) findViewById(R.id.chart_line);
        // This text is shown until chart data is set.
        mLineChart.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));

        // Tapping anywhere on the root view closes the page.
        mViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void showDiffentView() {
        if (mCurStatHisItem == null) {
            return;
        }
        setChart();
    }

    /**
     * 设置chart样式
     */
    private void setChart() {
        // A new manager for each redraw runs the constructor's chart setup again before data and
        // axes are set.
        LineChartManager mLineChartManager = new LineChartManager(mLineChart);
        // The X list holds 450 positions starting at 380, and the Y list is clamped to
        // non-negative values; showLineChart pairs the two by index.
        mLineChartManager.showLineChart(getGpXDatas(), getGpFloatData(true), null,
                ThemeManager.getColor(R.color.comm_black), true,
                ThemeManager.getDrawable(R.drawable.lightenv_spec_chart_bg));
        // This runs after showLineChart, so its count of 10 replaces the one-label-per-point
        // count; allTime 0 installs no time formatter.
        mLineChartManager.setXAxis(GP_DATA_INDEX_MAX, mStartIndex, 10, 0);
        mLineChartManager.setYAxis(1.01f, 0, 10,ThemeManager.getString(R.string.lightenv_spec_chart_unit) );
        // Grid lines are turned back on after setYAxis switched them off; swapping these two calls
        // would hide them.
        mLineChart.getAxisLeft().setDrawGridLines(true);
        // Plays a 2000 ms entrance animation along Y.
        mLineChart.animateY(2000);
        mLineChart.invalidate();
    }

    private ArrayList<Float> getGpXDatas() {
        ArrayList<Float> xValues;
        xValues = new ArrayList<>();
        // With mStartIndex at 380 this yields 380.0 up to 829.0.
        for (int i = mStartIndex; i < GP_DATA_INDEX_MAX; i++) {
            xValues.add(Float.valueOf(i));
        }
        return xValues;
    }

    private ArrayList<Float> getGpFloatData(boolean isJustPositive) {
        ArrayList<Float> yValues;
        yValues = new ArrayList<>();
        if (mGpDatas == null) {
            return yValues;
        }
        // The progress bar is hidden once a GP array exists, even when that array is empty.
        mPrgress.setVisibility(View.GONE);
        // The loop runs for the array length, 830 - 380 = 450; a shorter mGpDatas yields fewer
        // values.
        mFloatDatas = new float[GP_DATA_INDEX_MAX - mStartIndex];
        for (int i = 0; i < mFloatDatas.length; i++) {
            if (mGpDatas.length <= i) {
                break;
            }
            // Values are read from mGpDatas[0] upward, so mGpDatas[0] is drawn at X 380.
            float data =  mGpDatas[i].getAdjustData();
            // With isJustPositive, -0.2 becomes 0 and 0.5 stays 0.5.
            if (isJustPositive) {
                if (data < 0f) {
                    // 去掉负数部分
                    yValues.add(Float.valueOf(0));
                } else {
                    yValues.add(Float.valueOf(data));
                }
            } else {
                yValues.add(Float.valueOf(data));
            }
        }
        return yValues;
    }

}
