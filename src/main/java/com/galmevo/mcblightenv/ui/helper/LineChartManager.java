/*
 * Wraps one CustomLineChart from the MPAndroidChart library and sets it up for display-only
 * curves: the constructor turns off touch, the right axis and the description, and fixes where
 * axis labels sit. The showLineChart overloads turn parallel float lists into cubic-Bezier data
 * sets, styled by initLineDataSet, and hand them to the chart. setXAxis and setYAxis set ranges,
 * label counts, colours and optional label formatters. showLineChart forces the X label count to
 * the number of X values and setXAxis sets it again, so whichever of the two runs last decides the
 * count. Limit lines pile up on the left axis, and each add redraws the chart.
 */
package com.galmevo.mcblightenv.ui.helper;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class LineChartManager {

    private CustomLineChart lineChart;
    /**
     * The axis objects are fetched once in the constructor, and every setter below changes these
     * same instances, so axis settings carry over across repeated showLineChart calls.
     */
    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;

    public LineChartManager(CustomLineChart lineChart) {
        this.lineChart = lineChart;
        lineChart.setTouchEnabled(false);
        leftAxis = lineChart.getAxisLeft();
        rightAxis = lineChart.getAxisRight();
        xAxis = lineChart.getXAxis();
        // Only the left axis is used, so limit lines and the Y formatter are all attached there.
        rightAxis.setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
    }


    /**
     * 初始化LineDataSet
     *
     * @param lineDataSet 一个DataSet就是一条折线
     * @param color       折线对应的颜色
     * @param justLine    为true表示显示填充背景
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, boolean justLine, Drawable drawable) {
        // Every data set gets the same styling: line and circle share one colour, circles are
        // turned off, and value labels are painted transparent so no numbers appear over the
        // points.
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setCircleRadius(1f);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setLineWidth(0);
        lineDataSet.setValueTextSize(9f);
        // justLine only switches the area fill on; the drawable is applied only when it is also
        // non-null, otherwise the fill is drawn without it.
        lineDataSet.setDrawFilled(justLine);
        //设置chart折线下面阴影显示
        if (justLine && drawable != null) {
            lineDataSet.setFillDrawable(drawable);
        }
        lineDataSet.setFormLineWidth(0f);
        lineDataSet.setFormSize(0f);
        // Full alpha, so the fill drawable is shown without fading.
        lineDataSet.setFillAlpha(255);
        lineDataSet.setValueTextColor(Color.TRANSPARENT);
        lineDataSet.setLabel(null);
        // Cubic Bezier mode bends the line between points instead of joining them with straight
        // segments.
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    }

    /**
     * 显示曲线,单条线
     *
     * @param xValues    X轴上面需要显示的数据
     * @param yValue     对应X轴的Y轴数据
     * @param lineName   折线名字
     * @param color      折线颜色
     * @param justLine   为true表示显示填充背景
     * @param background 折线图背景
     */
    public void showLineChart(List<Float> xValues, List<Float> yValue, String lineName,
                               int color, boolean justLine, Drawable background) {
        // X and Y are paired by index and the loop stops at the shorter list: 5 X values with 3 Y
        // values give 3 entries, and the extra X values are dropped.
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < xValues.size(); i++) {
            if (xValues.size() > i && yValue.size() > i) {
                entries.add(new Entry(xValues.get(i), yValue.get(i)));
            }
        }
        LineDataSet lineDataSet = new LineDataSet(entries, null);
        initLineDataSet(lineDataSet, color, justLine, background);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);
        LineData lineData = new LineData(dataSets);
        // Forcing the label count to the size of the X list gives one label per X value, until
        // setXAxis replaces that count.
        xAxis.setLabelCount(xValues.size(), true);
        // The chart's earlier data is replaced; this method does not call invalidate itself.
        lineChart.setData(lineData);
    }

    /**
     * 显示曲线,多条线
     *
     * @param xValues     X轴上面需要显示的数据
     * @param yValue      lineName-对应X轴的Y轴数据，List里面按线加入OK
     * @param lineNames   折线名字未使用
     * @param colors      折线颜色
     * @param justLine    为true表示显示填充背景
     * @param backgrounds 折线图背景
     */
    public void showLineChart(List<Float> xValues, List<List<Float>> yValue, List<String> lineNames,
                               List<Integer> colors, boolean justLine, List<Drawable> backgrounds) {
        // Each inner list of yValue becomes one line, drawn with colors.get(i) and
        // backgrounds.get(i), so both lists need at least as many entries as yValue.
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        for (int i = 0; i < yValue.size(); i++) {
            ArrayList<Entry> entries = new ArrayList<>();
            for (int j = 0; j < yValue.get(i).size(); j++) {
                // 超出X轴数据的部分使用最后一个X值
                int xIndex = j;
                // With 3 X values and a line of 5 Y values, points 4 and 5 both land at
                // xValues.get(2) and stack at the right edge.
                if (xIndex >= xValues.size()) {
                    xIndex = xValues.size() - 1;
                }
                entries.add(new Entry(xValues.get(xIndex), yValue.get(i).get(j)));
            }
            LineDataSet lineDataSet = new LineDataSet(entries, null);
            initLineDataSet(lineDataSet, colors.get(i), justLine, backgrounds.get(i));
            lineDataSets.add(lineDataSet);
        }
        LineData lineData = new LineData(lineDataSets);
        xAxis.setLabelCount(xValues.size(), true);
        lineChart.setData(lineData);
    }

    /**
     * 设置Y轴值
     *
     * @param maxValue 最大值
     * @param minValue 最小值
     * @param labelCount 标签数量
     * @param unit 单位
     */
    public void setYAxis(float maxValue, float minValue, int labelCount, final String unit) {
        // An inverted range is ignored and the axis keeps its old settings; equal bounds are
        // accepted.
        if (maxValue < minValue) {
            return;
        }
        leftAxis.setAxisMaximum(maxValue);
        leftAxis.setAxisMinimum(minValue);
        leftAxis.setTextColor(ThemeManager.getColor(R.color.comm_white_30));
        leftAxis.setGridColor(ThemeManager.getColor(R.color.comm_white_20));
        // Passing false lets the library place ticks near labelCount instead of forcing exactly
        // that many.
        leftAxis.setLabelCount(labelCount, false);
        leftAxis.setDrawAxisLine(false);
        // Grid lines are switched off here, so a caller that wants them must turn them back on
        // after this call.
        leftAxis.setDrawGridLines(false);

        // The custom formatter is installed only when unit equals the strobe unit string;
        // otherwise the axis keeps whatever formatter it already had.
        if (unit.equals(ThemeManager.getString(R.string.lightenv_strobe_chart_unit))) {
            //设置刻度的显示格式
            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    String str;
                    // Labels are capped at 100: a tick at 120 reads "100", a tick at 50.0 reads
                    // "50", and a fractional tick goes through formatFloat with one digit.
                    if (value > 100) {
                        return String.valueOf(100);
                    } else {
                        int valueInt = (int) value;
                        if (value == (float) valueInt) {
                            str = String.valueOf(valueInt);
                        } else {
                            str = String.valueOf(SysUtils.Format.formatFloat(value, 1));
                        }
                        return str;
                    }
                }
            });
        }
    }

    /**
     * 设置X轴的值
     * @param maxValue 最大值
     * @param minValue 最小值
     * @param labelCount 标签数量
     * @param allTime 显示的时间
     */
    public void setXAxis(float maxValue, float minValue, int labelCount, final float allTime) {
        // Unlike setYAxis, this method does not check maxValue against minValue.
        xAxis.setAxisMaximum(maxValue);
        xAxis.setAxisMinimum(minValue);
        xAxis.setTextColor(ThemeManager.getColor(R.color.comm_white_30));
        xAxis.setLabelCount(labelCount, false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        // With allTime 0 no formatter is installed, and the axis keeps the one it already has.
        if (allTime != 0) {
            //设置刻度的显示格式
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    float resTime;
                    if (allTime < 100) {
                        // All positions are scaled to time as allTime / (max - min) *
                        // value. For example, max 100, min 0, allTime 50 and value 10.5 give 5.25.
                        // Below 100 two decimals are kept, otherwise none.
                        resTime = SysUtils.Format.formatFloat(allTime / (1.0f * (maxValue - minValue)) * value, 2);
                    } else {
                        // From 100 upward the scaled time is rounded to a whole number; for
                        // example max 100, min 0, allTime 200 and value 10.5 give 21.
                        resTime = SysUtils.Format.formatFloat(allTime / (1.0f * (maxValue - minValue)) * value, 0);
                    }
                    String str;
                    int valueInt = (int) resTime;
                    // Whole-number times print without decimals, so 10.0 shows "10".
                    if (resTime == (float) valueInt) {
                        str = String.valueOf(valueInt);
                    } else {
                        str = String.valueOf(resTime);
                    }
                    return str;
                }
            });
        }
    }

    /**
     * 设置高限制线
     *
     * @param high  　限制线的值
     * @param name   限制线名称
     */
    public void setHightLimitLine(float high, String name, int color) {
        // A null name falls back to a fixed default label; each call adds one more limit line,
        // because none are removed here.
        if (name == null) {
            name = "高限制线";
        }
        // The line sits at value high on the left axis and uses color for both the line and its
        // label.
        LimitLine hightLimit = new LimitLine(high, name);
        hightLimit.setLineWidth(2f);
        hightLimit.setTextSize(10f);
        hightLimit.setLineColor(color);
        hightLimit.setTextColor(color);
        leftAxis.addLimitLine(hightLimit);
        lineChart.invalidate();
    }

    /**
     * 设置低限制线
     *
     * @param low   限制线的值
     * @param name  限制线名称
     */
    public void setLowLimitLine(int low, String name) {
        if (name == null) {
            name = "低限制线";
        }
        // Works like the high line but with width 4 and no colour set, so the LimitLine's own
        // default colour is used.
        LimitLine hightLimit = new LimitLine(low, name);
        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        leftAxis.addLimitLine(hightLimit);
        lineChart.invalidate();
    }

    /**
     * 设置描述信息
     */
    public void setDescription(String str) {
        // A new Description object replaces the one the constructor disabled, and then the chart
        // is redrawn.
        Description description = new Description();
        description.setText(str);
        lineChart.setDescription(description);
        lineChart.invalidate();
    }
}
