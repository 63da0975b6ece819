/*
 * Shows a numeric string by counting up from zero to that value over one second, then shows the
 * exact string passed in. Text that does not parse as a float is shown at once. Each call cancels
 * any count still running, and detaching from the window jumps straight to the final text.
 */
package com.galmevo.mcblightenv.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字滚动显示的文本控件: 设置一个数值文本时, 从 0 滚动到该值(保留同样的小数位数), 最后显示的就是
 * 设置的文本; 不是数值的文本(如 "—")直接显示.
 */
public class CountNumberView extends TextView {
    /** 滚动时长 ms */
    private static final long COUNT_DURATION = 1000;

    /**
     * Animator for the count in progress, or null when none is running. The next setText cancels
     * it and a detach ends it.
     */
    private ValueAnimator mAnimator;

    public CountNumberView(Context context) {
        super(context);
    }

    public CountNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示文本, 数值从 0 滚动到目标值
     * @param text 显示的文本
     */
    public void setText(final String text) {
        // Cancelling first stops the older listener from overwriting the new text with stale
        // numbers.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        final float target;
        try {
            // Float.parseFloat throws NumberFormatException for non-numeric text and
            // NullPointerException for null, so both cases are shown as they are.
            target = Float.parseFloat(text);
        } catch (NumberFormatException | NullPointerException e) {
            super.setText(text);
            return;
        }
        int dot = text.indexOf('.');
        // Counts the characters after the first dot. For "12.50", dot is 2 and 5 - 2 - 1 gives 2
        // decimals, so frames read like "6.25". For "37" there are 0 decimals and frames show
        // whole numbers.
        final int decimals = dot < 0 ? 0 : text.length() - dot - 1;
        mAnimator = ValueAnimator.ofFloat(0f, target);
        mAnimator.setDuration(COUNT_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // On the last frame the caller's own string is shown, so its exact formatting,
                // trailing zeros included, is kept.
                if (animation.getAnimatedFraction() >= 1f) {
                    CountNumberView.super.setText(text);
                    return;
                }
                float v = (Float) animation.getAnimatedValue();
                // The int cast truncates toward zero, so 37.8 displays as 37. Locale.US keeps the
                // dot as the decimal separator.
                CountNumberView.super.setText(decimals == 0 ? String.valueOf((int) v)
                        : String.format(java.util.Locale.US, "%." + decimals + "f", v));
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口时直接显示最终值
        if (mAnimator != null) {
            // end() jumps to the final frame, which runs the update listener with fraction 1 and
            // so shows the full text.
            mAnimator.end();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
