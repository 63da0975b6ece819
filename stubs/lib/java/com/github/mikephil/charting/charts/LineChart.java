/*
 * Draws each set's line, its fill and the circles at its points inside the plot area that the base
 * class clips.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stand-in for MPAndroidChart (not served; own code, only the members the project calls): draws
 * each line of its LineData, straight or smoothed, its fill down to the base (a drawable
 * stretched over the plot, or the fill colour) and the circles at its points.
 */
public class LineChart extends BarLineChartBase<LineData> {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) {
            int n = visibleCount(set);
            if (n == 0) {
                continue;
            }
            float[] xs = new float[n];
            float[] ys = new float[n];
            float base = valueBase();
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                xs[i] = xPx(e.getX());
                ys[i] = yPx(base + (e.getY() - base) * mPhaseY);
            }
            // Every mode other than CUBIC_BEZIER, including stepped and horizontal bezier, gives
            // straight segments here, unlike MPAndroidChart.
            Path line = linePath(xs, ys, n, set.getMode() == LineDataSet.Mode.CUBIC_BEZIER);
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                float baseY = yPx(base);
                fill.lineTo(xs[n - 1], baseY);
                fill.lineTo(xs[0], baseY);
                fill.close();
                Drawable d = set.getFillDrawable();
                if (d != null) {
                    canvas.save();
                    canvas.clipPath(fill);
                    d.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
                    d.setAlpha(set.getFillAlpha());
                    d.draw(canvas);
                    canvas.restore();
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getFillColor());
                    mPaint.setAlpha(set.getFillAlpha());
                    canvas.drawPath(fill, mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, mPaint);
            if (set.isDrawCirclesEnabled()) {
                float r = dp(set.getCircleRadius());
                for (int i = 0; i < n; i++) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(xs[i], ys[i], r, mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        // The hole is always white and half the circle radius, while
                        // MPAndroidChart takes both from the set.
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(xs[i], ys[i], r / 2f, mPaint);
                    }
                }
            }
        }
    }
}
