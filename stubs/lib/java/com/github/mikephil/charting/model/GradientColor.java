package com.github.mikephil.charting.model;

/**
 * Stand-in for MPAndroidChart (not served; own code, only the members the project calls): the
 * start and end colour of a bar's vertical gradient (start at the base, end at the top).
 */
public class GradientColor {
    private final int mStartColor;
    private final int mEndColor;

    public GradientColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
    }

    public int getStartColor() {
        return mStartColor;
    }

    public int getEndColor() {
        return mEndColor;
    }
}
