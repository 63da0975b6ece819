/*
 * Draws rings expanding from the center of the padded area. Each ring is driven by its own 0-to-1
 * animator that repeats forever, and its value sets the ring's radius, stroke width and fading
 * alpha. The constructor creates all rings once, with start delays staggered by the ring delay, so
 * the rings emerge one after another. Every animation frame invalidates the view, and onDraw
 * paints the rings that are running. startAnim and stopAnim switch mStarting and the animators;
 * attaching to a window restarts the animators while mStarting is set, and detaching cancels them.
 */
package com.galmevo.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.Colors;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以不断往外发射的水波纹效果View
 */
public class DrawRingView extends View {

    private boolean mStyleFill = false;
    private int mRingNum = DEFAULT_RING_NUM;
    private int mRingDelay = DEFAULT_RING_DELAY;
    private int mRingDuration = DEFAULT_RING_DURATION;
    /**
     * Stroke values are in dp here and are converted to pixels once in init.
     */
    private float mMinStroke = 6;
    private float mRangStroke = 12;
    private boolean mStarting;

    private List<Ring> rings = new ArrayList<>();
    /**
     * Cleared after the first draw with a measured size, so the drawing area and radius are
     * computed only once.
     */
    private boolean mNeedRelayout = true;

    private Rect mRectView;
    private float mMaxRad;

    private int mRingColor = 0xFFFF0000;

    private static int DEFAULT_RING_DELAY = 1000;
    private static int DEFAULT_RING_DURATION = 8000;
    private static int DEFAULT_RING_NUM = 8;

    private class Ring {
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private ValueAnimator animator;
        private float animFac;

        /**
         * Each repeat restarts at 0; the start delay applies only before the first cycle, which
         * offsets each ring's phase.
         */
        public Ring(long delay, final long duration) {
            paint.setStyle(mStyleFill ? Paint.Style.FILL : Paint.Style.STROKE);
            animator = ValueAnimator.ofFloat(0.f, 1.0f);
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator(2.0F));
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Storing the value and invalidating on each frame is what drives onDraw while
                    // the rings animate.
                    animFac = (float)animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.setStartDelay(delay);
        }

        public void draw(Canvas canvas) {
            // 动画未开始的环不绘制
            if (!animator.isRunning()) {
                return;
            }
            // At density 2 the strokes are 12 and 24 px, so a ring halfway through (animFac 0.5)
            // is drawn 24 px wide with an alpha factor of 0.4.
            paint.setStrokeWidth(getDrawStrokeWidth());
            paint.setColor(getDrawColor());
            canvas.drawCircle(mRectView.centerX(), mRectView.centerY(), getDrawRad(), paint);
        }

        // 获取圆环要绘制的半径
        private float getDrawRad() {
            // Grows from zero at the center out to mMaxRad.
            return animFac * mMaxRad;
        }

        // 根据值 计算圆环要绘制的边框
        private float getDrawStrokeWidth() {
            return animFac * mRangStroke + mMinStroke;
        }

        // 根据值 计算圆环要绘制的颜色
        private int getDrawColor() {
            // 0.8f,是为了让alpha为 0.8f - 0f
            return Colors.alphaColor(0.8f * (1.0f - animFac), mRingColor);
        }
    }

    public DrawRingView(Context context) {
        this(context, null);
    }

    public DrawRingView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawRingView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // 载入属性...
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawRingView);
        try {
            this.mStyleFill = ta.getBoolean(R.styleable.DrawRingView_drv_paint_style, false);
            this.mRingNum = ta.getInt(R.styleable.DrawRingView_drv_ring_num, DEFAULT_RING_NUM);
            this.mRingDelay = ta.getInt(R.styleable.DrawRingView_drv_ring_delay, DEFAULT_RING_DELAY);
            this.mRingDuration = ta.getInt(R.styleable.DrawRingView_drv_ring_duration, DEFAULT_RING_DURATION);
        } finally {
            ta.recycle();
        }

        init();
    }

    private void init() {
        float scale = getResources().getDisplayMetrics().density;

        // 根据手机不同的分辨率,指定绘制线的不同宽度
        mRangStroke = Math.round(mRangStroke * scale);
        // Rounded to whole pixels, so 6 dp at density 3 becomes 18.
        mMinStroke = Math.round(mMinStroke * scale);

        // Ring i starts after i times the delay; with the defaults, eight rings start one second
        // apart and each takes eight seconds to expand.
        for (int i = 0; i < mRingNum; i++) {
            Ring ring = new Ring(i * mRingDelay, mRingDuration);
            rings.add(ring);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The one-time layout setup runs here because the measured size is known by the time the
        // view draws.
        initLayout();

        if (mStarting) {
            for (Ring ring : rings) {
                ring.draw(canvas);
            }
        }
    }

    /**
     * 初始化一些布局相关信息
     */
    private void initLayout() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // 只有第一次刷新会需要初始化一些参数
        if (!mNeedRelayout || width == 0 || height == 0) {
            return;
        }
        mNeedRelayout = false;
        // 可以绘制的面积: Rect
        mRectView = new Rect();
        // The drawing area excludes padding, and its center is the rings' center. The maximum
        // radius is the larger distance from that center to the view's top-left or bottom-right
        // corner: a 200 by 100 view without padding gives hypot(100, 50) ≈ 111.8, so the rings
        // reach the corners.
        mRectView.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        // 绘制圆形的最大半径：mRectView 中心点到外圈的斜线距离(圆心固定在 mRectView.centerY,mRectView.centerX)
        mMaxRad = Math.max((float)Math.hypot(mRectView.centerX(), mRectView.centerY()),
                (float)Math.hypot(width - mRectView.centerX(), height - mRectView.centerY()));

        initAnimator();
    }

    /**
     * 设置圆环的颜色
     * @param color 环颜色
     */
    public void setRingColor(int color) {
        // No redraw is requested; the new color appears on the next animation frame.
        mRingColor = color;
    }

    /**
     * 开始播放动画
     */
    public void startAnim() {
        // Repeated calls while running are ignored, so the staggered delays are not reset.
        if (mStarting) {
            return;
        }
        mStarting = true;
        for (Ring ring : rings) {
            ring.animator.start();
        }
    }

    /**
     * 停止播放动画
     */
    public void stopAnim() {
        // 取消所有动画
        mStarting = false;
        for (Ring ring : rings) {
            ring.animator.cancel();
        }
        // Redraws once so the cancelled rings disappear, since draw skips animators that are not
        // running.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarting) {
            for (Ring ring : rings) {
                // mStarting survives detach, so rings cancelled there are restarted here, again
                // with their staggered delays.
                if (!ring.animator.isStarted()) {
                    ring.animator.start();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (Ring ring : rings) {
            ring.animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void initAnimator() {
    }
}
