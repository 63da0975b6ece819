/*
 * Drives a single-line MPAndroidChart LineChart as a rolling plot. The constructor builds one
 * styled data set and attaches it to the chart, the axis and description setters change its look,
 * and addEntry/addEntrys append points. Each point's x is its index; when a cap is exceeded the
 * oldest points are dropped and the rest renumbered from 0, so x stays within 0 to maxCount-1.
 * Every public change ends with a redraw.
 */
package com.galmevo.mcblightenv.ui.helper;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态折线图: 一条线, 数据逐个追加, 超过可见点数时最早的点移出, 其余点左移一位.
 */
public class DynamicLineChartManager {
    private final LineChart mLineChart;
    private final LineDataSet mLineDataSet;
    private final LineData mLineData;

    /**
     * @param lineChart 图表
     * @param name 折线名字
     * @param color 折线颜色
     * @param filled 为true表示填充折线下方
     * @param fillDrawable 填充背景, 为null时用折线颜色填充
     */
    public DynamicLineChartManager(LineChart lineChart, String name, int color, boolean filled,
                                   Drawable fillDrawable) {
        mLineChart = lineChart;
        // Touch is off so the chart is display-only, and the right axis is hidden so only the left
        // Y axis shows.
        mLineChart.setTouchEnabled(false);
        mLineChart.getAxisRight().setEnabled(false);
        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mLineDataSet = new LineDataSet(new ArrayList<Entry>(), name);
        mLineDataSet.setColor(color);
        mLineDataSet.setCircleColor(color);
        mLineDataSet.setDrawCircles(false);
        mLineDataSet.setLineWidth(1.5f);
        mLineDataSet.setDrawValues(false);
        mLineDataSet.setDrawFilled(filled);
        if (fillDrawable != null) {
            mLineDataSet.setFillDrawable(fillDrawable);
        } else {
            mLineDataSet.setFillColor(color);
        }
        // Cubic Bézier mode draws smooth curves between points instead of straight segments.
        mLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        List<ILineDataSet> sets = new ArrayList<>();
        sets.add(mLineDataSet);
        mLineData = new LineData(sets);
        // The chart holds this same data set, so points added later to mLineDataSet appear once
        // the chart is notified.
        mLineChart.setData(mLineData);
    }

    /**
     * 设置X轴
     * @param max 最大值
     * @param min 最小值
     * @param labelCount 标签数量
     * @param unit 单位, 加在每个标签后
     */
    public void setXAxis(float max, float min, int labelCount, final String unit) {
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setAxisMaximum(max);
        xAxis.setAxisMinimum(min);
        // false lets the library adjust the label count instead of forcing exactly labelCount
        // labels.
        xAxis.setLabelCount(labelCount, false);
        xAxis.setValueFormatter(unitFormatter(unit));
        mLineChart.invalidate();
    }

    /**
     * 设置左侧Y轴
     * @param drawGridLines 是否画横向网格线
     * @param max 最大值
     * @param min 最小值
     * @param labelCount 标签数量
     * @param unit 单位, 加在每个标签后
     */
    public void setYAxis(boolean drawGridLines, float max, float min, int labelCount, final String unit) {
        // An inverted range is ignored and the axis keeps its earlier settings, e.g. max 10 with
        // min 20 changes nothing.
        if (max < min) {
            return;
        }
        YAxis axis = mLineChart.getAxisLeft();
        axis.setAxisMaximum(max);
        axis.setAxisMinimum(min);
        axis.setLabelCount(labelCount, false);
        axis.setDrawGridLines(drawGridLines);
        axis.setValueFormatter(unitFormatter(unit));
        mLineChart.invalidate();
    }

    private static ValueFormatter unitFormatter(final String unit) {
        return new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The unit follows the number the base formatter prints; a null unit adds nothing.
                return super.getFormattedValue(value) + (unit == null ? "" : unit);
            }
        };
    }

    /** 设置描述信息 */
    public void setDescription(String str) {
        Description description = new Description();
        description.setText(str);
        mLineChart.setDescription(description);
        mLineChart.invalidate();
    }

    /**
     * 追加一个点
     * @param value Y值
     * @param maxCount 可见的最多点数, 超出时去掉最早的点
     */
    public void addEntry(float value, int maxCount) {
        append(value, maxCount);
        // The chart is notified before the redraw so it recalculates its ranges from the new
        // points.
        mLineChart.notifyDataSetChanged();
        mLineChart.invalidate();
    }

    /**
     * 依次追加多个点
     * @param values Y值
     * @param maxCount 可见的最多点数
     */
    public void addEntrys(List<Float> values, int maxCount) {
        for (Float v : values) {
            append(v, maxCount);
        }
        // Notifies once after all points rather than once per point.
        mLineChart.notifyDataSetChanged();
        mLineChart.invalidate();
    }

    private void append(float value, int maxCount) {
        // x is the current count, so points get x 0, 1, 2 and so on in order.
        mLineDataSet.addEntry(new Entry(mLineDataSet.getEntryCount(), value));
        // maxCount of 0 or less means no cap.
        if (maxCount > 0) {
            // E.g. maxCount 3 with points at x 0, 1, 2: the new point gets x 3, the count becomes
            // 4, the first point is removed and the rest become 0, 1, 2. The loop removes more
            // than one point if the cap is now smaller than before.
            while (mLineDataSet.getEntryCount() > maxCount) {
                mLineDataSet.removeFirst();
                for (int i = 0; i < mLineDataSet.getEntryCount(); i++) {
                    Entry e = mLineDataSet.getEntryForIndex(i);
                    e.setX(i);
                }
                // Min and max are recomputed after renumbering so the data set's bounds match the
                // new x values.
                mLineDataSet.calcMinMax();
            }
        }
    }
}
