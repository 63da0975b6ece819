/*
 * Line chart from the MPAndroidChart library whose only change is touch handling: on press, move
 * and release it tells the parent it may intercept touches, then hands the event to the library's
 * normal chart handling. Other actions, such as cancel, go straight to the library.
 */
package com.galmevo.mcblightenv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

public class CustomLineChart extends LineChart {
    public CustomLineChart(Context context) {
        super(context);
    }

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        switch (evt.getAction())
        {
            /**
             * 手指按下、移动的时候,允许父视图拦截事件
             */
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            {
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            /**
             * 手指离开的时候,允许父视图拦截事件
             */
            case MotionEvent.ACTION_UP:
            {
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        // The library's result is returned unchanged, so the chart still reports consuming the
        // gestures it handles.
        return super.onTouchEvent(evt);
    }
}
