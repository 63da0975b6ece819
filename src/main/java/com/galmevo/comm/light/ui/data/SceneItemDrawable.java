/*
 * Drawable that fills its bounds with the given colors. One color gives a solid paint and several
 * give an evenly spaced left-to-right gradient. It draws a rectangle by default, or a centered
 * circle when it is not a background.
 */
package com.galmevo.comm.light.ui.data;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 场景颜色块: 一种颜色画实色, 多种颜色画横向渐变; 作背景时(setmIsbg(true))填满, 否则画成圆
 */
public class SceneItemDrawable extends Drawable {
    private final int[] mColors;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsbg = true;
    private int mAlpha = 255;

    public SceneItemDrawable(int[] colors) {
        mColors = colors;
    }

    public void setmIsbg(boolean isbg) {
        mIsbg = isbg;
    }

    /**
     * 作为背景或图片放到 view 上
     */
    public void attachView(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(this);
        } else {
            view.setBackground(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Null or empty colors, or zero-size bounds, draw nothing.
        if (mColors == null || mColors.length == 0 || b.isEmpty()) {
            return;
        }
        if (mColors.length == 1) {
            mPaint.setShader(null);
            mPaint.setColor(mColors[0]);
            // The color's alpha is scaled by the drawable alpha: 0x80 (128) at alpha 127 gives
            // 128*127/255 = 63.
            mPaint.setAlpha((mColors[0] >>> 24) * mAlpha / 255);
        } else {
            mPaint.setShader(new LinearGradient(b.left, 0, b.right, 0, mColors, null, Shader.TileMode.CLAMP));
        }
        if (mIsbg) {
            canvas.drawRect(new RectF(b), mPaint);
        } else {
            // The radius is half the shorter side: 100x60 bounds give a circle of radius 30
            // centered in them.
            float r = Math.min(b.width(), b.height()) / 2f;
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        // The gradient path keeps this paint alpha; the solid path recomputes alpha from mAlpha on
        // each draw.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
