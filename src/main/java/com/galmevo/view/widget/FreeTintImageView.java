/*
 * An ImageView that tints its image with a color filter picked from a ColorStateList. The color is
 * chosen again whenever the view's drawable state changes. The view can also draw a red dot in its
 * top-right corner. setTintColor wraps a single color in a list, while a null list clears the
 * filter and stops further tinting.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 可自由着色的图片：单色着色或随状态变化的着色，右上角可显示小红点。
 */
public class FreeTintImageView extends AppCompatImageView {
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList mTintList = null;
    private boolean mBadgeVisible = false;

    public FreeTintImageView(Context context) {
        this(context, null);
    }

    public FreeTintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot color is always red.
        mBadgePaint.setColor(Color.RED);
    }

    /** 单色着色 */
    public void setTintColor(@ColorInt int color) {
        setColorStateList(ColorStateList.valueOf(color));
    }

    /** 随状态变化的着色, null 清除着色 */
    public void setColorStateList(ColorStateList list) {
        mTintList = list;
        // The filter is cleared only for null; with a list, applyTint overwrites it.
        if (list == null) {
            clearColorFilter();
        }
        applyTint();
    }

    @Override
    protected void drawableStateChanged() {
        // Runs on state changes such as pressed or focused, so the tint follows the current state.
        super.drawableStateChanged();
        applyTint();
    }

    /** 无着色列表时不动颜色过滤 (调用者可自行设置) */
    private void applyTint() {
        if (mTintList != null) {
            // Uses the list's default color when no state matches.
            setColorFilter(mTintList.getColorForState(getDrawableState(), mTintList.getDefaultColor()));
        }
    }

    public void setBadgeVisible(boolean visible) {
        mBadgeVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgeVisible) {
            // The radius is a tenth of the smaller side, but at least 3 px; for example, a 48x48
            // view gets 4.8 px and a 20x20 view gets 3 px.
            float r = Math.max(3f, Math.min(getWidth(), getHeight()) / 10f);
            // Drawn after super.onDraw, so the dot sits on top of the image and touches its top
            // and right edges.
            canvas.drawCircle(getWidth() - r, r, r, mBadgePaint);
        }
    }
}
