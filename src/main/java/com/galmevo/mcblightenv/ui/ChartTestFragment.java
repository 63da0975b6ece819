/*
 * Shows a line chart page for the device chosen by a handle, filling it with a fixed sample series
 * each time the fragment starts and appending one random point when the title bar's refresh button
 * is tapped. showThisPage puts the handle in the arguments bundle and opens the page through
 * SimpleActivity. While resumed the fragment listens for event 4 on its handle and responds by
 * running initDatas and then refreshPageUi. initDatas looks up the device but always returns true,
 * so both the start and event paths always refresh.
 */
package com.galmevo.mcblightenv.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.helper.DynamicLineChartManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;

public class ChartTestFragment extends BaseFragment implements KitEventHandler {
    private LineChart mLineChart;

    private DynamicLineChartManager mDyChatManager;
    /**
     * Reused buffer for the sample series; setChart clears and refills it on every onStart.
     */
    private ArrayList<Float> mData = new ArrayList<Float>();

    public static void showThisPage(BaseFragment fm, int handle){
        Bundle args = new Bundle();
        // The handle travels only in the arguments bundle; a fragment class, not an instance, is
        // given to SimpleActivity.
        args.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(fm.getContext(), ChartTestFragment.class, args);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 监听设备数据更新事件
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // 移除对设备事件的监听
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void initField() {
        // 初始化Header控件
        setTitle(getStringSafely(R.string.lightenv_chart_strobe_title));
        // 右侧刷新按钮
        mCtrlBarHelper.addRightButton(R.drawable.lightenv_stat_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        // 设置Title显示或隐藏
        setTitleVisibility(false);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        McbLightEnvSlave curMcbLightEnvSlave = null;
        if (null != dev && dev instanceof McbLightEnvSlave) {
            curMcbLightEnvSlave = (McbLightEnvSlave) dev;
        }
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lightenv_fragment_chart_stroboscopic);
    }

    @Override
    protected void initView() {
        // setChart binds the chart manager to mLineChart, so it depends on this lookup having
        // happened first.
        mLineChart = (LineChart) findViewById(R.id.chart_line);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int error) {
        UiUtils.Dev.logKitEvent(this, event, handle, error);
        switch (event) {
            case 4:
                // 设备更新事件监听,重新获取数据并刷新页面UI
                if (initDatas()) {
                    // Events refresh with force false, while onStart forces the refresh.
                    refreshPageUi(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The chart is built before the first refresh on each start; every call creates a new
        // manager and refills mData with the sample list.
        setChart();
        if (initDatas()) {
            refreshPageUi(true);
        }
    }

    @Override
    protected void refreshPageUi(boolean force) {
        // Only delegates; the chart itself changes only through setChart and onRefresh.
        super.refreshPageUi(force);
    }

    private void setChart() {
        // A new manager is built on every start, replacing the previous one bound to the same
        // chart view.
        mDyChatManager = new DynamicLineChartManager(mLineChart, "频闪",
                Color.CYAN, false, null);
        mDyChatManager.setXAxis(20,0,10,"ms");
        mDyChatManager.setYAxis(false,100,0,10,"%");
        mDyChatManager.setDescription("频闪图1");

        // Clearing first keeps repeated starts from piling up duplicates; after this block the
        // list holds exactly 20 values (7 on the first two lines, then 13 single adds).
        mData.clear();
        mData.add((float) 1); mData.add((float) 3); mData.add((float) 43); mData.add((float) 64); mData.add((float) 54);
        mData.add((float) 44); mData.add((float) 64);

        mData.add((float) 2);
        mData.add((float) 54);
        mData.add((float) 9);
        mData.add((float) 99);
        mData.add((float) 114);
        mData.add((float) 43);
        mData.add((float) 64);
        mData.add((float) 43);
        mData.add((float) 2);
        mData.add((float) 95);
        mData.add((float) 30);
        mData.add((float) 54);
        mData.add((float) 33);
        // The whole series is passed in one call, with the same 21 that onRefresh passes for
        // single points.
        mDyChatManager.addEntrys(mData,21);
    }

    public void onRefresh(){
        // Math.random() lies in [0, 1), so each appended value lies in [0, 100), e.g. 0.42 becomes
        // 42.0; mDyChatManager must already exist, which holds once onStart has run setChart.
        mDyChatManager.addEntry((float) (Math.random() *100),21);
    }

}
