/*
 * Draws a ring progress indicator: a full background circle, a progress arc starting at twelve
 * o'clock and running clockwise, and the whole-number percentage centred inside. The ring fits the
 * smaller side of the view and is inset by half the stroke so it is not clipped. setMax keeps the
 * max at least 1, so the divisions in onDraw never divide by zero. setProgress clamps against
 * whatever max is set at the time of the call.
 */
package com.galmevo.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度条：灰色底环上按 progress/max 画出进度弧，中间显示百分比。
 */
public class CustomDonutProgress extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMax = 100;
    private int mProgress = 0;
    private int mUnfinishedColor = 0xFFDDDDDD;
    private int mFinishedColor = 0xFF2196F3;

    public CustomDonutProgress(Context context) {
        this(context, null);
    }

    public CustomDonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(6 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setColor(mFinishedColor);
    }

    public void setMax(int max) {
        // A max of zero or below becomes 1; progress already set is not clamped again here, so set
        // the max before the progress.
        mMax = max > 0 ? max : 1;
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    /** 进度, 限制在 [0, max] */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setFinishedStrokeColor(int color) {
        mFinishedColor = color;
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Example: a 200x100 view with an 18 px stroke gives size 100, left 50+9 = 59 and top 0+9
        // = 9, so the rect spans 59..141 by 9..91.
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        mRect.set(left, top, left + size - stroke, top + size - stroke);
        mRingPaint.setColor(mUnfinishedColor);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        mRingPaint.setColor(mFinishedColor);
        // Start angle -90 is the top; the sweep is 360*progress/max, e.g. 30 of 120 gives 90
        // degrees.
        canvas.drawArc(mRect, -90, 360f * mProgress / mMax, false, mRingPaint);
        // Integer division truncates: progress 1 of 3 shows 33%.
        String text = (mProgress * 100 / mMax) + "%";
        // Moves the baseline by half of ascent plus descent so the text is centred vertically
        // rather than resting on the middle line.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, baseline, mTextPaint);
    }
}
