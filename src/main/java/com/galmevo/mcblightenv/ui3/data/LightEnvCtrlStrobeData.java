/*
 * Recycler item for flicker measurements: depth, rate, index and grade texts, plus one chart area
 * that alternates every 8 seconds between a normalised waveform line chart and an FFT bar chart.
 * onBindView fills the texts and queues a Handler message. Each message flips mIsDeepData, redraws
 * from mLastData and schedules the next flip, while an attach listener stops the cycle on detach
 * and restarts it on reattach. Error states put dashes in place of readings and placeholder data
 * in the charts.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.UILightEnvFiAmp;
import com.galmevo.mcblightenv.ui.helper.BarChartManager;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.mcblightenv.ui.helper.LineChartManager;
import com.galmevo.mcblightenv.view.CustomBarChart;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class LightEnvCtrlStrobeData extends BaseHolderData {

    /**
     * When true, the texts show dashes, the waveform is flat at 100, the FFT shows one bar at x 0,
     * and mLightErr picks the line colour and background.
     */
    public boolean mIsFlickErr;
    public byte mLightErr;
    public byte mFlickerGrade;
    public float mFlickerDeep;
    public int mFlickerRate;
    public float mFlickerIndex;
    /**
     * Raw waveform samples; scaled so the largest becomes 100, with the first sample appended
     * again to close the line.
     */
    public int[] mFlickerWaves;
    public float mFickerTime = 20;//闪频时间
    /**
     * One entry per frequency component. Only the first four are drawn as bars, but every entry
     * counts toward the X maximum and the amplitude scaling. Must be non-null.
     */
    public List<UILightEnvFiAmp> mAllFiAmps;
    public int mBase;
    public boolean mIsDeepData;
    public BitmapDrawable mDrawableStrobe;          // 频闪点位
    public BitmapDrawable mDrawableStrobeSunshine;  // 频闪图标,顺光
    public BitmapDrawable mDrawableStrobeDark;      // 频闪图标，阴暗
    /**
     * Icons for the FFT bars, read by index 0 to 3; a bar is drawn only if an icon exists at its
     * index. Must be non-null.
     */
    public List<BitmapDrawable> mFiPiontDrawables;  // 频闪点位，fft图点位

    public LightEnvCtrlStrobeData(boolean isFlickErr, byte lightErr, byte flickerGrade,
                                  float flickerDeep, int flickerRate, float flickerIndex,
                                  int[] flickerWaves,float fickerTime, List<UILightEnvFiAmp> allFiAmps,
                                  int base, boolean isDeepData, BitmapDrawable drawableStrobe,
                                  BitmapDrawable drawableStrobeSunshine, BitmapDrawable drawableStrobeDark,
                                  List<BitmapDrawable> fiPiontDrawables) {
        this.mIsFlickErr = isFlickErr;
        this.mLightErr = lightErr;
        this.mFlickerGrade = flickerGrade;
        this.mFlickerDeep = flickerDeep;
        this.mFlickerRate = flickerRate;
        this.mFlickerIndex = flickerIndex;
        this.mFlickerWaves = flickerWaves;
        this.mFickerTime = fickerTime;
        this.mAllFiAmps = allFiAmps;
        this.mBase = base;
        this.mIsDeepData = isDeepData;
        this.mDrawableStrobe = drawableStrobe;
        this.mDrawableStrobeSunshine = drawableStrobeSunshine;
        this.mDrawableStrobeDark = drawableStrobeDark;
        this.mFiPiontDrawables = fiPiontDrawables;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_stroble;
    }

    public static class LightEnvCtrlStrobeHolder extends BaseHolder<LightEnvCtrlStrobeData> {
        /**
         * Message code for the chart switch; it is also checked in the attach listener to avoid
         * queuing a second timer.
         */
        private static final int REFREH_DATA_ITEM = 123;
        private static final int REFREH_DATA_TIME = 8000;   // 8秒钟切换一次
        /**
         * Number of FFT bar sets; mGradientColors is built with exactly this many entries, indexed
         * in the same loop.
         */
        private static final int FI_CNT = 4;

        private View mStrobeAll;
        private View mStrobeView;
        private View StrobeFFTView;
        private ProgressBar mPrgress;
        private CustomLineChart mChartStrobe;
        private CustomBarChart mChartStrobeFFT;
        private ProgressBar mChartStrobeProgress;
        private TextView mTxtStrobeLevel;
        private TextView mTxtStrobeFre;
        private TextView mTxtStrobeIndex;
        private TextView mTxtStrobeDeep;

        /**
         * Holder-side toggle, starting false; the first message flips it to true, so the waveform
         * appears first after a bind.
         */
        private boolean mIsDeepData;   // 是否是深度数据
        private int mColorGray;
        private int mColorGreen;
        private List<List<GradientColor>> mGradientColors;
        private LightEnvCtrlStrobeData mLastData;
        // 为true时FFT图x轴最大值为1024，柱子加宽
        private boolean isAllData = false;
        /**
         * The Handler is tied to the looper of the thread that builds the holder, so callbacks run
         * after the current bind returns.
         */
        private Handler mMyHandler = new Handler (new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                mIsDeepData = !mIsDeepData;
                setChart(mLastData);    // 设置图表
                // Clears any extra pending switch, for example one queued by a rebind, so only one
                // 8-second timer stays in the queue.
                mMyHandler.removeMessages(REFREH_DATA_ITEM);
                mMyHandler.sendEmptyMessageDelayed(REFREH_DATA_ITEM, REFREH_DATA_TIME);
                return true;
            }
        });

        public LightEnvCtrlStrobeHolder(View itemView) {
            super(itemView);
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Restarts the cycle only after a bind and only if no switch is already
                    // queued, so scrolling back into view never doubles the timer.
                    if (mLastData != null && !mMyHandler.hasMessages(REFREH_DATA_ITEM)) {
                        mMyHandler.sendEmptyMessageDelayed(REFREH_DATA_ITEM, REFREH_DATA_TIME);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Stops switching while off screen; the chart is not redrawn until the view is
                    // attached again.
                    mMyHandler.removeMessages(REFREH_DATA_ITEM);
                }
            });
            int fft1 = ThemeManager.getColor(R.color.lightenv_strobe_fft1_start);
            int fft2 = ThemeManager.getColor(R.color.lightenv_strobe_fft2_start);
            int fft3 = ThemeManager.getColor(R.color.lightenv_strobe_fft3_start);
            int fft4 = ThemeManager.getColor(R.color.lightenv_strobe_fft4_start);
            mGradientColors = new ArrayList<>();
            List<GradientColor> gradientColors1 = new ArrayList<>();
            // GradientColor takes a start then an end colour, so each FFT set fades from 0
            // (transparent) to its theme colour.
            gradientColors1.add(new GradientColor(0,fft1));
            List<GradientColor> gradientColors2 = new ArrayList<>();
            gradientColors2.add(new GradientColor(0,fft2));
            List<GradientColor> gradientColors3 = new ArrayList<>();
            gradientColors3.add(new GradientColor(0,fft3));
            List<GradientColor> gradientColors4 = new ArrayList<>();
            gradientColors4.add(new GradientColor(0,fft4));
            mGradientColors.add(gradientColors1);
            mGradientColors.add(gradientColors2);
            mGradientColors.add(gradientColors3);
            mGradientColors.add(gradientColors4);
            mColorGray = ThemeManager.getColor(R.color.comm_white_30);
            mColorGreen = ThemeManager.getColor(R.color.lightenv_chart_strobe_line);
            mStrobeAll = findViewById(R.id.lin_strobe_all);
            mStrobeView = findViewById(R.id.rel_strobe);
            StrobeFFTView = findViewById(R.id.rel_strobe_fft);
            // mPrgress and mChartStrobeProgress come from the same id, so both names refer to one
            // loading bar.
            mPrgress = findViewById(R.id.progressBar_chart_strobe);
            mChartStrobe = findViewById(R.id.chart_strobe);
            mChartStrobeFFT = findViewById(R.id.chart_strobe_fft);
            mChartStrobeProgress = findViewById(R.id.progressBar_chart_strobe);
            mTxtStrobeLevel = findViewById(R.id.txt_ctrl_new_strobe_level);
            mTxtStrobeDeep = findViewById(R.id.txt_ctrl_new_strobe_deep);
            mTxtStrobeFre = findViewById(R.id.txt_ctrl_new_strobe_fre);
            mTxtStrobeIndex = findViewById(R.id.txt_ctrl_new_strobe_index);

            mChartStrobe.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
            mChartStrobeFFT.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
        }

        @Override
        public void onBindView(LightEnvCtrlStrobeData data, int position) {
            super.onBindView(data, position);
            // Identical content returns early, so the switch cycle is not reset and the texts are
            // not rewritten.
            if (mLastData != null && data.toString().equals(mLastData.toString())) {
                return;
            }
            // 启动图表轮换显示
            mMyHandler.sendEmptyMessageDelayed(REFREH_DATA_ITEM, 0);
            // 深度
            mTxtStrobeDeep.setText(data.mFlickerDeep == 0 ? "\u2014" :
                    String.valueOf(data.mFlickerDeep) + ThemeManager.getString(R.string.lightenv_stat_strobe_unit_deep));
            // 频率
            mTxtStrobeFre.setText(data.mFlickerRate == 0 ? "\u2014" :
                    String.valueOf(data.mFlickerRate) + ThemeManager.getString(R.string.lightenv_stat_strobe_unit_hz));
            // 指数
            mTxtStrobeIndex.setText(data.mFlickerIndex == 0 ? "\u2014" :
                    String.valueOf(data.mFlickerIndex));
            // 其它的要根据错误码来处理
            if(data.mIsFlickErr) {
                // Error state: the grade text shows the error description, and depth, rate and
                // index are all replaced by dashes.
                mTxtStrobeLevel.setText(LightEnvDataHelper.getFlickerErrDesc(data.mLightErr, data.mFlickerGrade));
                // 出错时不显示频闪相关的数据
                setStrobeNotDisplay();
            } else if(LightEnvDataHelper.isHuomianFlicker(data.mFlickerGrade)) {
                // Huomian state: depth and index become dashes but the rate text set above is
                // kept.
                mTxtStrobeLevel.setText(ThemeManager.getString(R.string.lightenv_strobe_huomian));
                mTxtStrobeDeep.setText("\u2014");
                mTxtStrobeIndex.setText("\u2014");
            } else {
                mTxtStrobeLevel.setText(LightEnvDataHelper.getFlickerGradeDesc(data.mFlickerGrade));
            }
            mLastData = data;
        }

        private void setStrobeNotDisplay() {
            mTxtStrobeDeep.setText("\u2014");
            mTxtStrobeFre.setText("\u2014");
            mTxtStrobeIndex.setText("\u2014");
        }

        /**
         * 设置图表显示,目前就两个图表，普通频闪、信号频闪（FFT）
         * @param data {@link LightEnvCtrlStrobeData}
         */
        private void setChart(LightEnvCtrlStrobeData data) {

            // The two chart containers are shown one at a time, so each switch hides the other
            // one.
            if(mIsDeepData) {   // 显示深度数据
                mStrobeView.setVisibility(View.VISIBLE);
                StrobeFFTView.setVisibility(View.GONE);
                // 默认的波形图数据
                setStrobeChart(data);
            } else {
                mStrobeView.setVisibility(View.GONE);
                StrobeFFTView.setVisibility(View.VISIBLE);
                // 设置信号频闪
                setFFTChart(data);
            }

        }

        /**
         * 设置频闪深度类数据
         * @param data {@link LightEnvCtrlStrobeData}
         */
        private void setStrobeChart(LightEnvCtrlStrobeData data) {
            LineChartManager manager = new LineChartManager(mChartStrobe);
            manager.showLineChart(getXDatas(), getFlickerWavesFloats(data), null,
                    getChartLineColor(data), true, getDrawableByErr(data));
            // X spans 0 to 20 to match the 21 points from getXDatas; mFickerTime is passed as the
            // last argument.
            manager.setXAxis(20, 0, 5, data.mFickerTime);
            // The Y range passed is 105 over 0, a little above the 100 that getFlickerWavesFloats
            // scales the peak to.
            manager.setYAxis(105, 0, 5, ThemeManager.getString(R.string.lightenv_strobe_chart_unit));
            mChartStrobe.getXAxis().setDrawLabels(false);
            mChartStrobe.getAxisLeft().setDrawLabels(false);
            mChartStrobe.animateX(2000);
            mChartStrobe.invalidate();
            mPrgress.setVisibility(View.GONE);
        }

        /**
         * 获取点线图的线条颜色，如果算出错了，则用频闪错误颜色，如果正常算出来，则用频闪正常线条颜色
         * @param data {@link LightEnvCtrlStrobeData}
         * @return 线条颜色
         */
        private int getChartLineColor(LightEnvCtrlStrobeData data) {
            if(!data.mIsFlickErr) {
                return mColorGreen;
            }
            // Error colour is chosen by mLightErr alone; mFlickerGrade does not affect it.
            return LightEnvDataHelper.getFlickerErrLineColor(data.mLightErr);
        }

        /**
         * 根据频闪错误，获取点线图显示的背景图
         * @param data {@link LightEnvCtrlStrobeData}
         * @return 对应的背景图，主要表示 太阳光、阴暗的
         */
        private BitmapDrawable getDrawableByErr(LightEnvCtrlStrobeData data) {
            BitmapDrawable bd = data.mDrawableStrobe;
            if(data.mIsFlickErr) {
                // Codes 1 and 2 choose the dark and sunlight backgrounds; any other error code,
                // and every non-error case, keeps mDrawableStrobe.
                switch (data.mLightErr) {
                    case 1:
                        bd = data.mDrawableStrobeDark;
                        break;
                    case 2:
                        bd = data.mDrawableStrobeSunshine;
                        break;
                    default:
                        break;
                }
            }
            return bd;
        }

        /**
         * 设子点线图的X轴坐标
         * @return X轴坐标集合，目前是0-20
         */
        private ArrayList<Float> getXDatas() {
            ArrayList<Float> xDatas = new ArrayList<>();
            // 21 points, 0 to 20 inclusive, matching the flat 21-value placeholder series.
            for (int i = 0; i < 21; i++) {
                xDatas.add((float)i);
            }
            return xDatas;
        }

        /**
         * 是否要设置100
         * @param data {@link LightEnvCtrlStrobeData}
         * @return 是否出现错误，或者 isHuomianFlicker 为真
         */
        private boolean isSet100Value(LightEnvCtrlStrobeData data) {
            // Either state makes the waveform a flat placeholder line instead of the measured
            // wave.
            return data.mIsFlickErr || LightEnvDataHelper.isHuomianFlicker(data.mFlickerGrade);
        }
        /**
         * 获取频闪波数据，在设置之前，需要检查是否有错误，
         * 如果出现了，则所有频闪数据做成100
         * @param data {@link LightEnvCtrlStrobeData}
         * @return 点线图所需要的频闪点集合
         */
        public List<Float> getFlickerWavesFloats(LightEnvCtrlStrobeData data) {
            int maxData = getMaxYData(data.mFlickerWaves);
            // A peak of 0 would divide by zero, so 100 is used instead and values then read as raw
            // percentages. A null array returns MIN_VALUE, but the null check below returns first.
            if(maxData == 0 || maxData == Integer.MAX_VALUE) {
                maxData = 100;
            }
            ArrayList<Float> floatData = new ArrayList<>();
            if(data.mFlickerWaves == null) {
                return floatData;
            }
            // The loading bar hides only when waves are present, so a null waveform leaves it
            // visible.
            mChartStrobeProgress.setVisibility(View.GONE);
            if(isSet100Value(data)) {
                // 21 copies of 100 give one point per X value, a straight line along the top.
                for( int i = 0; i < 21; i++) {
                    floatData.add(100.0f);
                }
                return floatData;
            }
            for (int i = 0; i < data.mFlickerWaves.length; i++) {
                // Example: waves 50, 100, 25 with peak 100 give 50, 100, 25, each passed through
                // formatFloat with 2 decimals.
                floatData.add(SysUtils.Format.formatFloat(data.mFlickerWaves[i] / (maxData * 1.0f) * 100, 2));
            }
            // 画闭合线，需要最后一个点，和第一个点是一样的
            if(data.mFlickerWaves.length > 0) {
                // Repeats the first value, so 50, 100, 25 ends as 50, 100, 25, 50.
                floatData.add(SysUtils.Format.formatFloat(data.mFlickerWaves[0] / (maxData * 1.0f) * 100, 2));
            }
            return floatData;
        }

        /**
         * 获取最大数据
         * @param datas 当前所有数据
         * @return 最大值，如果为null，则返回 Integer.MIN_VALUE
         */
        private int getMaxYData(int[] datas) {
            // Starting at MIN_VALUE lets all-negative arrays still report their largest element;
            // an empty array returns MIN_VALUE.
            int maxData = Integer.MIN_VALUE;
            if(datas == null) {
                return maxData;
            }
            for(int data : datas) {
                maxData = Math.max(maxData, data);
            }
            return maxData;
        }

        /**
         * 设置FFT直方图
         * @param data {@link LightEnvCtrlStrobeData}
         */
        private void setFFTChart(LightEnvCtrlStrobeData data) {
            BarChartManager manager = new BarChartManager(mChartStrobeFFT);
            // A base below 1, zero or negative, is raised to 1 before reaching the axis setup.
            manager.setXAxis(isAllData ? 1024 : getFFTXMax(data), 0, 5, mColorGray, data.mBase < 1 ? 1 : data.mBase);
            // The Y range passed is 1.1 over 0, above the largest amplitude of 1.0 that
            // getFFTDatas produces.
            manager.setYAxis(1.1f, 0, 5, mColorGray);
            List<IBarDataSet> barDataSets = new ArrayList<>();
            for(int i = 0; i < FI_CNT; i++) {
                // Each set holds at most one bar, so each of the four components gets its own
                // gradient from mGradientColors.
                BarDataSet set = new BarDataSet(getValueByIndex(data, i), null);
                set.setDrawIcons(true);
                set.setGradientColors(mGradientColors.get(i));
                set.setDrawValues(false);
                barDataSets.add(set);
            }
            BarData barData = new BarData(barDataSets);
            barData.setValueTextSize(10f);
            barData.setBarWidth(isAllData ? 5f : 1f);
            mChartStrobeFFT.getXAxis().setDrawLabels(false);
            mChartStrobeFFT.getAxisLeft().setDrawLabels(false);
            mChartStrobeFFT.getAxisLeft().setDrawGridLines(false);
            mChartStrobeFFT.setData(barData);
            mChartStrobeFFT.invalidate();
            // The same loading bar is hidden by both chart paths.
            mPrgress.setVisibility(View.GONE);
        }

        /**
         * 获取每个index的数据，因为每组数据彩色线条都不同，所以要分开设置
         * @param data {@link LightEnvCtrlStrobeData}
         * @param index 第几组数据，从0开始，最多 FI_CNT 组
         * @return FFT图表需要的数据，需要的是  x轴坐标和y轴坐标
         */
        private ArrayList<BarEntry> getValueByIndex (LightEnvCtrlStrobeData data, int index) {
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            if(index >= FI_CNT) {
                return barEntries;
            }
            // getFFTXDatas and getFFTDatas are rebuilt on each call, several times per bar, all
            // from the same mAllFiAmps.
            if(getFFTDatas(data) == null) {
                return barEntries;
            }
            // The entry exists only if the index fits all three lists; in the error state the X
            // and Y lists have one element, so only bar 0 (x 0, y 1) can appear.
            if(index < getFFTXDatas(data).size() && index < getFFTDatas(data).size()
                    && index <  data.mFiPiontDrawables.size()) {
                barEntries.add(new BarEntry(getFFTXDatas(data).get(index), getFFTDatas(data).get(index),
                        data.mFiPiontDrawables.get(index)));
            }
            return barEntries;
        }

        /**
         * 获取频闪信号最大值，主要是设置x轴的最大值，因为设置最大值要设置成100，200，300 ... 这样的
         * @param data {@link LightEnvCtrlStrobeData}
         * @return x轴最大值
         */
        private float getFFTXMax(LightEnvCtrlStrobeData data) {
            if(data == null) {
                return 100;
            }
            List<UILightEnvFiAmp> uiFiAmps = data.mAllFiAmps;
            // Starts at Short.MIN_VALUE, so an empty list ends at or below 100 and returns 100.
            short temp = Short.MIN_VALUE;
            for(UILightEnvFiAmp fiAmp : uiFiAmps) {
                if(fiAmp.mRate > temp) {
                    temp = fiAmp.mRate;
                }
            }
            // Rounds up to the next hundred with integer division: 250 gives (2 + 1) * 100 = 300,
            // and 300 gives 400, since an exact hundred still moves up.
            return temp <= 100 ? 100 : ((temp / 100 + 1) * 100);
        }

        /**
         * 获取FFT图X轴坐标值
         * @param data {@link LightEnvCtrlStrobeData}
         * @return FFT图X的点坐标
         */
        private ArrayList<Float> getFFTXDatas(LightEnvCtrlStrobeData data) {
            if(data == null) {
                return null;
            }
            ArrayList<Float> floatDatas = new ArrayList<>();
            if(data.mIsFlickErr) {
                floatDatas.add(0f);
            } else {
                for (UILightEnvFiAmp fiAmp : data.mAllFiAmps) {
                    // Negative rates are written back as 0 into the shared UILightEnvFiAmp
                    // objects, so later reads of mRate see 0 too.
                    if (fiAmp.mRate < 0) {
                        fiAmp.mRate = 0;
                    }
                    floatDatas.add(fiAmp.mRate * 1.0f);
                }
            }
            return floatDatas;
        }

        /**
         * 获取频闪信号的数据，也就是设置Y轴坐标数据
         * @param data {@link LightEnvCtrlStrobeData}
         * @return 要显示的 频闪信号数据集合
         */
        private ArrayList<Float> getFFTDatas(LightEnvCtrlStrobeData data) {
            if(data == null) {
                return null;
            }
            ArrayList<Float> floatDatas = new ArrayList<>();
            if(data.mIsFlickErr) {
                floatDatas.add(1f);
            } else {
                List<UILightEnvFiAmp> uiFiAmps = data.mAllFiAmps;
                // First pass finds the largest amplitude; the second divides each by it, so 200
                // and 50 become 1.0 and 0.25.
                short temp = Short.MIN_VALUE;
                for (UILightEnvFiAmp fiAmp : uiFiAmps) {
                    if (fiAmp.mRateAmp > temp) {
                        temp = fiAmp.mRateAmp;
                    }
                }
                for (UILightEnvFiAmp fiAmp : uiFiAmps) {
                    // A largest amplitude of 0 makes every bar 0 instead of dividing by zero.
                    if (temp == 0) {
                        floatDatas.add(0f);
                    } else {
                        floatDatas.add(fiAmp.mRateAmp / (temp * 1.0f));
                    }
                }
            }
            return floatDatas;
        }
    }

}
