package com.galmevo.view.custom.light;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Random;

/**
 * Draws a soft radial-gradient disc that drifts around the padded area and bounces off its edges,
 * with a ring that grows from the centre once per animation cycle. Each cycle the ring moves to
 * the next colour in bottomColors, and the previous ring colour stays behind as a full-size
 * background disc.
 */
public class LightDrawRingView extends View {
    /**
     * Set to false once the padded rectangle has been built from a non-zero measured size, so
     * mRectView is created only once.
     */
    private boolean mNeedRelayout = true;
    /**
     * Set at the end of the first onDraw; until then initCenter picks a random starting position
     * and direction.
     */
    private boolean isInitFinish = false;
    private Rect mRectView;
    private Paint mCenterPaint;
    private int mStartColor;
    /**
     * Previous ring colour, drawn full size behind the ring; 0 means no background disc is drawn.
     */
    private int mBgColor;
    private float mCenterX;
    private float mCenterY;
    /**
     * Pixels added to the centre on every animator frame, from -3 to 3 per axis.
     */
    private int mStepX;
    private int mStepY;
    private float mRadius;
    private boolean mStarting;
    /**
     * Set when detaching stops a running animation, so it restarts on the next attach.
     */
    private boolean mResumeOnAttach;

    private Random rand = new Random();

    private int[] bottomColors = {Color.RED};

    public LightDrawRingView(Context context) {
        this(context, null);
    }

    public LightDrawRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightDrawRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Ring mRing;
    private void init() {
        // 2000 ms per ring cycle; the animator repeats without end until cancelled.
        mRing = new Ring(2000);
        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // initLayout must run before initCenter, because initCenter reads mRectView.
        initLayout();
        initCenter();
        isInitFinish = true;

        if (mBgColor != 0) {
            // Fades from mBgColor at the centre to the same RGB with alpha 0 at the edge.
            mCenterPaint.setShader(new RadialGradient(mCenterX, mCenterY,
                    mRadius, mBgColor, getAphaColor(0, mBgColor), Shader.TileMode.CLAMP));
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mCenterPaint);
        }

        if (mStarting && mRing != null) {
            mRing.draw(canvas);
        }
    }

    private void initCenter() {
        // First pass: pick a random position and direction inside the view
        if (!isInitFinish) {
            // Radius is 30% of the shorter side; for a 1000x600 rect that gives 180, so mCenterX =
            // nextInt(640) + 180, which falls in 180..819 and keeps the disc inside.
            mRadius = Math.min(mRectView.width(), mRectView.height()) * 0.3f;
            mCenterX = rand.nextInt((int) (mRectView.right - mRectView.left - mRadius * 2)) +
                    mRectView.left + mRadius;
            mStepX = rand.nextInt(7) - 3;
            mCenterY = rand.nextInt((int) (mRectView.bottom - mRectView.top - mRadius * 2)) +
                    mRectView.top + mRadius;
            mStepY = rand.nextInt(7) - 3;
        }

        // Bounce off the edges
        if (mCenterX < mRectView.left + mRadius) {
            mCenterX = mRectView.left + mRadius;
            mStepX = rand.nextInt(3) + 1;
        } else if (mCenterX > mRectView.right - mRadius) {
            mCenterX = mRectView.right - mRadius;
            mStepX = rand.nextInt(3) - 3;
        }

        if (mCenterY < mRectView.top + mRadius) {
            mCenterY = mRectView.top + mRadius;
            mStepY = rand.nextInt(3) + 1;
        } else if (mCenterY > mRectView.bottom - mRadius) {
            mCenterY = mRectView.bottom - mRadius;
            mStepY = rand.nextInt(3) - 3;
        }

        Log.Activity.d("mCenterX=" + mCenterX);
    }

    private void initLayout() {
        if (isInitFinish) {
            return;
        }
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // Skips the zero size reported before the view has been measured.
        if (mNeedRelayout && width != 0 && height != 0) {
            mNeedRelayout = false;
            mRectView = new Rect();
            mRectView.set(getPaddingLeft(), getPaddingTop(),
                    width - getPaddingRight(), height - getPaddingBottom());
        }
    }

    /**
     * Does nothing if the colours are unchanged; otherwise the animation restarts from the first
     * colour. bottomColors[0] is read, so the array must not be empty.
     */
    public void setRingColor(int[] bottomColors) {
        if (!SysUtils.Arrays.isEqualIntArray(this.bottomColors, bottomColors)) {
            this.bottomColors = bottomColors;
            mStartColor = this.bottomColors[0];
            // Clears the old background so a colour from the previous palette does not linger.
            mBgColor = 0;
            stopAnim();
            startAnim();
        }
    }

    private class Ring {
        /**
         * Current animated fraction from 0 to 1, used to scale the ring radius; it rises quickly
         * and then slows.
         */
        private float animFac;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private ValueAnimator animator;
        private int mRepeatNum = 0;

        public Ring(long duration) {
            paint.setStyle(Paint.Style.FILL);

            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator(2));
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animFac = (Float) animation.getAnimatedValue();
                    // Moves the centre on every frame; the invalidate triggers onDraw, whose
                    // initCenter call applies the bounce clamping.
                    mCenterX += mStepX;
                    mCenterY += mStepY;
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    mRepeatNum++;
                    Log.Activity.d("mRepeatNum = " + mRepeatNum);
                    // Wraps the index so colours cycle. With three colours, repeats give indexes
                    // 1, 2, 0, 1, and so on, and the direction is re-randomised at indexes 2 and
                    // 0. With one colour the index is always 0, so the direction changes every
                    // cycle.
                    if (mRepeatNum >= bottomColors.length) {
                        mRepeatNum = 0;
                    }
                    if(mRepeatNum % 2 == 0) {
                        mStepX = rand.nextInt(7) - 3;
                        mStepY = rand.nextInt(7) - 3;
                    }
                    // The colour that just finished becomes the background, and the ring takes the
                    // next colour.
                    mBgColor = mStartColor;
                    mStartColor = bottomColors[mRepeatNum];
                }
            });
        }

        public void draw(Canvas canvas) {
            // After cancel the animator is no longer running, so nothing is drawn.
            if (!animator.isRunning()) {
                return;
            }

            paint.setShader(new RadialGradient(mCenterX, mCenterY,
                    mRadius, mStartColor, getAphaColor(0, mStartColor), Shader.TileMode.CLAMP));

            canvas.drawCircle(mCenterX, mCenterY, mRadius * animFac,
                    paint);
        }
    }

    public void startAnim() {
        // Guards against calling start on an animator that is already running.
        if (mStarting) {
            return;
        }
        mStarting = true;
        mRing.animator.start();
    }

    public void stopAnim() {
        mStarting = false;
        // stopAnim clears the resume flag, which is why onDetachedFromWindow sets mResumeOnAttach
        // only after calling it.
        mResumeOnAttach = false;
        mRing.animator.cancel();
        // Redraws so the ring disappears at once.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResumeOnAttach) {
            mResumeOnAttach = false;
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mStarting) {
            stopAnim();
            mResumeOnAttach = true;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Returns aRGBColor's red, green and blue with aAphaColor as the alpha channel (0 to 255).
     */
    private int getAphaColor(int aAphaColor, int aRGBColor) {
        return Color.argb(aAphaColor, Color.red(aRGBColor),
                Color.green(aRGBColor), Color.blue(aRGBColor));
    }
}
