/*
 * Battery icon view that draws either a supplied level-list drawable or an outlined battery body
 * with a cap and an inner bar whose width follows mLevel. The setters only store state and
 * invalidate. onDraw recomputes all geometry from the padded size on each pass. setMacbeeV2Power
 * stores a level and clears the charging flag, while setBatteryCharging sets it. Charging shows a
 * full bar with a white slash, or drawable level 100 when a drawable is set.
 */
package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电池电量图标：电池外框内按电量百分比填充；充电时画闪电斜线。
 * 设置了电量 level-list 图片时改用图片的 level(0~100)显示。
 */
public class SlashBatteryView extends View {
    /** 低电量阈值(%) */
    private static final int LOW_LEVEL = 20;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    @ColorInt
    private int mNormalColor = 0xFF4CAF50;
    /**
     * When true, levels at or below LOW_LEVEL are drawn red, except while charging.
     */
    private boolean mColorfulLevel = false;
    /**
     * Set only by setBatteryCharging and cleared only by a setMacbeeV2Power call that accepts its
     * level.
     */
    private boolean mCharging = false;
    /** 电量(%) */
    private int mLevel = 0;
    private Drawable mLevelDrawable;

    public SlashBatteryView(Context context) {
        this(context, null);
    }

    public SlashBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColor(@ColorInt int color) {
        mNormalColor = color;
        invalidate();
    }

    /** 按电量高低使用不同颜色(低电量红色) */
    public void setColorfulLevelEnable(boolean enable) {
        mColorfulLevel = enable;
        invalidate();
    }

    /** 使用 level-list 图片显示电量 */
    public void setBatteryLevelRid(@DrawableRes int rid) {
        // Resource id 0 drops the drawable, and onDraw returns to drawing the outline.
        mLevelDrawable = rid == 0 ? null : ContextCompat.getDrawable(getContext(), rid);
        invalidate();
    }

    /** 显示充电状态 */
    public void setBatteryCharging() {
        mCharging = true;
        invalidate();
    }

    /**
     * 设置电量
     *
     * @param level 电量百分比
     * @return 电量是否有效(1~100), 无效时不改变显示
     */
    public boolean setMacbeeV2Power(float level) {
        // Rejects zero, negatives and values over 100 without touching any state, so the old level
        // and charging flag stay shown.
        if (level <= 0 || level > 100) {
            return false;
        }
        mCharging = false;
        // Rounded to the nearest whole percent, e.g. 0.4 is accepted but stored as 0, and 99.6
        // becomes 100.
        mLevel = Math.round(level);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        if (mLevelDrawable != null) {
            mLevelDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
            // The drawable receives a level in 0..100 rather than the framework's usual 0..10000,
            // so its level-list items must be keyed on that range.
            mLevelDrawable.setLevel(mCharging ? 100 : mLevel);
            mLevelDrawable.draw(canvas);
            return;
        }
        int color = mColorfulLevel && !mCharging && mLevel <= LOW_LEVEL ? Color.RED : mNormalColor;
        // Worked example with no padding, w=60 and h=40: stroke=4 and capW=5.
        float stroke = Math.max(1f, h / 10f);
        float capW = w / 12f;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        // Body rectangle inset by half a stroke so the whole outline stays inside the view; its
        // right edge leaves capW for the cap, e.g. left 2, right 60-5-2=53.
        mRect.set(getPaddingLeft() + stroke / 2, getPaddingTop() + stroke / 2,
                getPaddingLeft() + w - capW - stroke / 2, getPaddingTop() + h - stroke / 2);
        canvas.drawRoundRect(mRect, stroke, stroke, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // Cap spans from the body's outer right edge to the view's right edge, over the middle
        // third of the height.
        canvas.drawRect(mRect.right + stroke / 2, getPaddingTop() + h / 3f,
                getPaddingLeft() + w, getPaddingTop() + h * 2 / 3f, mPaint);
        float inner = stroke * 1.5f;
        float fullW = mRect.width() - inner * 2;
        // Bar inset 1.5 strokes inside the body: with body width 51 and stroke 4, inner=6 and
        // fullW=39, so level 50 fills 19.5 px.
        float fillW = mCharging ? fullW : fullW * mLevel / 100f;
        canvas.drawRect(mRect.left + inner, mRect.top + inner, mRect.left + inner + fillW,
                mRect.bottom - inner, mPaint);
        if (mCharging) {
            // 闪电斜线
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(stroke);
            // Slash runs from the upper right to the lower left of the body centre and spans a
            // third of the body width.
            canvas.drawLine(mRect.centerX() + mRect.width() / 6, mRect.top + inner,
                    mRect.centerX() - mRect.width() / 6, mRect.bottom - inner, mPaint);
        }
    }
}
