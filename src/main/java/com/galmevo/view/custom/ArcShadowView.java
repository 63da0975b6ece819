/*
 * Draws an arc gauge: a row of dots along a 260 degree arc starting at 140 degrees, with a stroked
 * progress arc over them whose sweep animates to the current value. setLimit fixes the value range
 * and makes one dot per step, initPoints places the dots on the arc once the view has a size, and
 * setValue turns a value into a sweep angle, animates mArcAngle toward it and tells each dot
 * whether the progress has reached it. In float mode values are held doubled, so an odd value
 * marks a half step and dot sizes differ only in that mode. When the view is disabled only the
 * dots are drawn, each in its own color.
 */
package com.galmevo.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;

import java.util.Arrays;

public class ArcShadowView extends View {
    private static final int DEF_POINT_NUM = 15;
    private static final int DEF_COLOR = 0xFF2896FF;
    private static final int[] DEF_UNABLE_COLORS = { 0xFFF0F5F8, 0xFFC5CEDA};
    private static final int DEF_OFFSET_ANG = 140;
    private static final int DEF_SWEEP_ANG = 260;

    /**
     * Stroke width of the progress arc; it is also part of the inset in refreshPathData.
     */
    private int mPathWidth;

    /**
     * One dot per value step; setLimit sets it to mMaxValue - mMinValue + 1.
     */
    private int mPointNum = DEF_POINT_NUM;
    private int mPointRad;
    private int mBgPointColor = DEF_COLOR;
    private int[] mStrokeColor;

    private BlurMaskFilter mPathBlur;
    private int mBlurRad;

    /**
     * Last accepted value in caller units, so in float mode it is twice the step index.
     */
    private int mCurValue = 0;
    /**
     * Sweep currently drawn, moved by the animator toward the target set in setValue.
     */
    private float mArcAngle = 0;
    private float mLastSetValue = 0f;

    private Path mArcPath;
    private RectF mArcRect;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPointPaint;
    private ValueAnimator mValueAnim;

    private Pot[] mPoints;

    private boolean mFloatEnable;
    private boolean mFloatShowing;
    private int mMaxValue;
    private int mMinValue;
    /**
     * Radius multipliers for dots that the progress has or has not reached.
     */
    private static final float MAX_FAC = 2f;
    private static final float MIN_FAC = 1f;
    /**
     * Added to the caller's maximum before the range is stored, so the arc runs past the nominal
     * maximum.
     */
    private static final int MAX_OFFSET_VALUE = 5;
    private static final int DEF_MAX_VALUE = 30;

    public ArcShadowView(Context context) {
        this(context, null);
    }

    public ArcShadowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ArcShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPathWidth = ThemeManager.getDimens(R.dimen.dp_10);
        mPointRad = ThemeManager.getDimens(R.dimen.dp_2);
        mBlurRad = ThemeManager.getDimens(R.dimen.dp_6);
        mPaint.setDither(true);
        mPaint.setColor(DEF_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mPathWidth);

        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(mBgPointColor);

        mArcPath = new Path();
        mArcRect = new RectF();
        mPathBlur = new BlurMaskFilter(mBlurRad, BlurMaskFilter.Blur.NORMAL);

        mValueAnim = new ValueAnimator();
        mValueAnim.setDuration(200);
        mValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float nv = (float) animation.getAnimatedValue();
                mArcAngle = nv;
                invalidate();
            }
        });
        // With the defaults this sets the range 0..35 and 36 dots; the dots exist after this call
        // but have no positions yet, because mArcRect is still empty.
        setLimit(mFloatEnable, 0, DEF_MAX_VALUE);
        // Runs after the first layout, when the measured size is known, so the arc rectangle and
        // dot positions can be computed and the stored value shown.
        post(new Runnable() {
            @Override
            public void run() {
                refreshPathData(0, 0, getMeasuredWidth(), getMeasuredHeight());
                setValue(mCurValue);
            }
        });
    }

    /**
     * With force false only a changed dot count rebuilds the array; force true also recomputes
     * positions for the current size.
     */
    private void initPoints(boolean force) {
        boolean init = mPoints == null || mPoints.length != mPointNum;
        // 不需要初始化且不是强制初始化
        if (!init && !force) {
            return;
        }
        //初始化环绕点位置参数
        if (init) {
            mPoints = new Pot[mPointNum];
            for (int i = 0; i < mPointNum; i++) {
                // Each dot links to the one before it, which onAg reads in float mode.
                mPoints[i] = new Pot(i, i == 0 ? null : mPoints[i - 1]);
            }
        }
        // 需要在控件测量之后进行路径测量，计算背景环绕点的位置
        if (mArcRect.width() == 0 || mArcRect.height() == 0) {
            return;
        }
        // Angle between neighbouring dots; for 36 dots it is 260 / 35, about 7.43 degrees.
        // setLimit ensures there are at least two dots, so this never divides by zero.
        float anum = DEF_SWEEP_ANG / (mPointNum - 1f);
        float[] f2 = { 0, 0 };
        for (int i = 1; i < mPointNum; i++) {
            Path path = new Path();
            PathMeasure measure = new PathMeasure();
            // For each dot, builds an arc from the start to that dot's angle and takes the arc's
            // end point as the dot's position.
            path.addArc(mArcRect, DEF_OFFSET_ANG, i * anum);
            measure.setPath(path, false);
            if (i == mPointNum - 1) {
                // On the last pass, the full-length arc's start point gives the position of dot 0.
                measure.getPosTan(0, f2, null);
                mPoints[0].set(anum, 0, f2[0], f2[1]);
            }
            measure.getPosTan(measure.getLength(), f2, null);
            mPoints[i].set(anum, i * anum, f2[0], f2[1]);
        }
        // Applies the current value again so each dot's size follows the newly set angles.
        setValue(mCurValue);
        resetPaintShader();
    }

    private void resetPaintShader() {
        if (mStrokeColor == null || getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // With null positions the colors are spread evenly around the view's center.
        SweepGradient shader = new SweepGradient(width / 2, height / 2, mStrokeColor, null);
        Matrix matrix = new Matrix();
        // SweepGradient begins at 3 o'clock, so rotating by -90 degrees moves the start of the
        // gradient to 12 o'clock.
        matrix.setRotate(-90.0f);
        shader.setLocalMatrix(matrix);
        mPaint.setShader(shader);
        // Keeps the paint's plain color in step with the first gradient color.
        mPaint.setColor(mStrokeColor[0]);
    }

    public void setLimit(boolean floatEnable, int minValue, int maxValue) {
        // 最大值加上偏移值
        maxValue = maxValue + MAX_OFFSET_VALUE;
        // 支持浮点需要除以2
        maxValue = (int) (floatEnable ? (maxValue / 2) : maxValue);
        minValue = floatEnable ? (minValue / 2) : minValue;
        // Ranges that are empty, reversed or negative are ignored and the old range stays.
        if (maxValue <= minValue || minValue < 0) {
            return;
        }
        // An unchanged range returns early, so the dots are not rebuilt for nothing.
        if (mFloatEnable == floatEnable && mMaxValue == maxValue && mMinValue == minValue) {
            return;
        }
        mFloatEnable = floatEnable;
        mMaxValue = maxValue;
        mMinValue = minValue;
        mPointNum = mMaxValue - mMinValue + 1;
        // Clamps the current value into the new range, comparing in step units and storing it back
        // doubled in float mode.
        int helperValue = mFloatEnable ? mCurValue / 2 : mCurValue;
        if (helperValue < mMinValue) {
            mCurValue = mFloatEnable ? mMinValue * 2 : mMinValue;
        }else if (helperValue > mMaxValue) {
            mCurValue = mFloatEnable ? mMaxValue * 2 : mMaxValue;
        }
        initPoints(false);
    }

    public void setValue(int value) {
        int helperValue = mFloatEnable ? value / 2 : value;
        // Values outside the range are ignored and mCurValue keeps its old value.
        if (helperValue < mMinValue || helperValue > mMaxValue || mPoints == null) {
            return;
        }
        mCurValue = value;
        mFloatShowing = mFloatEnable && value % 2 == 1;
        // Integer arithmetic truncates the result: value 10 in 0..35 gives 2600 / 35 = 74, not
        // 74.29.
        float angle = DEF_SWEEP_ANG  * (helperValue - mMinValue) / (mMaxValue - mMinValue);
        // Skips the animation only when none is running and the drawn sweep is already within a
        // degree of the target; otherwise it animates from wherever the sweep is, even
        // mid-animation, over 200 ms.
        if (!mValueAnim.isRunning() && isThisPoint(angle, mArcAngle)) {
            // 点位置没变化
        } else {
            mValueAnim.cancel();
            mValueAnim.setFloatValues(mArcAngle, angle);
            mValueAnim.start();
        }
        for (Pot pot : mPoints) {
            pot.onAg(angle);
        }
        mLastSetValue = angle;
        invalidate();
    }

    private boolean isThisPoint(float a, float b) {
        return Math.abs(a - b) < 1;
    }

    public void setProgressColor(int[] colorIds) {
        // 不是一个渐变色，也不是正确的数据，不支持进度条颜色设置
        if (colorIds == null || colorIds.length <= 1) {
            return;
        }
        // 传入的参数中，第一个颜色显示在进度条尾部，与绘图时需要是反向的，因此需要进行一次反转
        // 反转后，该数组即用于设置画笔的颜色渐变
        int[] reverseArr = new int[colorIds.length];
        // Fills reverseArr back to front, so {a, b, c} becomes {c, b, a}.
        for (int i = colorIds.length - 1; i >= 0; i--) {
            reverseArr[colorIds.length - 1 - i] = colorIds[i];
        }
        // 如果上次设置的进度条渐变色和本次数据相同，则舍弃
        if (Arrays.equals(reverseArr, mStrokeColor)) {
            return;
        }
        // 保存该进度条渐变色
        this.mStrokeColor = reverseArr;

        // 将Alpha设置为2/5的透明度，作为进度条背景颜色
        setProgressBackgroundColor(colorIds[colorIds.length - 1] & 0x66ffffff);

        // 修改进度条绘图颜色
        resetPaintShader();
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        mBgPointColor = color;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes the rectangle and dots only when the bounds really changed.
        if (changed) {
            refreshPathData(0, 0, right - left, bottom - top);
        }
    }

    private void refreshPathData(int left, int top, int right, int bottom) {
        // Insets the arc by the stroke width plus the blur radius so the blurred, round-capped
        // stroke stays inside the view.
        int padding = mBlurRad + mPathWidth;
        mArcRect.set(left + padding, top + padding,
                right - padding, bottom - padding);
        initPoints(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackgroundPoint(canvas);
        // A disabled view shows only the dots, with no progress arc.
        if (!isEnabled()) {
            return;
        }
        Path arcPath = mArcPath;
        arcPath.reset();
        arcPath.addArc(mArcRect, DEF_OFFSET_ANG, mArcAngle);
        // The first pass draws a blurred glow and the second draws the sharp stroke over it;
        // clearing the filter between passes also leaves the paint clean for the next frame.
        mPaint.setMaskFilter(mPathBlur);
        canvas.drawPath(arcPath, mPaint);
        mPaint.setMaskFilter(null);
        canvas.drawPath(arcPath, mPaint);
    }

    private void drawBackgroundPoint(Canvas canvas) {
        // Resets the shared paint on every enabled draw because disabled dots leave their own
        // color in it.
        if (isEnabled()) {
            mPointPaint.setColor(mBgPointColor);
        }
        for (Pot pot : mPoints) {
            pot.draw(canvas, mPointRad, mPointPaint);
        }
    }

    /**
     * One dot on the arc: its position, its angle from the arc start, a radius factor and a link
     * to the previous dot.
     */
    private class Pot {
        float span;
        float angle;
        float x;
        float y;
        float factor = 1;
        int id;
        Pot last;
        int mUnableColor;
        Pot(int id, Pot last) {
            this.id = id;
            this.last = last;
        }

        /**
         * Sets the dot large or small from the current target angle; the first dot is always
         * large.
         */
        void onAg(float ag) {
            // 如果是起始点没有factor变化
            if (last == null) {
                factor = MAX_FAC;
                return;
            } else if (mFloatEnable && mFloatShowing) {
                // Half-step display: a dot is large if the target has reached it, or if the target
                // is past or within a degree of the previous dot, so the dot just beyond the
                // progress end is enlarged too.
                if (ag >= angle) {
                    factor = MAX_FAC;
                    return;
                }
                if (!isThisPoint(last.angle, ag) && !(ag > last.angle)) {
                    factor = MIN_FAC;
                    return;
                }
                factor = MAX_FAC;
                return;
            }
            // The one degree tolerance absorbs the truncation in setValue, so dot 10 at 74.29
            // degrees still counts as reached by a target of 74.
            if (isThisPoint(ag, angle)) {
                factor = MAX_FAC;
                return;
            }
            factor = ag > angle ? MAX_FAC : MIN_FAC;
        }

        void set(float span, float angle, float x, float y) {
            this.span = span;
            this.angle = angle;
            this.x = x;
            this.y = y;
            // The disabled color is picked once, from DEF_UNABLE_COLORS and the dot's angle, and
            // kept through later layouts.
            if (mUnableColor == 0) {
                mUnableColor = UiUtils.View.getCacheColor(DEF_UNABLE_COLORS, angle, DEF_SWEEP_ANG);
            }
        }

        void draw(Canvas canvas, float baseRadius, Paint paint) {
            // Outside float mode every dot uses the base radius, whatever its factor.
            float fact = mFloatEnable ? factor : 1;
            if (!isEnabled()) {
                fact = 1;
                paint.setColor(mUnableColor);
            }
            canvas.drawCircle(x, y, baseRadius * fact, paint);
        }

    }
}
