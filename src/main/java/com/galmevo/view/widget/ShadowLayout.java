/*
 * Draws a rounded card, with an optional drop shadow, behind the container's children. Padding
 * equal to mShadowDistance is set on every side, and onDraw fills the area inside that padding. It
 * draws a shadow-casting rounded rectangle first, then the background drawable or color.
 * FrameLayout then draws the children on top. Setters store a value and invalidate, and changing
 * the distance also resets the padding, replacing any padding the caller set. A press can shrink
 * the whole view through mTouchScale.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;

/**
 * 带阴影的卡片容器：在内容四周留出 shadowDistance 的空间，画出带偏移和模糊的阴影，
 * 阴影上方画卡片背景(颜色或 Drawable)，子视图放在卡片内。
 */
public class ShadowLayout extends FrameLayout {
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCardRect = new RectF();

    @ColorInt
    private int mShadowColor = 0x33000000;
    /** 阴影模糊半径 */
    private float mShadowRadius;
    /** 卡片四周留给阴影的距离 */
    private float mShadowDistance;
    private float mShadowDx = 0;
    private float mShadowDy = 0;
    /** 卡片圆角 */
    private float mCornerRadius;
    /** 是否画阴影 */
    private boolean mShadowed = true;
    @ColorInt
    private int mBgColor = Color.TRANSPARENT;
    private Drawable mBgDrawable = null;
    /** 按下时的缩放, 1 表示不缩放 */
    private float mTouchScale = 1.0f;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are given in dp and converted to pixels here; on a density-2 screen the blur is
        // 16px, the margin 8px and the corner 16px. XML attributes then override them.
        float density = context.getResources().getDisplayMetrics().density;
        mShadowRadius = 8 * density;
        mShadowDistance = 4 * density;
        mCornerRadius = 8 * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
            mShadowColor = a.getColor(R.styleable.ShadowLayout_sl_shadow_color, mShadowColor);
            mShadowRadius = a.getDimension(R.styleable.ShadowLayout_sl_shadow_radius, mShadowRadius);
            mShadowDistance = a.getDimension(R.styleable.ShadowLayout_sl_shadow_distance, mShadowDistance);
            mShadowDx = a.getDimension(R.styleable.ShadowLayout_sl_shadow_dx, mShadowDx);
            mShadowDy = a.getDimension(R.styleable.ShadowLayout_sl_shadow_dy, mShadowDy);
            mCornerRadius = a.getDimension(R.styleable.ShadowLayout_sl_corner_radius, mCornerRadius);
            mShadowed = a.getBoolean(R.styleable.ShadowLayout_sl_shadowed, mShadowed);
            mBgColor = a.getColor(R.styleable.ShadowLayout_sl_bg_color, mBgColor);
            a.recycle();
        }
        // FrameLayout skips onDraw by default, so this flag must be cleared for the card and
        // shadow to be painted.
        setWillNotDraw(false);
        // 阴影层需要软件绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setStyle(Paint.Style.FILL);
        updatePadding();
    }

    private void updatePadding() {
        int pad = Math.round(mShadowDistance);
        setPadding(pad, pad, pad, pad);
        invalidate();
    }

    public void setShadowColor(@ColorInt int color) {
        mShadowColor = color;
        invalidate();
    }

    public void setShadowRadius(float radius) {
        mShadowRadius = radius;
        invalidate();
    }

    public void setShadowDistance(float distance) {
        mShadowDistance = distance;
        updatePadding();
    }

    public void setShadowDx(float dx) {
        mShadowDx = dx;
        invalidate();
    }

    public void setShadowDy(float dy) {
        mShadowDy = dy;
        invalidate();
    }

    /**
     * 是否显示阴影
     */
    public void setIsShadowed(boolean shadowed) {
        mShadowed = shadowed;
        invalidate();
    }

    public boolean isShadowed() {
        return mShadowed;
    }

    /**
     * 卡片背景 Drawable, 覆盖背景颜色
     */
    public void setShadowBackground(Drawable drawable) {
        // Setting a drawable leaves mBgColor in place, and mBgColor still picks the shadow fill.
        // Passing null falls back to drawing the color.
        mBgDrawable = drawable;
        invalidate();
    }

    /**
     * 卡片背景颜色
     */
    public void setShadowBackgroundColor(@ColorInt int color) {
        mBgColor = color;
        mBgDrawable = null;
        invalidate();
    }

    /**
     * 按下时的缩放比例(如 0.9), 1 不缩放
     */
    public void setTouchScale(float scale) {
        mTouchScale = scale;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Nothing changes at the default scale of 1.0. ACTION_DOWN shrinks the view, and only UP
        // or CANCEL restores it, so dragging a finger off the view keeps it shrunk until release.
        // The scale is applied before super, so it happens whether or not a child consumes the
        // event.
        if (mTouchScale != 1.0f) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                setScaleX(mTouchScale);
                setScaleY(mTouchScale);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setScaleX(1.0f);
                setScaleY(1.0f);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The card is the view minus its padding; for example, a 100x60 view with 8px padding
        // gives a card from (8,8) to (92,52).
        mCardRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // Nothing is drawn before layout, or when the padding leaves the card no width or height.
        if (mCardRect.width() > 0 && mCardRect.height() > 0) {
            // The shadow step runs only when shadowing is on and the shadow color is not fully
            // transparent. The shape that casts the shadow is also painted, so it shows wherever
            // the card background drawn next is transparent.
            if (mShadowed && Color.alpha(mShadowColor) != 0) {
                // 没有背景色时用主题的卡片颜色
                int fill = Color.alpha(mBgColor) != 0 ? mBgColor
                        : UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, Color.WHITE);
                mShadowPaint.setColor(fill);
                // Android removes a shadow layer whose radius is 0, so the radius is kept at 0.1px
                // or more; this still draws a sharp shadow offset by dx and dy.
                mShadowPaint.setShadowLayer(Math.max(0.1f, mShadowRadius), mShadowDx, mShadowDy, mShadowColor);
                canvas.drawRoundRect(mCardRect, mCornerRadius, mCornerRadius, mShadowPaint);
            }
            // When a drawable is set, it replaces the color fill and is stretched to the card
            // bounds rounded to whole pixels. It is only given bounds and is not clipped to the
            // rounded corners.
            if (mBgDrawable != null) {
                mBgDrawable.setBounds(Math.round(mCardRect.left), Math.round(mCardRect.top),
                        Math.round(mCardRect.right), Math.round(mCardRect.bottom));
                mBgDrawable.draw(canvas);
            } else if (Color.alpha(mBgColor) != 0) {
                mBgPaint.setColor(mBgColor);
                canvas.drawRoundRect(mCardRect, mCornerRadius, mCornerRadius, mBgPaint);
            }
        }
        // Children are drawn afterwards, in dispatchDraw, so they appear above the card and its
        // shadow.
        super.onDraw(canvas);
    }
}
