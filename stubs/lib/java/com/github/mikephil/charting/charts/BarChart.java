package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served; own code, only the members the project calls): draws
 * each bar of its BarData, barWidth wide around its x, from 0 to its y, in the set's colour or
 * its gradient (start colour at the base, end colour at the top).
 */
public class BarChart extends BarLineChartBase<BarData> {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return mData;
    }

    /** bars stand on 0 */
    @Override
    protected float dataYMin() {
        return Math.min(0f, mData.getYMin());
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        float base = valueBase();
        float baseY = yPx(base);
        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            int n = visibleCount(set);
            List<GradientColor> gradients = set.getGradientColors();
            for (int i = 0; i < n; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = xPx(e.getX() - half);
                float right = xPx(e.getX() + half);
                float top = yPx(base + (e.getY() - base) * mPhaseY);
                if (gradients != null && !gradients.isEmpty()) {
                    GradientColor g = gradients.get(i % gradients.size());
                    mPaint.setShader(new LinearGradient(left, baseY, left, top,
                            g.getStartColor(), g.getEndColor(), Shader.TileMode.CLAMP));
                } else {
                    mPaint.setShader(null);
                    mPaint.setColor(set.getColor());
                }
                canvas.drawRect(left, Math.min(top, baseY), right, Math.max(top, baseY), mPaint);
            }
        }
        mPaint.setShader(null);
    }
}
