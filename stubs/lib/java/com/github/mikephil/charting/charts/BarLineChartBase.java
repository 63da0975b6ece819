/*
 * Each draw recomputes the axis ranges from the data, lays out the plot area inside the axis
 * labels, and draws the grid, axis lines and labels, then the clipped data, the limit lines and
 * the values, using the Y ranges exactly as AxisBase returns them, without the top and bottom
 * space MPAndroidChart's Y axes add by default.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Stand-in for MPAndroidChart (not served; own code, only the members the project calls): a chart
 * with an X axis and a left and right Y axis. It lays the plot area out inside its labels, maps
 * values to pixels, and draws grid lines, axis lines, labels and limit lines before the data.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** the lowest value the Y axes take from the data (bars start at 0) */
    protected float dataYMin() {
        return mData.getYMin();
    }

    /** set the axis ranges from the data and what the caller fixed */
    protected void calcAxes() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        // Both Y axes take their range from all sets, whereas MPAndroidChart ranges each Y axis
        // only over the sets that depend on it.
        mAxisLeft.calculate(dataYMin(), mData.getYMax());
        mAxisRight.calculate(dataYMin(), mData.getYMax());
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()
                || axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART) {
            return 0;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float w = 0;
        for (float v : axis.getLabelValues()) {
            w = Math.max(w, mTextPaint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        }
        return w + dp(5);
    }

    /** the plot area: the fixed offsets, or the room the labels need */
    protected void calcContent() {
        if (mOffsets.left >= 0) {
            mContent.set(mOffsets.left, mOffsets.top, getWidth() - mOffsets.right, getHeight() - mOffsets.bottom);
            return;
        }
        float xText = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? dp(mXAxis.getTextSize()) + dp(6) : 0;
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        float pad = dp(5);
        mContent.set(pad + labelWidth(mAxisLeft), pad + (top ? xText : 0),
                getWidth() - pad - labelWidth(mAxisRight), getHeight() - pad - (bottom ? xText : 0));
    }

    protected float xPx(float x) {
        float range = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        return mContent.left + (x - mXAxis.mAxisMinimum) / range * mContent.width();
    }

    /**
     * Every point is placed by the left axis range, so sets tied to the right axis are not scaled
     * to it as MPAndroidChart does.
     */
    protected float yPx(float y) {
        float range = mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum;
        return mContent.bottom - (y - mAxisLeft.mAxisMinimum) / range * mContent.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        calcAxes();
        calcContent();
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);
        canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        canvas.restore();
        // Only the left axis's limit lines are drawn, while MPAndroidChart also draws those of the
        // X axis and the right axis.
        drawLimitLines(canvas, mAxisLeft);
        drawValues(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float[] values = axis.getLabelValues();
        mLinePaint.setStyle(Paint.Style.STROKE);
        if (axis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(axis.getGridColor());
            mLinePaint.setStrokeWidth(dp(1));
            for (float v : values) {
                float y = yPx(v);
                canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(axis.getAxisLineColor());
            float x = left ? mContent.left : mContent.right;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
        }
        if (axis.isDrawLabelsEnabled()) {
            mTextPaint.setColor(axis.getTextColor());
            mTextPaint.setTextSize(dp(axis.getTextSize()));
            boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
            mTextPaint.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left ? (outside ? mContent.left - dp(3) : mContent.left + dp(3))
                    : (outside ? mContent.right + dp(3) : mContent.right - dp(3));
            for (float v : values) {
                canvas.drawText(axis.getValueFormatter().getFormattedValue(v), x,
                        yPx(v) + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        float[] values = mXAxis.getLabelValues();
        // BOTH_SIDED labels are drawn only below the plot and TOP_INSIDE labels above it, whereas
        // MPAndroidChart draws them on both sides and inside the plot.
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        mLinePaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(mXAxis.getGridColor());
            mLinePaint.setStrokeWidth(dp(1));
            for (float v : values) {
                float x = xPx(v);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            float y = top ? mContent.top : mContent.bottom;
            canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
        }
        if (mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float y = top ? mContent.top - dp(4) : mContent.bottom + dp(4) + mTextPaint.getTextSize();
            for (float v : values) {
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(v), xPx(v), y, mTextPaint);
            }
        }
    }

    private void drawLimitLines(Canvas canvas, AxisBase axis) {
        for (LimitLine l : axis.getLimitLines()) {
            if (!l.isEnabled()) {
                continue;
            }
            float y = yPx(l.getLimit());
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(l.getLineColor());
            mLinePaint.setStrokeWidth(dp(l.getLineWidth()));
            canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
            if (l.getLabel() != null) {
                mTextPaint.setColor(l.getTextColor());
                mTextPaint.setTextSize(dp(l.getTextSize()));
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(l.getLabel(), mContent.right - dp(4), y - dp(4), mTextPaint);
            }
        }
    }

    /** value labels above the points of the sets that draw them, and their icons */
    private void drawValues(Canvas canvas) {
        // Values are drawn for any number of entries, without the maximum visible count that
        // MPAndroidChart applies.
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            int n = visibleCount(set);
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = xPx(e.getX());
                float y = yPx(valueBase() + (e.getY() - valueBase()) * mPhaseY);
                if (set.isDrawIconsEnabled() && e.getIcon() != null) {
                    Drawable icon = e.getIcon();
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) dp(8);
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) dp(8);
                    icon.setBounds((int) (x - w / 2f), (int) (y - h - dp(2)), (int) (x + w / 2f), (int) (y - dp(2)));
                    icon.draw(canvas);
                }
                if (set.isDrawValuesEnabled() && (set.getValueTextColor() >>> 24) != 0) {
                    mTextPaint.setColor(set.getValueTextColor());
                    mTextPaint.setTextSize(dp(set.getValueTextSize()));
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    String s = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(e.getY())
                            : mAxisLeft.getValueFormatter().getFormattedValue(e.getY());
                    canvas.drawText(s, x, y - dp(4), mTextPaint);
                }
            }
        }
    }

    /** how many entries of a set the X animation has reached */
    protected int visibleCount(IDataSet<? extends Entry> set) {
        return (int) Math.ceil(set.getEntryCount() * mPhaseX);
    }

    /** the value bars and fills grow from */
    protected float valueBase() {
        return Math.max(mAxisLeft.mAxisMinimum, Math.min(0f, mAxisLeft.mAxisMaximum));
    }

    protected abstract void drawData(Canvas canvas);

    /** a path through the points, straight or smoothed */
    protected Path linePath(float[] xs, float[] ys, int n, boolean cubic) {
        Path p = new Path();
        if (n == 0) {
            return p;
        }
        p.moveTo(xs[0], ys[0]);
        for (int i = 1; i < n; i++) {
            if (!cubic) {
                p.lineTo(xs[i], ys[i]);
                continue;
            }
            int prev = Math.max(0, i - 2);
            int next = Math.min(n - 1, i + 1);
            float c1x = xs[i - 1] + (xs[i] - xs[prev]) * 0.2f;
            float c1y = ys[i - 1] + (ys[i] - ys[prev]) * 0.2f;
            float c2x = xs[i] - (xs[next] - xs[i - 1]) * 0.2f;
            float c2y = ys[i] - (ys[next] - ys[i - 1]) * 0.2f;
            p.cubicTo(c1x, c1y, c2x, c2y, xs[i], ys[i]);
        }
        return p;
    }
}
