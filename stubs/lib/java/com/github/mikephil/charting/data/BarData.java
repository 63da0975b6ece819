package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served; own code, only the members the project calls): the bar
 * sets of a bar chart and the bar width in x-axis units.
 */
public class BarData extends ChartData<IBarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    /** bars reach half their width beyond their x value */
    @Override
    public float getXMin() {
        return super.getXMin() - mBarWidth / 2f;
    }

    @Override
    public float getXMax() {
        return super.getXMax() + mBarWidth / 2f;
    }
}
