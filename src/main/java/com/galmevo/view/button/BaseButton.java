/*
 * A clickable view that draws a background shape in its normal or pressed color, then a centered,
 * tinted icon on top. The setters only store state and invalidate. drawableStateChanged also
 * invalidates, so a press or release triggers a redraw. onDraw rebuilds every paint setting, bound
 * and tint from the current fields each time, so setters may be called in any order.
 */
package com.galmevo.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图标按钮：按形状(矩形/圆角/圆形)和样式(描边/填充)画背景，中间画图标。
 */
public class BaseButton extends View {
    /** 形状: 矩形 */
    public static final int SHAPE_RECT = 1;
    /** 形状: 圆角矩形 */
    public static final int SHAPE_ROUND_RECT = 2;
    /** 形状: 圆形 */
    public static final int SHAPE_CIRCLE = 3;
    /** 样式: 描边 */
    public static final int STYLE_STROKE = 1;
    /** 样式: 填充 */
    public static final int STYLE_FILL = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * The defaults give a filled circle in the same blue for both the normal and pressed states.
     */
    private int mShape = SHAPE_CIRCLE;
    private int mStyle = STYLE_FILL;
    @ColorInt private int mColor = 0xFF2196F3;
    @ColorInt private int mPressedColor = 0xFF2196F3;
    /** 图标着色, 0: 填充样式下为白色, 描边样式下为背景色 */
    @ColorInt private int mImgFiltColor = 0;
    private Drawable mImage;

    public BaseButton(Context context) {
        this(context, null);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setShape(int shape) {
        mShape = shape;
        invalidate();
    }

    public void setStyle(int style) {
        mStyle = style;
        invalidate();
    }

    /** 常态与按下颜色相同 */
    public void setColor(@ColorInt int color) {
        setColors(color, color);
    }

    public void setColors(@ColorInt int normal, @ColorInt int pressed) {
        mColor = normal;
        mPressedColor = pressed;
        invalidate();
    }

    public void setImageRid(@DrawableRes int rid) {
        // Passing rid 0 removes the icon. mutate() gives this view its own drawable state, so the
        // color filter set in onDraw does not spread to other users of the same resource.
        mImage = rid == 0 ? null : ContextCompat.getDrawable(getContext(), rid);
        if (mImage != null) {
            mImage = mImage.mutate();
        }
        invalidate();
    }

    public void setImgFiltColor(@ColorInt int color) {
        mImgFiltColor = color;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Without this, changes to the pressed state would not redraw, and onDraw would keep
        // showing the old color.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = isPressed() ? mPressedColor : mColor;
        // The stroke is the display density in pixels, but at least 1px, so 2px on a density-2.0
        // screen. The rect is inset by that amount so a stroked edge stays inside the view bounds.
        float stroke = Math.max(1f, getResources().getDisplayMetrics().density);
        mPaint.setColor(color);
        mPaint.setStyle(mStyle == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
        mPaint.setStrokeWidth(stroke);
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        if (mShape == SHAPE_CIRCLE) {
            // The radius is half the smaller inset side. For example, a 100x80 view with a 2px
            // stroke gives a 96x76 rect, so the radius is 38 around the point (50, 40).
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(mRect.width(), mRect.height()) / 2f, mPaint);
        } else if (mShape == SHAPE_ROUND_RECT) {
            // The corner radius is a quarter of the smaller inset side, so a 96x76 rect gets 19px
            // corners.
            float r = Math.min(mRect.width(), mRect.height()) / 4f;
            canvas.drawRoundRect(mRect, r, r, mPaint);
        } else {
            // Any shape value other than circle or round rect, including SHAPE_RECT, lands here as
            // a plain rectangle.
            canvas.drawRect(mRect, mPaint);
        }
        if (mImage != null) {
            // The icon is a square, 60% of the smaller view side, centered. For a 100x80 view,
            // size is 48, left is 26 and top is 16.
            int size = (int) (Math.min(getWidth(), getHeight()) * 0.6f);
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            mImage.setBounds(left, top, left + size, top + size);
            // An explicit tint wins. Otherwise a stroked button tints the icon with the current,
            // press-aware shape color, and a filled button uses white so the icon stands out on
            // the fill. SRC_IN keeps the icon's alpha shape and paints it in the tint.
            int tint = mImgFiltColor != 0 ? mImgFiltColor : (mStyle == STYLE_STROKE ? color : 0xFFFFFFFF);
            mImage.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));
            mImage.draw(canvas);
        }
    }
}
