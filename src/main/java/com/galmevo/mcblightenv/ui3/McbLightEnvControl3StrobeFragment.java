/*
 * Shows the newest light-environment history record from a McbLightEnvSlave device, either as a
 * flicker waveform line chart or as a four-bar FFT chart, and lets the user ask the device for a
 * fresh capture. initDatas copies the first record and its waveform into fields, and refreshPageUi
 * redraws only when that record's index has changed. A refresh click sends the capture command,
 * shows a wait dialog and arms a 60 s timeout. Event 1748 then supplies the query time and starts
 * a 2 s polling loop on mMyHandler. Each event 1747 reloads the record and ends polling once the
 * record is at least as new as the query time. The isDeepData and isAllData flags pick the chart
 * kind and its scale.
 */
package com.galmevo.mcblightenv.ui3;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.data.UILightEnvFiAmp;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.helper.BarChartManager;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.mcblightenv.ui.helper.LineChartManager;
import com.galmevo.mcblightenv.view.CustomBarChart;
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
import java.util.List;

public class McbLightEnvControl3StrobeFragment extends BaseFragment implements KitEventHandler {
    private CustomBarChart mBarChart;
    private CustomLineChart mLineChart;
    private ProgressBar mPrgress;
    private TextView mTxtChartXdesc;
    private TextView mTxtChartYdesc;
    private TextView mTxtChartTitle;
    private ImageButton mImgBtnChartType;
    private Button mImgBtnFFT, mImgBtnDeep;
    private Button mImgBtnAll, mImgBtnPart;
    private View mViewAll;
    /**
     * Decoded in initField at 50 x 5 dp and recycled in onDestroy; the drawables built from them
     * serve as backgrounds for the full waveform chart.
     */
    private Bitmap bitmapStrobe, bitmapStrobeSunshine, bitmapStrobeDark;
    private BitmapDrawable mDrawableStrobe, mDrawableStrobeSunshine;
    private BitmapDrawable mDrawableStrobeDark;
    /**
     * Point icons for the four FFT bars; entry i pairs with the gradient list at the same position
     * in mGradientColors.
     */
    private List<BitmapDrawable> mFiPiontDrawables;
    private List<List<GradientColor>> mGradientColors;
    private McbLightEnvSlave mMcbLightEnvSlave;
    private ClibLightEnvItem mCurStatHisItem;
    /**
     * Index of the record last drawn by refreshPageUi; it starts at 0, so a first record whose
     * index is 0 is not drawn there, and only a button press draws it.
     */
    private int mLastHisIndex;
    /**
     * Stays true until the first event 1747 has been handled, which loads and draws without
     * checking the refresh query time.
     */
    private boolean isFirstShow = true;
    private MsgDialogFragment mDialogFragment;
    private static final int UPDATE_DATA_ITEM = 123;
    private static final int REFRESH_TIME_OUT = 60 * 1000;
    private static final int QUERY_DELAY_TIME = 2 * 1000;
    /**
     * 30 polls at 2 s each span 60 s, the same length as REFRESH_TIME_OUT.
     */
    private static final int QUERY_CNT_MAX = 30;
    private static final int FI_CNT = 4;
    /**
     * mQueryCnt counts polls in the current refresh; mQueryTime holds the time reported by event
     * 1748, and 0 means no refresh is waiting for newer data.
     */
    private int mQueryCnt = 0;
    private int mQueryTime = 0;
    private int mColorGray, mColorGreen;

    /**
     * Each UPDATE_DATA_ITEM message asks the device for history record 0 and schedules the next
     * one 2 s later; after 30 such polls it stops with a timeout toast.
     */
    private Handler mMyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_DATA_ITEM) {
                if (mQueryCnt < QUERY_CNT_MAX) {
                    mMcbLightEnvSlave.queryGhjHisItem(0);
                    mQueryCnt++;
                    // Removing before sending keeps at most one poll queued, even if other code
                    // has already scheduled one.
                    mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                    mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
                } else {
                    AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
                    dismissDialog();
                    stopFresh();
                }
            }
            return true;
        }
    });

    /**
     * Starts this fragment in the same task; the device handle travels in the arguments under
     * "bf.k.handle" together with the nesting flags.
     */
    public static void showThisPage(BaseFragment fragment, int handle) {
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", handle);
        args.putBoolean("bf.k.nest.anim", false);
        args.putBoolean("bf.k.nest.trans", true);
        SimpleActivity.startFragmentInSameTask(fragment, McbLightEnvControl3StrobeFragment.class, args);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMcbLightEnvSlave != null) {
            mMcbLightEnvSlave.queryGhjHisItem(0);
        }
    }

    @Override
    protected void initField() {
        setTitleVisibility(false);
        int strobeFFT1StartColor;
        int strobeFFT2StartColor;
        int strobeFFT3StartColor;
        int strobeFFT4StartColor;

        strobeFFT1StartColor = ThemeManager.getColor(R.color.lightenv_strobe_fft1_start);

        strobeFFT2StartColor = ThemeManager.getColor(R.color.lightenv_strobe_fft2_start);

        strobeFFT3StartColor = ThemeManager.getColor(R.color.lightenv_strobe_fft3_start);

        strobeFFT4StartColor = ThemeManager.getColor(R.color.lightenv_strobe_fft4_start);

        mGradientColors = new ArrayList<>();
        List<GradientColor> fi1List = new ArrayList<>();
        fi1List.add(new GradientColor(0, strobeFFT1StartColor));

        List<GradientColor> fi2List = new ArrayList<>();
        fi2List.add(new GradientColor(0, strobeFFT2StartColor));

        List<GradientColor> fi3List = new ArrayList<>();
        fi3List.add(new GradientColor(0, strobeFFT3StartColor));

        List<GradientColor> fi4List = new ArrayList<>();
        fi4List.add(new GradientColor(0, strobeFFT4StartColor));

        mGradientColors.add(fi1List);
        mGradientColors.add(fi2List);
        mGradientColors.add(fi3List);
        mGradientColors.add(fi4List);

        mFiPiontDrawables = new ArrayList<>();
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_1));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_2));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_3));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_4));

        // 坐标轴字体颜色
        mColorGray = ThemeManager.getColor(R.color.comm_white_30);
        mColorGreen = ThemeManager.getColor(R.color.lightenv_chart_strobe_line);
        // All three strobe backgrounds are decoded to the same 50 x 5 dp target size.
        BitmapUtil.DecodeBitmapSize bitmapSize = new BitmapUtil.DecodeBitmapSize();
        bitmapSize.width = SysUtils.Dimen.dp2px(50);
        bitmapSize.height = SysUtils.Dimen.dp2px(5);

        bitmapStrobe = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_strobe_chart_bg, bitmapSize);
        mDrawableStrobe = SysUtils.Bitmap.decodeResDrawable(getContext(), bitmapStrobe,
                R.drawable.lightenv_strobe_chart_bg);

        bitmapStrobeSunshine = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_strobe_sunsine_chart_bg, bitmapSize);
        mDrawableStrobeSunshine = SysUtils.Bitmap.decodeResDrawable(getContext(), bitmapStrobeSunshine,
                R.drawable.lightenv_strobe_sunsine_chart_bg);

        bitmapStrobeDark = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_strobe_dark_chart_bg, bitmapSize);
        mDrawableStrobeDark = SysUtils.Bitmap.decodeResDrawable(getContext(), bitmapStrobeDark,
                R.drawable.lightenv_strobe_dark_chart_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both helpers skip null and already recycled bitmaps, so a bitmap reached through both a
        // drawable and a field is recycled only once.
        recycleBitmapDrawables(mDrawableStrobe, mDrawableStrobeSunshine, mDrawableStrobeDark);
        recycleBitmaps(bitmapStrobe,bitmapStrobeSunshine,bitmapStrobeDark);
    }

    private void recycleBitmaps(Bitmap... bitmaps){
        for (Bitmap bitmap : bitmaps){
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private void recycleBitmapDrawables(BitmapDrawable...drawables){
        for (BitmapDrawable drawable : drawables){
            if(drawable != null){
                Bitmap bitmap = drawable.getBitmap();
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Single-drawable form of recycleBitmapDrawables, with the same null and isRecycled checks.
     */
    private void recycleBitmap(BitmapDrawable drawable){
        if(drawable != null){
            Bitmap bitmap = drawable.getBitmap();
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }

    @Override
    protected boolean initDatas() {
        // init device.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbLightEnvSlave) {
            mMcbLightEnvSlave = (McbLightEnvSlave) dev;
            ClibLightEnvItem[] curStatHisItem = mMcbLightEnvSlave.getLightEnvStatHis();
            if (!SysUtils.Arrays.isEmpty(curStatHisItem)) {
                mCurStatHisItem = curStatHisItem[0];
                mFlickerWaves = mCurStatHisItem.getFlickerWaves(); // 波形数据
                mFickerTime = mCurStatHisItem.getFlickerWaveCapTime(); // 波形时间
                Log.e("---lsj init data:", SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", mCurStatHisItem.mTime));
            }

        }
        return (mMcbLightEnvSlave != null);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.v3_chart_new_strobe);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Events 1700 to 1799 for this device are received only between resume and pause; events
        // that arrive while the page is paused are not handled.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void refreshPageUi() {
        if (mCurStatHisItem != null
                && mCurStatHisItem.getIndex() != mLastHisIndex) {
            if (isDeepData) {
                setChart();
            } else {
                setFFTChart();
            }
            mLastHisIndex = mCurStatHisItem.getIndex();

        }
    }



    @Override
    public void onStop() {
        super.onStop();
        // Clears both pending polls and the refresh timeout runnable, because each shares
        // mMyHandler and could otherwise fire after the page has stopped.
        mMyHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onBackPressed() {
        // stopFresh ends polling and resets the counters before leaving; the mStopRefreshTask
        // timeout is not removed here.
        stopFresh();
        return super.onBackPressed();
    }

    @Override
    public void onKitEventReceived(int eventId, int clibErr, int kitErr) {
        UiUtils.Dev.logKitEvent(this, eventId, clibErr, kitErr);
        switch (eventId) {
            // 历史数据状态更新
            case 1747:
                // The first history event only loads and draws, then closes any dialog; the
                // query-time check below is skipped for it.
                if (isFirstShow) {
                    if (initDatas()) {
                        refreshPageUi();
                    }
                    isFirstShow = false;
                    dismissDialog();
                    break;
                }
                initDatas();

                if (mCurStatHisItem != null) {
                    // A record counts as the refreshed one only while a refresh is pending and its
                    // time has reached the query time. For example, with query time 1000, a record
                    // with time 990 lets polling continue, and one with time 1000 ends it.
                    if (mQueryTime != 0 && mCurStatHisItem.getTime() >= mQueryTime) {
                        Log.e("--lsj onKit", "收到更新的数据, mQueryCnt: " + mQueryCnt);
                        queryHisTimer(true);
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                        dismissDialog();
                        refreshPageUi();
                        mQueryTime = 0;
                        mQueryCnt = 0;
                    }
                }
                break;
            // 设备回复刷新命令，kitErr 为查询时间
            case 1748:
                Log.e("--lsj onKit", "收到设备回复事件: " + eventId + ", kiterr: " + kitErr);
                // kitErr carries the device's query time here, and any non-zero value marks a
                // refresh as pending. The device has answered, so the 60 s timeout is cancelled
                // and the 2 s polling loop takes over.
                mQueryTime = kitErr;
                queryHisTimer(false);
                mMyHandler.removeCallbacks(mStopRefreshTask);
                break;
        }
    }

    /**
     * Both branches clear the queued poll first; passing false then arms a single new poll 2 s
     * later.
     */
    private void queryHisTimer(boolean isStop) {
        if (isStop) {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        } else {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
            mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
        }
    }

    private void stopFresh() {
        queryHisTimer(true);
        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        // Redraws only if the record index changed during the refresh.
        refreshPageUi();
        mQueryTime = 0;
        mQueryCnt = 0;
    }

    /**
     * 显示等待对话框
     */
    private void showWaitDialog() {
        if (mDialogFragment != null) {
            dismissDialog();
        }
        mDialogFragment = DialogFactory.buildLoadingDialog(
                getStringSafely(R.string.lightenv_wait),
                new OnDefaultDialogListener() {

                    @Override
                    public void onDismiss(BaseDialogFragment dialog, boolean isCancel) {
                        super.onDismiss(dialog, isCancel);

                    }
                });
        mDialogFragment.setViewHzMode(false);
        mDialogFragment.setStyle((byte) 2);
        mDialogFragment.setTouchCancelEnable(false);
        mDialogFragment.show(this);
    }

    private void dismissDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * 刷新命令回复超时
     */
    private Runnable mStopRefreshTask = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            Log.e("---lsj mMyHandler:", "mStopRefreshTask, cnt:" + mQueryCnt);
            AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
            mQueryCnt = 0;
        }
    };

    /**
     * 刷新按钮点击事件
     */
    private View.OnClickListener mRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            CommSoundHelper.getInstance().playSound(7);
            // 刷新命令需要管理员及以上权限
            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                return;
            }

            if (mMcbLightEnvSlave.capGhjHisNo() == 0) {
                Log.e("--lsj onClickRefresh", "onClickRefresh: ");
                mMyHandler.removeCallbacks(mStopRefreshTask);
                mQueryCnt = 0;
                showWaitDialog();
                mMyHandler.postDelayed(mStopRefreshTask, REFRESH_TIME_OUT);
            } else {
                AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            }
        }
    };

    @Override
    protected void initView() {
        // Tapping the outer view closes the page.
        mViewAll = findViewById(R.id.rel_strobe_v3);
        mTxtChartXdesc = (TextView) findViewById(R.id.txt_chart_x_desc);
        mTxtChartYdesc = (TextView) findViewById(R.id.txt_chart_y_desc);
        mTxtChartTitle = (TextView) findViewById(R.id.txt_chart_title);
        mImgBtnChartType = (ImageButton) findViewById(R.id.imgbtn_data_type);

        mPrgress = (ProgressBar) findViewById(R.id.progressBar_chart);
        mImgBtnAll = (Button) findViewById(R.id.imgbtn_data_all);
        mImgBtnPart = (Button) findViewById(R.id.imgbtn_data_part);

        mImgBtnDeep = (Button) findViewById(R.id.imgbtn_deep_data);
        mImgBtnFFT = (Button) findViewById(R.id.imgbtn_fft_data);

        mLineChart = (CustomLineChart) findViewById(R.id.chart_line);
        mBarChart = (CustomBarChart) findViewById(R.id.chart_bar);

        setOnClickListener(mViewAll, mImgBtnAll, mImgBtnPart, mImgBtnChartType, mImgBtnDeep, mImgBtnFFT);
        mLineChart.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
        mBarChart.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
    }

    /**
     * isAllData picks the full view or the zoomed part view; isDeepData picks the waveform line
     * chart (true) or the FFT bar chart (false).
     */
    private boolean isAllData = true;
    private boolean isDeepData = true;

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mViewAll) {
            finish();
        } else if (v == mImgBtnDeep) {
            isDeepData = true;
            setChart();
            showDataStyle();
        } else if (v == mImgBtnFFT) {
            isDeepData = false;
            setFFTChart();
            showDataStyle();
        } else if (v == mImgBtnAll) {
            isAllData = true;
            if (isDeepData) {
                setChart();
            } else {
                setFFTChart();
            }
            setDataAllPartShow();
        } else if (v == mImgBtnPart) {
            isAllData = false;
            if (isDeepData) {
                setChart();
            } else {
                setFFTChart();
            }
            setDataAllPartShow();
        } else if (v == mImgBtnChartType) {
            isAllData = !isAllData;
            if (isDeepData) {
                setChart();
            } else {
                setFFTChart();
            }
            setDataAllPartShow();
        }
    }

    private void showDataStyle() {

        if (isDeepData) {
            mLineChart.setVisibility(View.VISIBLE);
            mBarChart.setVisibility(View.GONE);
            mTxtChartXdesc.setText(ThemeManager.getString(R.string.lightenv_strobe_chart_unit_x));
            mTxtChartYdesc.setText(ThemeManager.getString(R.string.lightenv_strobe_chart_unit));

            mImgBtnDeep.setBackgroundResource(R.drawable.shape_rectangle_white_left);
            mImgBtnDeep.setTextColor(ThemeManager.getColor(R.color.comm_black_85));
            mImgBtnFFT.setBackgroundResource(R.drawable.shape_rectangle_gray_right);
            mImgBtnFFT.setTextColor(ThemeManager.getColor(R.color.comm_white));
        } else {
            mLineChart.setVisibility(View.GONE);
            mBarChart.setVisibility(View.VISIBLE);
            mTxtChartXdesc.setText(ThemeManager.getString(R.string.lightenv_strobe_fi_chart_unit_x));
            mTxtChartYdesc.setText(ThemeManager.getString(R.string.lightenv_strobe_fi_chart_unit));

            mImgBtnDeep.setBackgroundResource(R.drawable.shape_rectangle_gray_left);
            mImgBtnDeep.setTextColor(ThemeManager.getColor(R.color.comm_white));
            mImgBtnFFT.setBackgroundResource(R.drawable.shape_rectangle_white_right);
            mImgBtnFFT.setTextColor(ThemeManager.getColor(R.color.comm_black_85));
        }
    }

    private void setDataAllPartShow() {
        if (isAllData) {
            mTxtChartTitle.setText(ThemeManager.getString(R.string.lightenv_chart_all));
            mImgBtnChartType.setImageResource(R.drawable.lightenv_chart_all);
        } else {
            mTxtChartTitle.setText(ThemeManager.getString(R.string.lightenv_chart_part));
            mImgBtnChartType.setImageResource(R.drawable.lightenv_chart_part);
        }
    }

    private void setFFTChart() {
        // Bar heights are normalised to 0..1, so the Y axis is fixed at 0..1.1. The X axis spans
        // 1024 in full mode or the rounded-up highest rate in part mode, and the record's base is
        // raised to at least 1.
        if (mCurStatHisItem == null) {
            return;
        }
        BarChartManager barChartManager = new BarChartManager(mBarChart);
        float xMax = isAllData ? 1024f : getFFTXMax(); // 根据实际最大频率适配X轴
        barChartManager.setXAxis(xMax, 0f, 5, mColorGray,
                mCurStatHisItem.getBase() < 1 ? 1 : mCurStatHisItem.getBase());// 设置X轴
        barChartManager.setYAxis(1.1f, 0f, 5, mColorGray);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        // Each of the four datasets holds at most one bar, the i-th frequency, so each bar gets
        // its own gradient and icon.
        for (int i = 0; i < 4; i++) {
            BarDataSet dataSet = new BarDataSet(getValueByIndex(i), null);
            dataSet.setDrawIcons(true);
            dataSet.setGradientColors(mGradientColors.get(i));
            dataSet.setDrawValues(false);
            dataSets.add(dataSet);
        }

        BarData barData = new BarData(dataSets);
        barData.setValueTextSize(10f);
        // Full mode's 1024-wide axis needs wider bars to stay visible.
        barData.setBarWidth(isAllData ? 5f : 1F); // set custom bar width
        mBarChart.setData(barData);
        mBarChart.invalidate();
    }

    /**
     * Returns an empty list when the index is 4 or more, when no record is loaded, or when any of
     * the frequency, height or icon lists is too short. With a flicker error both data lists hold
     * one element, so only dataset 0 gets a bar, at x 0 with height 1.
     */
    private ArrayList<BarEntry> getValueByIndex(int index) {
        ArrayList<BarEntry> barEntries = new ArrayList<>();

        if (index >= FI_CNT) {
            return barEntries;
        }
        if (getFFTDatas() == null) {
            return barEntries;
        }

        if (index < getFFTXDatas().size() && index < getFFTDatas().size() && index < mFiPiontDrawables.size()) {
            barEntries.add(new BarEntry(getFFTXDatas().get(index), getFFTDatas().get(index), mFiPiontDrawables.get(index)));
        }

        return barEntries;
    }

    /**
     * fft柱状图X轴坐标最大值
     */
    private float getFFTXMax() {
        if (mCurStatHisItem == null) {
            return 100;
        }
        // When the record has no entries, max stays negative and the axis falls back to 100.
        int max = Short.MIN_VALUE;
        List<UILightEnvFiAmp> allFiAmps = mCurStatHisItem.getAllFiAmps();
        for (UILightEnvFiAmp uiLightEnvFiAmp : allFiAmps) {
            if (uiLightEnvFiAmp.mRate > max) {
                max = uiLightEnvFiAmp.mRate;
            }
        }
        // Rounds up to the next hundred: 80 gives 100, 250 gives (2 + 1) * 100 = 300, and an exact
        // 300 gives 400.
        max = max <=100 ? 100: ((max/100) + 1) * 100;
        return max;
    }

    /**
     * fft柱状图X轴坐标
     */
    private ArrayList<Float> getFFTXDatas() {
        if (mCurStatHisItem == null) {
            return null;
        }
        ArrayList<Float> datas = new ArrayList<>();

        if (mCurStatHisItem.isFlickErr()) {// 闪变异常，频率为0
            datas.add(0f);
        } else {
            List<UILightEnvFiAmp> allFiAmps = mCurStatHisItem.getAllFiAmps();
            // A negative rate is written back as 0 into the record's own entry, so later reads of
            // mRate, such as getFFTXMax in part mode, also see 0.
            for (UILightEnvFiAmp uiLightEnvFiAmp : allFiAmps) {// 负频率按0处理
                if (uiLightEnvFiAmp.mRate < 0) {
                    uiLightEnvFiAmp.mRate = 0;
                }
                datas.add((float) uiLightEnvFiAmp.mRate);
            }
        }

        return datas;
    }

    /**
     * fft柱状图Y轴坐标
     */
    private ArrayList<Float> getFFTDatas() {
        if (mCurStatHisItem == null) {
            return null;
        }
        ArrayList<Float> datas = new ArrayList<>();

        if (mCurStatHisItem.isFlickErr()) {// 闪变异常,默认特征频率高度是最大值的100%
            datas.add(1f);
        } else {
            // Heights are relative to the largest amplitude. For example, amplitudes 50, 200 and
            // 100 become 0.25, 1.0 and 0.5. If the largest is 0, every height is 0, which avoids
            // dividing by zero.
            int max = Short.MIN_VALUE;
            List<UILightEnvFiAmp> allFiAmps = mCurStatHisItem.getAllFiAmps();
            for (UILightEnvFiAmp uiLightEnvFiAmp : allFiAmps) {// 获取最大值，依此来画柱状图
                if (uiLightEnvFiAmp.mRateAmp > max) {
                    max = uiLightEnvFiAmp.mRateAmp;
                }
            }
            for (UILightEnvFiAmp uiLightEnvFiAmp : allFiAmps) {// 正常返回相对百分数高度
                if (max == 0) {
                    datas.add(0f);
                } else {
                    datas.add(uiLightEnvFiAmp.mRateAmp / ((float) max * 1.0f));
                }
            }
        }

        return datas;
    }

    /**
     * Both modes use 21 X points over a 20-unit axis labelled with the capture time.
     * getFlickerWavesFloats runs as an argument to showLineChart, before setYAxis, because it sets
     * mYmin. Full mode draws the closed waveform with the error-dependent background and a fixed
     * 0..105 Y axis. Part mode starts the Y axis at mYmin: mYmin 60 gives an upper bound of (100 -
     * 60) / 20 + 100 = 102, and mYmin 0 gives 105.
     */
    private void setChart() {
        if (mCurStatHisItem == null) {
            return;
        }
        LineChartManager lineChartManager = new LineChartManager(mLineChart);
        if (isAllData) {// 画全部频谱，画圆点
            lineChartManager.showLineChart(getXDatas(), getFlickerWavesFloats(), null, getChartLineColor(), true, getDrawableByErr());
            lineChartManager.setXAxis(20, 0f, 5, mFickerTime);
            // Y轴坐标点显示成0-105
            lineChartManager.setYAxis(105f, 0f, 10, ThemeManager.getString(R.string.lightenv_strobe_chart_unit));
        } else {// X轴 频率始终是20个点，波形值按需求是动态Y轴
            lineChartManager.showLineChart(getXDatas(), getFlickerWavesFloats(), null, getChartLineColor(), false, null);
            lineChartManager.setXAxis(20, 0f, 5, mFickerTime);
            // Y轴上限随最小值下降而按每20单位增加1
            lineChartManager.setYAxis((100 - mYmin) / 20f + 100f, mYmin, 5, ThemeManager.getString(R.string.lightenv_strobe_chart_unit));
        }
        mLineChart.getAxisLeft().setDrawGridLines(true);
        mLineChart.animateX(2000);
        mLineChart.invalidate();
    }

    /**
     * 闪变折线颜色
     */
    private int getChartLineColor() {
        // Green when no record is loaded or there is no flicker error; otherwise the helper picks
        // the colour from the light error code.
        if (mCurStatHisItem == null || (mCurStatHisItem != null && !mCurStatHisItem.isFlickErr())) {
            return mColorGreen;
        } else {
            return LightEnvDataHelper.getFlickerErrLineColor(mCurStatHisItem.getLightErr());
        }
    }

    /**
     * 闪变异常支持显示不同的折线背景
     */
    private BitmapDrawable getDrawableByErr() {
        // Light error 1 selects the dark background and 2 the sunshine background; any other code,
        // or no flicker error, keeps the default strobe background.
        BitmapDrawable drawable = mDrawableStrobe;
        if (mCurStatHisItem != null && mCurStatHisItem.isFlickErr()) {
            switch (mCurStatHisItem.getLightErr()) {
                case 1:
                    drawable = mDrawableStrobeDark;
                    break;
                case 2:
                    drawable = mDrawableStrobeSunshine;
                    break;
            }
        }
        return drawable;
    }

    /**
     * 21 positions, 0 to 20, for 20 samples plus the repeated first sample that closes the curve.
     */
    private ArrayList<Float> getXDatas() {
        ArrayList<Float> datas = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            datas.add((float)i);
        }
        return datas;
    }

    /**
     * Unlike getFlickerWavesFloats, this keeps raw values rounded to whole numbers. When minimum
     * and maximum are equal, it widens the range by 100 on each side, e.g. 500 and 500 become 400
     * and 600.
     */
    public ArrayList<Float> getFlickerWavesAbsouteFloats() {
        mYmin = getMinYData(mFlickerWaves);
        mYmax = getMaxYData(mFlickerWaves);
        if (mYmax == 0 || mYmax == Integer.MAX_VALUE) {
            mYmax = 100;
        }
        if (mYmin == mYmax) {
            mYmin = mYmin - 100;
            mYmax = mYmax + 100;
        }
        ArrayList<Float> results = new ArrayList<>();
        if (mFlickerWaves == null) {
            return results;
        }

        for (int i = 0; i < mFlickerWaves.length; i++) {
            float value = mFlickerWaves[i];
            results.add(SysUtils.Format.formatFloat(value, 0));
        }

        // 为保证闭合
        if (mFlickerWaves.length > 0) {
            results.add(SysUtils.Format.formatFloat(mFlickerWaves[0], 0));
        }
        return results;
    }

    /**
     * Built-in 20-sample waveform, drawn until initDatas takes the waveform from a device record.
     */
    private int[] mFlickerWaves = new int[]{742, 787, 876, 556, 578, 543, 685, 753, 864, 754, 863, 785, 875, 875, 654, 965, 678, 968, 787, 678};

    /**
     * True for a flicker error or for a flicker rate that LightEnvDataHelper.isHuomianFlicker
     * accepts; either way the waveform is drawn as a flat 100 %.
     */
    private boolean isSet100Value() {
        return mCurStatHisItem != null && (mCurStatHisItem.isFlickErr() ||
                LightEnvDataHelper.isHuomianFlicker(mCurStatHisItem.getFlickerRate()));
    }

    private float[] mFickFoats = new float[]{95f, 89f, 85f, 93f, 99.9f, 99f, 96f, 90f, 85f, 93f, 99f, 99.9f, 91f, 85f, 92f, 99f, 99.9f, 97f, 91f, 95f};
    private float mFickerTime = 20;
    private int mYmin = 0;
    private int mYmax = 100;

    // 波形值按最大值归一化为百分比，Y轴最小值取折线最小值的百分比
    public List<Float> getFlickerWavesFloats() {
        int maxY = 0;
        mYmin = getMinYData(mFlickerWaves);
        if (mYmin == Integer.MAX_VALUE) {
            mYmin = 0;
        }
        maxY = getMaxYData(mFlickerWaves);
        if (maxY == 0 || maxY == Integer.MIN_VALUE) {
            maxY = 100;
        }

        List<Float> results = new ArrayList<>();
        if (mFlickerWaves == null) {
            return results;
        }
        mPrgress.setVisibility(View.GONE);

        if (isSet100Value()) { // 异常依旧是画满100%
            for (int i = 0; i < 21; i++) {
                results.add(100f);
            }
            mYmin = 90;
            return results;
        }

        for (int i = 0; i < mFlickerWaves.length; i++) {
            results.add(SysUtils.Format.formatFloat(((float)mFlickerWaves[i] / (((float) maxY) * 1.0f)) * 100, 2));
        }

        // 为保证画出闭合曲线
        if (mFlickerWaves.length > 0) {
            results.add(SysUtils.Format.formatFloat(((float)mFlickerWaves[0] / (((float) maxY) * 1.0f)) * 100, 2));
        }

        mYmin = (int) Math.floor(((float) mYmin / (((float) maxY) * 1.0f)) * 100);
        // When all samples are equal, mYmin reaches 100; 99 keeps a non-empty range below the
        // part-mode upper bound.
        mYmin = mYmin == 100 ? 99 : mYmin; // 保证y坐标轴正常显示
        if (mYmin == mYmax) {
            mYmax = 100;
            mYmin = 0;
        }

        return results;
    }

    /**
     * A null or empty array yields Integer.MAX_VALUE, which getFlickerWavesFloats turns into 0.
     */
    private int getMinYData(int[] yDatas) {
        if (yDatas == null) {
            return Integer.MAX_VALUE;
        }
        int ymin = Integer.MAX_VALUE;
        for (int i = 0; i < yDatas.length; i++) {
            int yData = yDatas[i];
            ymin = Math.min(ymin, yData);
        }

        return ymin;
    }

    /**
     * A null or empty array yields Integer.MIN_VALUE, which getFlickerWavesFloats replaces with
     * 100 to avoid dividing by a meaningless maximum.
     */
    private int getMaxYData(int[] yDatas) {
        if (yDatas == null) {
            return Integer.MIN_VALUE;
        }
        int max = Integer.MIN_VALUE;
        for (int y : yDatas) {
            max = Math.max(max, y);
        }

        return max;
    }
}
