/*
 * Shows the newest light record as a spectrum line chart with illuminance, color temperature and
 * CRI readings. initData loads the device's spectral points and status history, and it takes the
 * first point's index as the chart's first x value. refreshPageUi redraws the chart and readings
 * together only when the first history record's index changes. Redraws are triggered on resume and
 * by full-data pushes (event 1747). Event 1748 starts a 2 s loop that queries history item 0 for
 * at most 30 rounds, stopped early when a pushed record reaches the requested time.
 */
package com.galmevo.mcblightenv.ui.charts;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvGp;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.BaseCallbackFragment;
import com.galmevo.mcblightenv.ui.helper.LineChartManager;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;

/**
 * <p>
 * 光环境探测仪，图表-光谱
 */
public class LightEnvChartSpectrumFragment extends BaseCallbackFragment implements KitEventHandler {
    private static final int UPDATE_DATA_ITEM = 123;
    private static final int QUERY_DELAY_TIME = 2 * 1000;
    private static final int QUERY_CNT_MAX = 30;
    /**
     * Exclusive upper end of the x range; with the default start of 380, points 380 to 829 give
     * 450 entries.
     */
    private static final int GP_DATA_INDEX_MAX = 830;

    private TextView mTxtDesc1;
    private TextView mTxtDesc2;
    private TextView mTxtDesc3;
    private TextView mTxttitle1;
    private TextView mTxttitle2;
    private TextView mTxttitle3;

    private CustomLineChart mLineChart;
    private ProgressBar mPrgress;

    private int mLastHisIndex;
    private boolean isFirstShow = true;
    /**
     * Allocated in getGpFloatData with length 830 minus mStartIndex; only that length is used, as
     * the loop bound.
     */
    private float[] mFloatDatas;
    /**
     * Default first x value, replaced by the first spectral point's mIndex when data exists.
     */
    private int mStartIndex = 380;

    private McbLightEnvSlave mMcbLightEnvSlave;
    /**
     * Spectral points in x order; element i is plotted at x = mStartIndex + i.
     */
    private ClibLightEnvGp[] mGpDatas;
    private ClibLightEnvItem mCurStatHisItem;
    private int mQueryCnt = 0;
    private int mQueryTime = 0;

    @Override
    protected int setContentView() {
        return R.layout.lightenv_fragment_chart_new_spectrum;
    }

    @Override
    protected void initSubView() {
        mPrgress = (ProgressBar) findViewById(R.id.progressBar_chart);
        mLineChart = (CustomLineChart) findViewById(R.id.chart_line);

        mTxttitle1 = (TextView) findViewById(R.id.txt_chart_line1_title);
        mTxttitle2 = (TextView) findViewById(R.id.txt_chart_line2_title);
        mTxttitle3 = (TextView) findViewById(R.id.txt_chart_line3_title);

        mTxtDesc1 = (TextView) findViewById(R.id.txt_chart_line1_desc);
        mTxtDesc2 = (TextView) findViewById(R.id.txt_chart_line2_desc);
        mTxtDesc3 = (TextView) findViewById(R.id.txt_chart_line3_desc);

        // Titles carry fixed unit suffixes after the localized names.
        mTxttitle1.setText(getString(R.string.lightenv_spec_title1) + "(Lx)");
        mTxttitle2.setText(getString(R.string.lightenv_spec_title2) + "(K)");
        mTxttitle3.setText(getString(R.string.lightenv_spec_title3) + "(Ra)");

        // Shown by the chart until data is drawn.
        mLineChart.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
    }

    @Override
    protected void initData() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbLightEnvSlave) {
            mMcbLightEnvSlave = (McbLightEnvSlave) dev;
            if (mMcbLightEnvSlave == null) {
                return;
            }
            mGpDatas = mMcbLightEnvSlave.getLightEnvGp();
            ClibLightEnvItem[] clibLightEnvItems = mMcbLightEnvSlave.getLightEnvStatHis();
            if (!SysUtils.Arrays.isEmpty(mGpDatas)) {
                ClibLightEnvGp clibLightEnvGp = mGpDatas[0];
                if (clibLightEnvGp != null) {
                    // Only a non-null first element moves the start index; otherwise the previous
                    // value or the default 380 stays.
                    mStartIndex = mGpDatas[0].mIndex;
                }
            }
            // Only the first history entry is kept; an empty array leaves the previous record in
            // place.
            if (!SysUtils.Arrays.isEmpty(clibLightEnvItems)) {
                mCurStatHisItem = clibLightEnvItems[0];
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        // Refreshes before registering events, so stored data shows at once.
        refreshPageUi();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering does not cancel queued poll messages; onStop does that.
        ShareData.sKitEventDispatcher.unRegisterEvent(this, mHandle);
    }

    @Override
    public void onKitEventReceived(int what, int msgId, int lParam) {
        switch (what) {
            // 全部数据推送
            case 1747:
                if (isFirstShow) {
                    initData();
                    isFirstShow = false;
                    refreshPageUi();
                } else {
                    initData();
                    // Example: with mQueryTime 5000, a pushed record at time 5000 or later ends
                    // polling and redraws; time 4999 keeps polling.
                    if (mCurStatHisItem != null && mQueryTime != 0 && mCurStatHisItem.getTime() >= mQueryTime) {
                        queryHisTimer(true);
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                        refreshPageUi();
                        mQueryCnt = 0;
                        mQueryTime = 0;
                    }
                }
                break;
            case 1748:
                // 历史时间
                mQueryTime = lParam;
                // Restarts the 2 s delay but keeps mQueryCnt, so repeated requests share one
                // 30-query budget.
                queryHisTimer(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels every queued poll tick; mQueryTime survives, so a push after resuming can still
        // complete the request.
        mMyHandler.removeCallbacksAndMessages(null);
    }

    private void queryHisTimer(boolean isClear) {
        // Both branches remove the pending message first, so at most one poll message is ever
        // queued.
        if (isClear) {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        } else {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
            mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
        }
    }

    private void refreshPageUi() {
        if (mCurStatHisItem == null) {
            return;
        }
        // mLastHisIndex starts at 0, so a first record with index 0 is not drawn.
        if (mCurStatHisItem.getIndex() != mLastHisIndex) {
            setChart();
            setCurStatShow();
            mLastHisIndex = mCurStatHisItem.getIndex();
        }
    }

    /**
     * Each tick below the cap requests history item 0 and queues the next tick 2 s later. At the
     * cap it clears the request and counter, and no tick is queued.
     */
    private Handler mMyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_DATA_ITEM) {
                if (mQueryCnt < QUERY_CNT_MAX) {
                    mMcbLightEnvSlave.queryGhjHisItem(0);
                    mQueryCnt++;
                    mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                    mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
                } else {
                    mQueryCnt = 0;
                    mQueryTime = 0;
                    queryHisTimer(true);
                }
            }
            return true;
        }
    });

    private void setCurStatShow() {
        if (mCurStatHisItem == null) {
            return;
        }
        // 有小数且不超过9999时显示小数，否则显示整数
        if (mCurStatHisItem.getIlluminance() - (int)mCurStatHisItem.getIlluminance() != 0 && !(mCurStatHisItem.getIlluminance() > 9999)) {
            // Examples: 123.5 shows as 123.5, 250.0 as 250, and 12000.7 as 12000 because the int
            // cast truncates.
            mTxtDesc1.setText(String.valueOf(mCurStatHisItem.getIlluminance()) + getIllumResult(mCurStatHisItem.getIlluminance()));
        } else {
            mTxtDesc1.setText(String.valueOf((int)mCurStatHisItem.getIlluminance()) + getIllumResult(mCurStatHisItem.getIlluminance()));
        }
        // The suffix helpers below return empty strings for every input, so each label shows the
        // number only.
        mTxtDesc2.setText(String.valueOf(mCurStatHisItem.getColorTemp()) + getColorTempResult(mCurStatHisItem.getColorTemp()));
        mTxtDesc3.setText(String.valueOf(mCurStatHisItem.getCri()) + getCriResult(mCurStatHisItem.getCri()));
    }

    private String getColorTempResult(int colorTemp) {
        return "";
    }

    private String getCriResult(int cri) {
        return "";
    }

    private String getIllumResult(float illum) {
        return "";
    }

    private void setChart() {
        // A new manager wraps the same chart on every redraw; the x axis gets GP_DATA_INDEX_MAX
        // and mStartIndex, the same bounds that build getGpXDatas.
        LineChartManager manager = new LineChartManager(mLineChart);
        // The y list is built with clamping on, so negative adjusted readings plot as 0.
        manager.showLineChart(getGpXDatas(), getGpFloatData(true), null, ThemeManager.getColor(R.color.comm_black), true, ThemeManager.getDrawable(R.drawable.lightenv_spec_chart_bg));
        manager.setXAxis(GP_DATA_INDEX_MAX, mStartIndex, 10, 0);
        manager.setYAxis(1.01f, 0, 10, ThemeManager.getString(R.string.lightenv_spec_chart_unit));
        mLineChart.getAxisLeft().setDrawGridLines(true);
        // Animates the y values over 2000 ms, then invalidate redraws the chart.
        mLineChart.animateY(2000);
        mLineChart.invalidate();
    }

    private ArrayList<Float> getGpXDatas() {
        ArrayList<Float> floatList = new ArrayList<>();
        // Yields the floats mStartIndex to 829; a start of 830 or more gives an empty list.
        for (int i = mStartIndex; i < GP_DATA_INDEX_MAX; i++) {
            floatList.add((float) i);
        }
        return floatList;
    }

    private ArrayList<Float> getGpFloatData(boolean isOpenClamp) {
        ArrayList<Float> floatList = new ArrayList<>();
        // Without spectral data the list is empty and the progress bar stays visible.
        if (mGpDatas == null) {
            return floatList;
        }
        mPrgress.setVisibility(View.GONE);
        mFloatDatas = new float[GP_DATA_INDEX_MAX - mStartIndex];
        // The loop stops at the shorter of the x range and the device array, so the y list can be
        // shorter than the x list; for example, 450 x values with 300 points give 300 y values.
        for (int i = 0; i < mFloatDatas.length; i++) {
            if (mGpDatas.length <= i) {
                break;
            }
            ClibLightEnvGp clibLightEnvGp = mGpDatas[i];
            float adjustData = clibLightEnvGp.getAdjustData();
            // With clamping, -0.03 becomes 0 and 0.42 stays 0.42; without it, values pass through
            // unchanged.
            if (isOpenClamp) {
                if (adjustData < 0) {
                    floatList.add(0f);
                } else {
                    floatList.add(adjustData);
                }
            } else {
                floatList.add(adjustData);
            }
        }
        return floatList;
    }

    @Override
    public void onCallback() {

    }
}
