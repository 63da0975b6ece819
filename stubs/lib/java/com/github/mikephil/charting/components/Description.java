package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served; own code, only the members the project calls): a text
 * drawn at the bottom right of the chart.
 */
public class Description extends ComponentBase {
    private String mText = "Description Label";

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
