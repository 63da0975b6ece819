/*
 * Fills its bounds with two stacked solid colours, drawing the bottom colour and then the top
 * colour over it with one shared paint. Each colour's own alpha is scaled by the drawable-wide
 * alpha, and a colour filter, when set, applies to both layers.
 */
package com.galmevo.view.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 两种颜色叠加的纯色背景：先画底色，再画(通常半透明的)上层颜色。
 */
public class MixColorDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @ColorInt
    private final int mBottomColor;
    @ColorInt
    private final int mTopColor;
    private int mAlpha = 255;

    public MixColorDrawable(@ColorInt int bottomColor, @ColorInt int topColor) {
        mBottomColor = bottomColor;
        mTopColor = topColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // setColor resets the paint alpha to the colour's own, so the scaled alpha has to be set
        // after it.
        mPaint.setColor(mBottomColor);
        // Scales the colour's alpha byte by mAlpha: 0x80 (128) at drawable alpha 255 stays 128; at
        // 127 it gives 128*127/255 = 63.
        mPaint.setAlpha((mBottomColor >>> 24) * mAlpha / 255);
        canvas.drawRect(getBounds(), mPaint);
        mPaint.setColor(mTopColor);
        mPaint.setAlpha((mTopColor >>> 24) * mAlpha / 255);
        canvas.drawRect(getBounds(), mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported opaque only when the bottom colour's alpha byte is 0xFF; otherwise translucent.
        return (mBottomColor >>> 24) == 0xFF ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
