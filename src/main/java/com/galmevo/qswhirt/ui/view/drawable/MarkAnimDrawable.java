/*
 * Draws a view background with a pulsing marker: a filled circle at a chosen point, surrounded by
 * four expanding rings that fade as they grow. attachToView installs the drawable on a host view.
 * startAnimInViewPosition then turns a point inside any other view into host coordinates and
 * starts a looping ValueAnimator. Each animator frame stores its progress in mFac and invalidates
 * the host, whose redraw calls draw. stopAnim cancels the animator, so later draws paint only the
 * background colour.
 */
package com.galmevo.qswhirt.ui.view.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class MarkAnimDrawable extends Drawable {

    /** 插值 */
    private float mFac;
    /** 动画 */
    private ValueAnimator mAnimator;
    /** 圆 */
    private Paint mPaint;
    /** 背景 */
    private int mBackgroundColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_main_theme_bg, ThemeManager.getColor(R.color.comm_main));
    /** 动画圆半径最大值 */
    private int mAnimCircleRadMax = SysUtils.Dimen.dp2px(28);
    /** 动画圆半径开始值 */
    private int mAnimCircleRadMin = SysUtils.Dimen.dp2px(16);
    /** 颜色 */
    private int mAnimColor = 0xff186689;
    /** 动画原始位置 */
    private int mAnimX, mAnimY;
    /** 视图区域 */
    private Rect mRectMaster = new Rect();
    private Rect mRectAnim = new Rect();
    /** 环 */
    private Paint mRingPaint;
    private int mAnimStroke = SysUtils.Dimen.dp2px(1);
    /** view */
    private View mMaster;

    public MarkAnimDrawable() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mAnimColor);

        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mAnimStroke);
        mRingPaint.setColor(mAnimColor);
    }

    /**
     * Must be called before startAnimInViewPosition, which does nothing while no host is set. The
     * host also receives the invalidations that drive each frame.
     */
    public void attachToView(View v) {
        mMaster = v;
        mMaster.setBackgroundDrawable(this);
    }

    public void startAnim(View v) {
        if (v == null) return;
        // Uses the measured size to put the marker at the centre of v; before v has been measured,
        // both coordinates are 0.
        startAnimInViewPosition(v, v.getMeasuredWidth() / 2, v.getMeasuredHeight() / 2);
    }

    public void startAnimInViewPosition(View v, int posX, int posY) {
        if (mMaster == null || v == null) return;
        v.getGlobalVisibleRect(mRectAnim);
        mMaster.getGlobalVisibleRect(mRectMaster);
        // The offset between the two global rectangles translates the point into host coordinates:
        // a target left of 100, a host left of 40 and a posX of 20 give an x of 80.
        startAnim(mRectAnim.left - mRectMaster.left + posX, mRectAnim.top - mRectMaster.top + posY);
        Log.Tools.d("start anim view=%s, x=%d, y=%d", v.getClass().getName(), posX, posY);
    }

    private void startAnim(int posX, int posY) {
        mAnimX = posX;
        mAnimY = posY;

        // The animator is created only once. Later calls reuse it, and start() runs the same
        // 0-to-1 cycle again from the new position.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0, 1);
            mAnimator.setDuration(2000);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            // One pass takes 2000 ms and repeats without end, so the rings pulse until stopAnim
            // cancels the animator.
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFac = (float) animation.getAnimatedValue();
                    if (mMaster != null) {
                        mMaster.invalidate();
                    }
                }
            });
        }
        mAnimator.start();
    }

    public boolean isStarting() {
        return mAnimator != null && mAnimator.isRunning();
    }

    public void stopAnim() {
        Log.Tools.d("stop anim");
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
        // isStarting becomes false once the animator is cancelled, so from then on only the
        // background is painted.
        if (!isStarting()) return;
        // The offsets spread the four rings a quarter cycle, or 500 ms, apart.
        drawRing(canvas, 0);
        drawRing(canvas, 0.25f);
        drawRing(canvas, 0.5f);
        drawRing(canvas, 0.75f);
        canvas.drawCircle(mAnimX, mAnimY, mAnimCircleRadMin, mPaint);
    }

    private void drawRing(Canvas canvas, float offset) {
        // Progress is wrapped back into the range 0 to 1: with mFac at 0.9, the 0.25 ring gets an
        // f of 0.15, which is a small, fully opaque ring.
        float f = offset + mFac;
        if (f > 1) f -= 1;
        float val = 1;
        // Rings stay opaque up to 0.66 of the cycle and then fade toward zero alpha: an f of 0.8
        // gives a val of 0.4, which is an alpha of 102.
        if (f > 0.66f) val = (1 - f) * 2;
        mRingPaint.setAlpha((int) (val * 255));
        // The radius grows linearly from 0 up to the 28 dp maximum.
        canvas.drawCircle(mAnimX, mAnimY, mAnimCircleRadMax * f, mRingPaint);
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
