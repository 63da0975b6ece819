/*
 * Sets up a non-interactive MPAndroidChart bar chart. The constructor turns off touch, the right Y
 * axis, the description and the legend, then starts a 2000 ms Y-axis animation. setXAxis and
 * setYAxis then set the ranges, label counts and colours. The X axis formatter multiplies each
 * axis value by a base and abbreviates thousands with "K", so labels can use a larger unit than
 * the plotted values.
 */
package com.galmevo.mcblightenv.ui.helper;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class BarChartManager {
    private BarChart barChart;
    private XAxis xAxis;                //X轴
    private YAxis leftAxis;             //左侧Y轴
    private YAxis rightAxis;            //右侧Y轴

    public BarChartManager(BarChart barChart) {
        this.barChart = barChart;
        this.barChart.setTouchEnabled(false);
        leftAxis = barChart.getAxisLeft();
        rightAxis = barChart.getAxisRight();
        xAxis = barChart.getXAxis();

        // Only the left Y axis is drawn and scaled; setYAxis configures only that axis.
        rightAxis.setEnabled(false);

        barChart.getDescription().setEnabled(false);
        barChart.getLegend().setEnabled(false);

        barChart.animateY(2000);
    }

    /**
     * 设置X轴的值
     * @param max
     * @param min
     * @param labelCount
     */
    public void setXAxis(float max, float min, int labelCount, int color, final int base) {
        xAxis.setAxisMaximum(max);
        xAxis.setAxisMinimum(min);
        xAxis.setLabelCount(labelCount);
        xAxis.setTextColor(color);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Worked examples: value 2.5 with base 1000 gives 2500, labelled "2.5K". Value 0.5
                // with base 100 gives 50.0, labelled "50". Value 1 with base 1000 gives "1.0K",
                // because float concatenation keeps the ".0".
                float tmp = value * base;
                String desc = "";
                if (tmp >= 1000){
                    desc = tmp/1000.0f + "K";
                }else{
                    int i = (int)tmp;
                    // Whole numbers drop the ".0" that String.valueOf(float) would add, while
                    // fractions such as 2.5 stay as they are.
                    if (tmp == i){
                        desc = String.valueOf(i);
                    }else{
                        desc = String.valueOf(tmp);
                    }
                }
                return desc;
            }
        });
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    /**
     * 设置Y轴的值
     * @param max
     * @param min
     * @param labelCount
     */
    public void setYAxis(float max, float min, int labelCount, int color) {
        // The fixed minimum and maximum stop the library from auto-scaling the axis to the data.
        leftAxis.setAxisMaximum(max);
        leftAxis.setAxisMinimum(min);
        leftAxis.setTextColor(color);
        leftAxis.setGridColor(color);
        leftAxis.setLabelCount(labelCount);
        leftAxis.setDrawAxisLine(false);
    }
}
