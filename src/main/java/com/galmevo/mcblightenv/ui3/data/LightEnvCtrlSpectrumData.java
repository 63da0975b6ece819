/*
 * Recycler item that shows a measured light spectrum as a line chart, next to illuminance, colour
 * temperature, CRI and UVI readings. The data object carries the raw samples and readings. Its
 * nested holder finds its views once in the constructor, then onBindView draws the chart and fills
 * the four texts, skipping the work when the new item's toString matches the last bound one. The
 * chart uses two series built by getGpFloatData from the same samples: an unscaled background and
 * a line scaled to 95%, drawn against 450 X points from 380 to 829.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvGp;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.mcblightenv.ui.helper.LineChartManager;
import com.galmevo.mcblightenv.view.CountNumberView;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

public class LightEnvCtrlSpectrumData extends BaseHolderData {
    /**
     * Spectrum samples; only the first 450 are read, each through getAdjustData. A null array
     * yields an empty chart and leaves the loading bar visible.
     */
    public ClibLightEnvGp[] mGpDatas;
    public float mIlluminance;
    public int mColorTemp;
    public int mCri;
    public int mUvi;
    /**
     * Fill drawables copied into the chart's drawable list; this must be non-null, since addAll is
     * called on it while binding.
     */
    public List<Drawable> mDrawables;

    public LightEnvCtrlSpectrumData(ClibLightEnvGp[] gpDatas, float illuminance,
                                    int colorTemp, int cri, int uvi, List<Drawable> drawables) {
        this.mGpDatas = gpDatas;
        this.mIlluminance = illuminance;
        this.mColorTemp = colorTemp;
        this.mCri = cri;
        this.mUvi = uvi;
        this.mDrawables = drawables;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_spectum;
    }

    /**
     * Holder that renders one LightEnvCtrlSpectrumData and keeps the last bound item so identical
     * rebinds do nothing.
     */
    public static class LightEnvCtrlSpectrumHolder extends BaseHolder<LightEnvCtrlSpectrumData> {

        /**
         * Factor applied to the dot-line series so it sits slightly below the background series;
         * 0.8 becomes 0.76.
         */
        private static final float GP_NARROW_SIZE = 0.95f;
        /**
         * MIN is inclusive and MAX exclusive, so the X range and the sample cap are both 830 - 380
         * = 450 entries.
         */
        private static final int GP_DATA_INDEX_MIN = 380;
        private static final int GP_DATA_INDEX_MAX = 830;
        /**
         * GP数据合并个数，为1时不合并
         */
        private static final int GP_MERGE_COUNT = 1;

        private int mColorBlack;

        private CustomLineChart mChartSpectrum;
        private ProgressBar mChartSpectrumProgress;

        private CountNumberView mTxtIllu;
        private CountNumberView mTxtColorTemper;
        private CountNumberView mTxtRenderIndex;
        private CountNumberView mTxtUltraviolet;

        private BitmapDrawable mDrawableSpectrum;    // 色谱图标
        private BitmapDrawable mDrawableSpectrumBg;  // 色谱背景图标

        /**
         * Compared by toString in onBindView to skip redrawing unchanged data; set only at the end
         * of a full bind.
         */
        private LightEnvCtrlSpectrumData mLastData;

        public LightEnvCtrlSpectrumHolder(View itemView) {
            super(itemView);
            mChartSpectrum = findViewById(R.id.chart_spectrum);
            mChartSpectrumProgress = findViewById(R.id.progressBar_chart_spectrum);
            mTxtIllu = findViewById(R.id.txt_ctrl_new_illu);
            mTxtColorTemper = findViewById(R.id.txt_ctrl_new_color_temperature);
            mTxtRenderIndex = findViewById(R.id.txt_ctrl_new_rendering_index);
            mTxtUltraviolet = findViewById(R.id.txt_ctrl_new_uvi);

            mChartSpectrum.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
            // Zero offsets let the chart fill the whole view with no margin reserved for axis
            // labels, which are hidden later anyway.
            mChartSpectrum.setViewPortOffsets(0.0f,0.0f,0.0f,0.0f);
            mColorBlack = ThemeManager.getColor(R.color.comm_black);
        }

        @Override
        public void onBindView(LightEnvCtrlSpectrumData data, int position) {
            super.onBindView(data, position);
            // An early return keeps a running chart animation from restarting when the same
            // content is bound again.
            if (mLastData != null && data.toString().equals(mLastData.toString())) {
                return;
            }
            setSpectrumChart(data);
            // All four readings at zero are treated as no measurement, so each text shows an em
            // dash instead of a row of zeros.
            if (data.mIlluminance == 0.0f && data.mColorTemp == 0
            && data.mCri == 0 && data.mUvi == 0) {
                mTxtIllu.setText("\u2014");
                mTxtColorTemper.setText("\u2014");
                mTxtRenderIndex.setText("\u2014");
                mTxtUltraviolet.setText("\u2014");
            } else {
                mTxtIllu.setText(LightEnvDataHelper.getZdDesc(data.mIlluminance));
                mTxtColorTemper.setText(String.valueOf(data.mColorTemp));
                mTxtRenderIndex.setText(String.valueOf(data.mCri));
                mTxtUltraviolet.setText(String.valueOf(data.mUvi));
            }
            // Stored only after both the chart and the texts are updated, so a bind that throws
            // partway is not treated as done.
            mLastData = data;
        }

        /**
         * 设置色谱图表
         * @param data {@link LightEnvCtrlSpectrumData}
         */
        private void setSpectrumChart(LightEnvCtrlSpectrumData data) {
            // A new manager is made on each bind; it wraps the same chart view, so all state lives
            // in the chart.
            LineChartManager manager = new LineChartManager(mChartSpectrum);
            // 点线数据
            ArrayList<Float> list = getGpFloatData(data,true,true);
            // allList 中包含了两部分数据，背景，点线
            List<List<Float>> allList = new ArrayList<>();
            // Background series: negatives are clamped to 0 but not scaled. It is added first,
            // before the 95% line, and the order pairs it with the first colour and the first fill
            // drawable.
            allList.add(getGpFloatData(data,true, false));
            allList.add(list);
            List<Integer> lineColors = new ArrayList<>();
            // Both series are drawn in black; one colour per entry of allList.
            lineColors.add(mColorBlack);
            lineColors.add(mColorBlack);
            // 彩色图中的填充图
            List<Drawable> drawables = new ArrayList<>();
            drawables.addAll(data.mDrawables);
            // 显示数据
            manager.showLineChart(getGpXDatas(data), allList, null, lineColors, true, drawables);
            // The upper X bound follows the sample count: 450 samples give 450 + 380 = 830, and
            // 300 samples would give 680.
            manager.setXAxis(list.size() + GP_DATA_INDEX_MIN, GP_DATA_INDEX_MIN, 5, 0f);
            manager.setYAxis(1f, -1f, 5, ThemeManager.getString(R.string.lightenv_spec_chart_unit));
            // Labels on both axes are turned off, so the unit string passed to setYAxis does not
            // show as tick text.
            mChartSpectrum.getXAxis().setDrawLabels(false);
            mChartSpectrum.getAxisLeft().setDrawLabels(false);
            // Vertical 2000 ms reveal; it runs only on real data changes because of the early
            // return in onBindView.
            mChartSpectrum.animateY(2000);
            mChartSpectrum.invalidate();
        }

        /**
         * 获取图表显示的x轴坐标数据
         * @param data {@link LightEnvCtrlSpectrumData}
         * @return 获取到的坐标数据
         */
        private ArrayList<Float> getGpXDatas(LightEnvCtrlSpectrumData data) {
            ArrayList<Float> xDatas = new ArrayList<>();
            // Gives 380, 381 … 829, 450 values, the same for every item whatever its sample count.
            for (int i = GP_DATA_INDEX_MIN; i < GP_DATA_INDEX_MAX; i++) {
                xDatas.add((float)(i));
            }
            return xDatas;
        }

        /**
         * 获取色谱数据
         * @param data {@link LightEnvCtrlSpectrumData}
         * @param useZero 为true时负值按0处理，为false时保留负值
         * @param isAdjust 是否要调整下，主要是让点线比背景稍微偏下一点
         * @return 点数据
         */
        private ArrayList<Float> getGpFloatData(LightEnvCtrlSpectrumData data, boolean useZero, boolean isAdjust) {
            ArrayList<Float> floatGpData = new ArrayList<>();
            // Returning before hiding the loading bar keeps the spinner on screen until samples
            // arrive.
            if(data.mGpDatas == null) {
                return floatGpData;
            }
            // Called for both series on each bind; hiding an already hidden view is harmless.
            mChartSpectrumProgress.setVisibility(View.GONE);
            // The array is only used for its length (450), which caps how many samples are read.
            float [] tempIllu = new float[GP_DATA_INDEX_MAX - GP_DATA_INDEX_MIN];
            // Stops at the shorter of 450 and the sample count, so a short array never throws and
            // a long one is cut at 450.
            for(int i = 0; i < tempIllu.length && data.mGpDatas.length > i; i++) {
                // With GP_MERGE_COUNT at 1 every index passes; a larger value would keep every Nth
                // sample and drop the rest, without averaging them.
                if(i % GP_MERGE_COUNT == 0) {
                    float adjustData = data.mGpDatas[i].getAdjustData();
                    // useZero true: -0.2 becomes 0. With isAdjust, 0.8 becomes 0.76. Without it,
                    // 0.8 stays 0.8.
                    if (useZero) {
                        if (adjustData < 0f) {
                            floatGpData.add(0f);
                        } else {
                            if (isAdjust) {
                                floatGpData.add(adjustData * GP_NARROW_SIZE);
                            } else {
                                floatGpData.add(adjustData);
                            }
                        }
                    } else {
                        // With useZero false, negative values pass through, scaled by 0.95 when
                        // isAdjust is set.
                        if (isAdjust) {
                            floatGpData.add(adjustData * GP_NARROW_SIZE);
                        } else {
                            floatGpData.add(adjustData);
                        }
                    }
                }
            }
           return floatGpData;
        }

    }
}
