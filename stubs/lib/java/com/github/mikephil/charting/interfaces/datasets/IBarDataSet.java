package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served; own code, only the members the project calls): what a
 * bar chart reads from one set of bars.
 */
public interface IBarDataSet extends IDataSet<BarEntry> {
    /** the gradients of the bars, bar i uses gradient i modulo the count; null for a plain colour */
    List<GradientColor> getGradientColors();
}
