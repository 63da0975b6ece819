/*
 * Vertical 0..100 bar that fills from the bottom. setProgress clamps the value and redraws without
 * a callback. Touch handling turns the finger height into a progress value, passes it through
 * setProgress, and then reports it with isFinish true only on ACTION_UP.
 */
package com.galmevo.view.custom.light;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直亮度条：自下而上 0~100，拖动调节并回调。
 */
public class LightVerticalSeekBar extends View {

    /**
     * 亮度变化监听
     */
    public interface OnProgressChangeListener {
        /**
         * @param progress 亮度 0~100
         * @param isFinish 是否为手指抬起时的最终值
         */
        void progressChangeListener(int progress, boolean isFinish);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Starts full at 100.
     */
    private int mProgress = 100;
    private OnProgressChangeListener mListener;

    public LightVerticalSeekBar(Context context) {
        this(context, null);
    }

    public LightVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    public int getProgress() {
        return mProgress;
    }

    /** 设置亮度(不回调) */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Corner radius of half the width gives rounded ends to both the translucent track and the
        // white fill.
        float r = w / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(0x33000000);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // Fill top sits progress percent up from the bottom, e.g. h=200 and progress 30 gives top
        // 140.
        mRect.set(0, h - h * mProgress / 100f, w, h);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(mRect, r, r, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            // Cancel and other actions go to the default handling without a callback.
            return super.onTouchEvent(event);
        }
        if (getParent() != null) {
            // Holds off parent interception while dragging and releases it on up.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
        }
        float h = Math.max(1, getHeight());
        // Height above the bottom as a percent, e.g. h=200 and y=50 gives 75; touches above the
        // top or below the bottom clamp to 100 or 0.
        setProgress(Math.round((h - event.getY()) / h * 100));
        if (mListener != null) {
            // Reports the clamped value on every event, even when it did not change.
            mListener.progressChangeListener(mProgress, action == MotionEvent.ACTION_UP);
        }
        return true;
    }
}
