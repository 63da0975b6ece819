package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart (not served; own code, only the members the project calls): turns
 * an axis or data value into its label. The default prints the value, without ".0" for whole
 * numbers.
 */
public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.valueOf(value);
    }
}
