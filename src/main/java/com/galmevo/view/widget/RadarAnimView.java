/*
 * Draws an animated radar on a view treated as square: a filled centre dot, four faint concentric
 * rings and a tinted sweep image rotated by the current angle, plus a shadowed centre text view
 * added as a child. One ValueAnimator runs from 0 to 360 degrees every 6 seconds and drives
 * setDegree. setDegree moves five sector boundaries relative to the sweep and may spawn a new
 * AnimPoint at the leading visible edge. Each point fades in, stays opaque, fades out and finally
 * removes itself, depending on where its fixed angle falls among those boundaries, while its own
 * animator grows three staggered ripples around it. The sweep is paused on detach and resumed on
 * reattach unless stopRtAnim was called.
 */
package com.galmevo.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.view.text.MediumBoldTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 主背景置雷达扫描动画view。
 *
 */
public class RadarAnimView extends FrameLayout {
    // 动画半径系数
    private final static float MAX_ANIM_RAD_FAC = 3.0f;

    // 相对位于当前进度查看扇区左右边界的距离(相对于旋转角度)
    private final static int SF_DEGREE_OFFSET_VISIBLE = 90; // 可视边界
    /**
     * calcDg adds these offsets to the sweep angle, but a point keeps the angle it was created at,
     * so as the sweep advances the point passes from the +90 visible edge through +45, -5 and -160
     * to -180, where it is recycled.
     */
    private final static int SF_DEGREE_OFFSET_ANIM_START = 45; // 入场动画左边界
    private final static int SF_DEGREE_OFFSET_ANIM_STOP = -5; // 消失动画右边界
    private final static int SF_DEGREE_OFFSET_ANIM_INVISIBLE = -160; // 不可视右边界
    private final static int SF_DEGREE_OFFSET_ANIM_RECYCLE = -180; // 回收边界

    private final static int SF_RING_NUM = 4; // 后景环个数
    private final static int SF_MAX_POINT = 3; // 最大动画点个数
    /**
     * A new point waits until the visible edge is more than 90 degrees past the newest point's
     * angle, which spreads the at most 3 points apart.
     */
    private final static int SF_MIN_SPACE = 90; // 动画点之间的最小间隔
    /**
     * Lower bound of the random radius fraction when the centre view is not visible.
     */
    private final static float SF_SCALE_OFFSET = 0.2f; // 中心不可见时动画点的最小半径比例

    private int mDgVisible;         // 当前视扇区
    private int mDgInvisible;       // 当前不可视扇区
    private int mDgRecycle;         // 当前点回收扇区
    private int mDgAnimBegin;       // 当前开始动画扇区
    private int mDgAnimEnd;         // 当前结束动画扇区
    /**
     * Unwrapped animator value used to rotate the sweep image; the int sector fields are derived
     * from its truncation.
     */
    private float mRadDegrees;      // 已旋转角度
    private Paint mPaint;

    private int mRingSize;          // 背景圆环线大小
    private int mPointRad;          // 动画光点半径
    private int mCenterPointRad;    // 中心点半径
    private int mMainColor;         // 主色
    private int mCenterViewSize;    // 中心logo view的边长

    private ShadowLayout mSlCenter;
    private TextView mTvCenter;

    /**
     * Holds points in creation order: generateAnimPoint treats the last entry as the newest, and a
     * point removes itself on reaching the recycle sector.
     */
    private List<AnimPoint> mAnimList = new LinkedList<>();

    private Random mRandom = new Random();

    private ValueAnimator mAnimator = new ValueAnimator();
    /**
     * Set only when detaching stops a running sweep, so onAttachedToWindow restarts only what was
     * running before.
     */
    private boolean mResumeOnAttach; // 脱离窗口时动画是否在运行
    private BitmapDrawable mRadarImg;

    public RadarAnimView(@NonNull Context context) {
        this(context, null);
    }

    public RadarAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // FrameLayout skips onDraw by default; without this the dot, rings, sweep and points would
        // never be drawn.
        setWillNotDraw(false);

        mCenterViewSize = ThemeManager.getDimens(R.dimen.dp_104);
        // 初始化公共资源
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingSize = ThemeManager.getDimens(R.dimen.dp_1);
        mPointRad = ThemeManager.getDimens(R.dimen.dp_3);
        mCenterPointRad = ThemeManager.getDimens(R.dimen.dp_6);

        // 此结果从0到360度
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float degrees = (float) animation.getAnimatedValue();
                setDegree(degrees);
            }
        });
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setFloatValues(0, 360);
        // One full turn every 6000 ms.
        mAnimator.setDuration(3000 * 2);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRadarImg = (BitmapDrawable) ThemeManager.getDrawable(R.drawable.bsvw_radar_view_bg);
        // initCenterText must run first, because setCircleColor (reached through initCenterColor)
        // sets the shadow colour on mSlCenter; while initCenterText runs mMainColor is still 0, so
        // the real shadow colour arrives only through setCircleColor.
        initCenterText();
        initCenterColor();
    }

    private void initCenterColor() {
        // Uses the theme colour attribute, falling back to the btn_main colour.
        setCircleColor(WuThemeManager.getManager().getColor(R.styleable.CustomTheme_color_ui_other_1, ThemeManager.getColor(R.color.btn_main)));
    }

    // 初始化中心文本控件
    private void initCenterText() {
        mSlCenter = new ShadowLayout(getContext());
        mSlCenter.setShadowColor(mMainColor & 0x66FFFFFF);
        mSlCenter.setShadowDistance(ThemeManager.getDimens(R.dimen.fmwk_dimen_4));
        mSlCenter.setShadowRadius(ThemeManager.getDimens(R.dimen.fmwk_dimen_10));
        mSlCenter.setIsShadowed(true);
        mTvCenter = new MediumBoldTextView(getContext());
        mTvCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager.getDimens(R.dimen.sp_30));
        mTvCenter.setTextColor(Colors.getSchemeColor(Colors.UiColorScheme.UiColor2));
        mTvCenter.setGravity(Gravity.CENTER);
        mTvCenter.setBackground(UiUtils.View.buildShapeStrokeCircleDrawable(0, Colors.getSchemeColor(Colors.UiColorScheme.OtherColor12), 0));
        mSlCenter.addView(mTvCenter, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A centred square of mCenterViewSize; generateAnimPoint reads the same size to keep new
        // points outside it while it is visible.
        LayoutParams params = new LayoutParams(mCenterViewSize, mCenterViewSize);
        params.gravity = Gravity.CENTER;
        addView(mSlCenter, params);
    }

    public void setCenterText(String text) {
        if (text != null) {
            mTvCenter.setText(text);
        }
    }

    public void setCenterViewVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the layout; the visibility also changes the minimum
        // point radius in generateAnimPoint.
        int status = visible ? View.VISIBLE : View.INVISIBLE;
        if (mSlCenter.getVisibility() != status) {
            mSlCenter.setVisibility(status);
        }
    }

    /**
     * 开始旋转动画
     */
    public void startRtAnim() {
        // Starting again restarts the sweep from 0 degrees; points already in the list keep their
        // angles.
        mAnimator.start();
    }

    /**
     * 停止旋转动画
     */
    public void stopRtAnim() {
        // Clearing the flag stops a later reattach from restarting a sweep that was stopped on
        // purpose.
        mResumeOnAttach = false;
        mAnimator.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResumeOnAttach) {
            mResumeOnAttach = false;
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator.isStarted()) {
            mResumeOnAttach = true;
            mAnimator.cancel();
        }
        // 取消所有点动画
        for (AnimPoint point : mAnimList) {
            point.mAnim.cancel();
            // Zero alpha makes draw skip the point until onDegreeChange sets its alpha again once
            // the sweep resumes.
            point.mainAlpha = 0;
        }
    }

    /**
     * 设置颜色
     * @param color
     */
    public void setCircleColor(int color) {
        // Points already created keep the colour their Paint got in the AnimPoint constructor;
        // only later points use the new value.
        mMainColor = color;
        // The mask keeps the RGB bits and ANDs the alpha with 0x66, e.g. an opaque 0xFF3366CC
        // becomes 0x663366CC.
        mSlCenter.setShadowColor(mMainColor & 0x66FFFFFF);
        if (mRadarImg != null) {
            // setTint exists from API 21 on; older versions get an SRC_IN filter that paints the
            // image's visible pixels with the colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mRadarImg.setTint(mMainColor);
            } else {
                mRadarImg.setColorFilter(new PorterDuffColorFilter(mMainColor, PorterDuff.Mode.SRC_IN));
            }
        }
        invalidate();
    }

    // 计算并生成一个动画点
    private void generateAnimPoint() {
        // No point can be placed before layout, since its position is derived from the measured
        // width.
        if (getMeasuredWidth() == 0) {
            return;
        }
        if (mAnimList.size() >= SF_MAX_POINT) {
            return;
        }
        // 当前可视角度与最后一个点距离足够远时才生成新点
        if (mAnimList.size() > 0) {
            AnimPoint last = mAnimList.get(mAnimList.size() - 1);
            // Skips while the visible edge still lies within 90 degrees after the newest point,
            // e.g. last at 100 and visible at 170 fall in [100,190], so no point is made.
            if (isInLoopLimit(calcDg(last.mDg, SF_MIN_SPACE), last.mDg, mDgVisible)) {
                return;
            }
        }

        float ctx = getMeasuredWidth() / 2.0f;
        float scaleOffset;
        if (mSlCenter.getVisibility() == View.VISIBLE) {
            // The centre view's radius as a fraction of the half-width, e.g. 104 / 2 / 200 = 0.26
            // for a 400 px wide view.
            scaleOffset = (mCenterViewSize / 2.0F) / ctx;
        } else {
            scaleOffset = SF_SCALE_OFFSET;
        }
        float scaleRange = 1.0f - scaleOffset;
        float fac = scaleOffset + mRandom.nextFloat() * scaleRange;
        // fac lies in [scaleOffset, 1), and subtracting the full ripple radius (3 × mPointRad)
        // keeps the ripple within the view edge; e.g. ctx 200, fac 0.63 and mPointRad 3 give rad
        // 126 - 9 = 117.
        double rad = fac * ctx - (mPointRad * MAX_ANIM_RAD_FAC);
        // The point sits at angle mDgVisible from (ctx, ctx), the same centre drawScanAnim uses.
        float x = (float) (rad * Math.cos(Math.toRadians(mDgVisible)));
        float y = (float) (rad * Math.sin(Math.toRadians(mDgVisible)));
        mAnimList.add(new AnimPoint(ctx + x, ctx + y, mDgVisible));
    }

    // 设置已旋转角度并刷新UI
    private void setDegree(float degrees) {
        // Each boundary is the truncated sweep angle plus its offset, wrapped; e.g. 300 degrees
        // gives visible 30, anim begin 345, anim end 295, invisible 140 and recycle 120.
        mDgVisible = calcDg((int) degrees, SF_DEGREE_OFFSET_VISIBLE);
        mDgAnimBegin = calcDg((int) degrees, SF_DEGREE_OFFSET_ANIM_START);
        mDgAnimEnd = calcDg((int) degrees, SF_DEGREE_OFFSET_ANIM_STOP);
        mDgInvisible = calcDg((int) degrees, SF_DEGREE_OFFSET_ANIM_INVISIBLE);
        mDgRecycle = calcDg((int) degrees, SF_DEGREE_OFFSET_ANIM_RECYCLE);
        // 记录旋转角度
        mRadDegrees = degrees;
        // 尝试生成动画点
        generateAnimPoint();
        // 对所有环形点进行处理并刷新
        for (int i = 0; i < mAnimList.size(); ++i) {
            AnimPoint anim = mAnimList.get(i);
            anim.onDegreeChange();
        }
        // 刷新
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 先绘制扫描背景
        drawScanAnim(canvas);
        // 再后绘制环形点
        for (int i = 0; i < mAnimList.size(); ++i) {
            AnimPoint animPoint = mAnimList.get(i);
            animPoint.draw(canvas);
        }
    }

    // 计算主点透明度
    private int calcMainAlpha(int dgTotal, int dgFirst, int dgCurrent) {
        // Returns 255 when dgCurrent sits at dgTotal and falls linearly to 0 at dgFirst over the
        // forward span between them; e.g. total 135, first 90 and current 120 give det 45, deTotal
        // 15 and 255 - 85 = 170.
        int det = calcDet(dgTotal, dgFirst);
        int deTotal = calcDet(dgTotal, dgCurrent);
        final int MAX_ALPHA = 255;
        if (det != 0) {
            return MAX_ALPHA - (int) (MAX_ALPHA * deTotal * 1.0f / det);
        }
        // A zero span would divide by zero, so the result is full opacity.
        return MAX_ALPHA;
    }

    // 绘制雷达扫描动画
    private void drawScanAnim(Canvas canvas) {
        // Half the width serves as both centre coordinates and the outer radius.
        float ctx = getMeasuredWidth() / 2.0f;
        // 绘制圆心
        mPaint.setColor(mMainColor);
        // setColor also takes the colour's own alpha, so alpha is forced afterwards for the dot
        // and set again below for the rings.
        mPaint.setAlpha(255);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(ctx, ctx, mCenterPointRad, mPaint);
        // 绘制圆环
        {
            // 计算线距离
            float delta = ctx / SF_RING_NUM;
            // 线设置
            mPaint.setAlpha(255 / 5);
            // Ring alpha is 255 / 5 = 51, and radii step inwards by ctx / 4, e.g. ctx 200 with 1
            // px lines gives 199, 149, 99 and 49.
            mPaint.setStrokeWidth(mRingSize);
            mPaint.setStyle(Paint.Style.STROKE);
            // 逐步绘制扫描线
            for (int i = 0; i < SF_RING_NUM; ++i) {
                canvas.drawCircle(ctx, ctx, ctx - mRingSize - (i * delta), mPaint);
            }
        }
        // 绘制雷达图
        if (this.mRadarImg != null) {
            // Bounds are reset each frame to match the current measured size.
            this.mRadarImg.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            canvas.save();
            // Rotates by the unwrapped angle plus 90 about the centre; save and restore keep the
            // rotation off the points drawn afterwards.
            canvas.rotate(mRadDegrees + 90, ctx, ctx);
            this.mRadarImg.draw(canvas);
            canvas.restore();
        }
    }

    // 计算目标角度到基准角度的逆时针夹角值
    private int calcDet(int dgCurrent, int dgBase) {
        // Forward angle from dgBase to dgCurrent, e.g. calcDet(10, 350) = 20 and calcDet(350, 10)
        // = 340.
        if (dgCurrent < dgBase) {
            return dgCurrent + 360 - dgBase;
        }
        return dgCurrent - dgBase;
    }

    // 计算增加或减少 dgDelta 角度后的值, 结果折回到0~360度
    private int calcDg(int dg, int dgDelta) {
        // Only one wrap is applied, which covers the offsets used here (-180 to +90 added to
        // 0..360); exactly 360 stays 360.
        dg += dgDelta;
        if (dg < 0) {
            dg += 360;
        } else if (dg > 360) {
            dg -= 360;
        }
        return dg;
    }

    /**
     * 检测确定值是否在[start,end]中，此区间按顺时针方向
     * @param end   结束值
     * @param start 开始值
     * @param det   检测值
     * @return true: 在start->end中
     */
    private boolean isInLoopLimit(int end, int start, int det) {
        // 此时相隔换了一个整周
        if (end < start) {
            // The range wraps through 0, e.g. with start 340 and end 30, det 10 and det 350 are
            // inside while det 100 is not.
            if (det <= end && det >= 0) {
                return true;
            }
            if (det >= start && det <= 360) {
                return true;
            }
        } else {
            // Both bounds are inclusive.
            if (det >= start && det <= end) {
                return true;
            }
        }
        return false;
    }

    // 动画点类
    private class AnimPoint {
        // X, Y坐标
        float mCtX;
        float mCtY;
        /**
         * Radius of the solid dot; ripples grow to 3 times this.
         */
        float mRad;
        int mDg;
        // 执行动画
        ValueAnimator mAnim;
        // 系数，代表为[0, 1]
        float mFac;
        // 最大透明度基准值，[0, 255]
        int mainAlpha;
        // 是否正在结束
        boolean mStopping;
        /**
         * Phase offsets of three ripples a third of a cycle apart, so a new one starts about every
         * 1333 ms of the 4000 ms cycle.
         */
        float[] mPtIdx = {0.0f, 0.333f, 0.666f};
        /**
         * Ripples still running; while stopping, entries are removed as they wrap, so no new
         * ripple begins.
         */
        List<Float> mPtList = new ArrayList<>();
        Paint mPaint;

        AnimPoint(float ctx, float cty, int dgFirst) {
            for (float idx : mPtIdx) {
                mPtList.add(idx);
            }

            // Starts at 0 so nothing is drawn until the point enters the fade-in sector.
            mainAlpha = 0;
            mStopping = false;
            mCtX = ctx;
            mCtY = cty;
            mDg = dgFirst;
            mRad = mPointRad;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mMainColor);
            // Not started here; onDegreeChange starts it in the fade-in sector.
            mAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
            mAnim.setInterpolator(new LinearInterpolator());
            mAnim.setDuration(2000 * 2);
            mAnim.setRepeatMode(ValueAnimator.RESTART);
            mAnim.setRepeatCount(ValueAnimator.INFINITE);
            mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // A ripple's phase is its offset plus mFac, wrapped into [0,1], e.g. offset
                    // 0.666 at mFac 0.5 gives 0.166.
                    mFac = (float) animation.getAnimatedValue();
                    for (int i = 0; i < mPtList.size(); ++i) {
                        float fac = mPtList.get(i);
                        fac += mFac;
                        if (fac > 1.0f) {
                            fac -= 1.0f;
                        }
                        // 结束中时，移除刚进入前10%的错开点
                        if (mStopping && fac >= 0.0f && fac < 0.1f) {
                            // While stopping, a ripple whose phase has just wrapped below 0.1 is
                            // dropped before it grows again, and the index steps back because the
                            // next entry shifts into slot i.
                            mPtList.remove(i);
                            --i;
                        }
                    }
                }
            });
        }

        // 角度有变化时更新对应扇区
        void onDegreeChange() {
            // 动画扇区内完全不透明
            if (isInLoopLimit(mDgAnimBegin, mDgAnimEnd, mDg)) {
                // Checked first, so edges shared with later sectors count as fully opaque: the
                // point is opaque from 45 degrees ahead of the sweep to 5 degrees behind it.
                mainAlpha = 255;
            }
            // 当前在生成扇区, 渐变透明
            else if (isInLoopLimit(mDgVisible, mDgAnimBegin, mDg)) {
                if (!mAnim.isRunning()) {
                    mAnim.start();
                }
                // Fades in over 45 degrees: calcMainAlpha is 255 at the visible edge and 0 at anim
                // begin, so e.g. 15 degrees past the visible edge gives 255 - 170 = 85.
                mainAlpha = 255 - calcMainAlpha(mDgVisible, mDgAnimBegin, mDg);
            }
            // 结束中的渐变色
            else if (isInLoopLimit(mDgAnimEnd, mDgInvisible, mDg)) {
                // Fades out over the 155 degrees from -5 to -160, from 255 down to 0; mStopping
                // lets running ripples finish but starts no new ones.
                mainAlpha = calcMainAlpha(mDgAnimEnd, mDgInvisible, mDg);
                mStopping = true;
            }
            // 不可见扇区结束动画、应该被回收
            else if (isInLoopLimit(mDgInvisible, mDgRecycle, mDg)) {
                // Between -160 and -180 the point is invisible, so its animator is cancelled and
                // leaving mAnimList frees a slot for generateAnimPoint.
                mAnim.cancel();
                mAnimList.remove(this);
            }
        }

        int getMainAlpha() {
            return mainAlpha;
        }

        void draw(Canvas canvas) {
            // Zero alpha covers points not yet faded in and points cleared on detach.
            if (getMainAlpha() == 0) {
                return;
            }
            // 先绘制错开的点
            for (int i = 0; i < mPtList.size(); ++i) {
                float fac = mPtList.get(i);
                fac += mFac;
                if (fac > 1.0f) {
                    fac -= 1.0f;
                }
                // Ripple alpha falls and radius grows with phase, e.g. phase 0.25, alpha 200 and
                // mRad 3 give alpha 150 and radius 2.25.
                mPaint.setAlpha((int) (getMainAlpha() * (1.0f - fac)));
                canvas.drawCircle(mCtX, mCtY, (MAX_ANIM_RAD_FAC * mRad) * fac, mPaint);
            }
            // 再绘制点，这样点就能压在错开的点上面
            mPaint.setAlpha(getMainAlpha());
            canvas.drawCircle(mCtX, mCtY, mRad, mPaint);
        }
    }
}
