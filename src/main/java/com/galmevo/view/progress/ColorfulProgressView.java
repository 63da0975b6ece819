/*
 * Draws a draggable progress track: a rounded background, a gradient fill clipped to a length,
 * optional icons at both ends, and a pair of arrows at the fill edge. The fill length in pixels,
 * mOffset, is the one piece of state that touch input, setProgress and drawing share. Progress
 * values are mapped linearly to and from that length between mMinOffset and the track length.
 * Paints, shaders and icon rectangles are built lazily on the first draw after measurement, and
 * setters that change colors, icons or orientation null mPaint so the next draw rebuilds them.
 * Drags and taps move mOffset, then notifyProgress clamps it and reports the integer progress to
 * the listener.
 */
package com.galmevo.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;

import java.util.Arrays;

public class ColorfulProgressView extends View {

    /**
     * Paint for the whole track while disabled, shaded with the mUnableColor gradient; initPaint
     * builds it together with the other paints.
     */
    private Paint mUnablePaint;
    private Paint mPaint;
    private Paint mBgPaint;
    private Paint mShadowPaint;
    private Rect mShadowRect;
    private RectF mRectBg;
    /**
     * Clip rectangle for the fill; onDraw moves only its right edge (horizontal) or its top edge
     * (vertical) to follow mOffset.
     */
    private RectF mRectProgress;
    private Drawable mLeftIcon;
    private Drawable mRightIcon;
    /**
     * Bounds of the left icon, or the bottom icon in vertical mode; with mRiRect they are computed
     * once in initLayout and also limit where the arrows may be drawn.
     */
    private Rect mLiRect;
    private Rect mRiRect;
    private boolean mVerticalStyle = false;
    // 偏移量，当垂直时是bottom的偏移量，当水平时是right的偏移量
    private float mOffset = Integer.MIN_VALUE;
    private int mCorner;
    /**
     * Smallest allowed fill length, which maps to mMinProgress. It stays Integer.MIN_VALUE until
     * the first initPaint, and setProgress uses that to tell the view has not drawn yet.
     */
    private int mMinOffset = Integer.MIN_VALUE;
    private GestureDetectorCompat mGestureCompat;
    private OnProgressListener mListener;

    private int mMaxProgress = 100;
    private int mMinProgress = 0;
    /**
     * Last progress set or reported to the listener; Integer.MIN_VALUE means none, so initPaint
     * then starts the fill at mMinProgress.
     */
    private int mLastProgress = Integer.MIN_VALUE;

    private int mBgColor = 0xffffffff;

    private int[] mUnableColor = new int[]{0xffffffff, 0xff808080};
    // 渐变颜色数组
    private int[] mColors = new int[]{0xff5bc2ff, 0xff2896ff, 0xff077cff};
    // 最小偏移量处于已设置的情况下，是否生效
    private boolean mOffsetValid = true;

    private int mLeftIconTintColor = 0xff077cff;
    private int mRightIconTintColor = 0xffc5ceda;
    /**
     * Set once a gesture has moved along the track's axis past the touch slop; mActiveOther is set
     * when the gesture first moved another way, and every later step of that gesture is then
     * ignored. Both are cleared on up and cancel.
     */
    private boolean mActive;
    private boolean mActiveOther;
    private int mTouchSlop;
    private int mIconShadowColor;

    private Drawable mLeftSign;
    private Drawable mRightSign;
    /**
     * Scratch rectangle shared by both arrows: initLayout fixes its cross-axis edges, and its
     * main-axis edges are rewritten for each arrow before setBounds.
     */
    private Rect mSignRect;
    private int mSignPadding; // 指示箭头距离圆点间距
    private int mSignSidePadding;  // 指示箭头之间间距
    private int mSignSize; // 指示箭头尺寸
    private int mIconSize;

    public ColorfulProgressView(Context context) {
        this(context, null);
    }

    public ColorfulProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorfulProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Orientation attribute: 0 means horizontal, any other value vertical.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorfulProgressView, defStyleAttr, 0);
        setOrientation(ta.getInt(R.styleable.ColorfulProgressView_orientation, 0) != 0);
        ta.recycle();

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mIconShadowColor = BsvwThemeProvider.getProvider().getProgressIconShadowColor();
        mSignPadding = ThemeManager.getDimens(R.dimen.fmwk_dimen_4);
        mSignSidePadding = ThemeManager.getDimens(R.dimen.fmwk_dimen_16);
        mSignSize = ThemeManager.getDimens(R.dimen.fmwk_dimen_8);
        mIconSize = ThemeManager.getDimens(R.dimen.fmwk_dimen_24);
        mCorner = ThemeManager.getDimens(R.dimen.dp_6);
        // Only scrolls are used; onTouchEvent ignores the detector's return values and returns
        // true itself.
        mGestureCompat = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // isUp is false because scrolling happens mid-gesture; the release is reported
                // from onTouchEvent.
                return doPosDistance(dx, dy, false);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });
    }

    /**
     * Loads the two arrow drawables pointing along the current axis; mutate keeps the color
     * filters applied later from changing other users of the same drawable.
     */
    private void initSign() {
        if (mVerticalStyle) {
            mLeftSign = ThemeManager.getDrawable(R.drawable.bsvw_ic_cpv_bottom).mutate();
            mRightSign = ThemeManager.getDrawable(R.drawable.bsvw_ic_cpv_top).mutate();
        } else {
            mLeftSign = ThemeManager.getDrawable(R.drawable.bsvw_ic_cpv_left).mutate();
            mRightSign = ThemeManager.getDrawable(R.drawable.bsvw_ic_cpv_right).mutate();
        }
    }

    private void setColorFilter(Drawable drawable, int color) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Moves the fill by one scroll or tap step. The first step of a gesture must pass
     * isActiveOffset, otherwise the gesture is marked as belonging to another direction and none
     * of its later steps move the fill. GestureDetector reports the previous position minus the
     * current one, so dragging right by 10 px gives dx = -10 and mOffset grows by 10.
     */
    private boolean doPosDistance(float dx, float dy, boolean isUp) {
        if (mActiveOther) {
            return false;
        }
        if (!mActive && !isActiveOffset(dx, dy)) {
            mActiveOther = true;
            return false;
        }
        mOffset -= getOffset(dx, dy);
        mActive = true;
        invalidate();
        notifyProgress(isUp);
        return true;
    }

    /**
     * A step counts only if it exceeds the touch slop along the track axis and is larger than the
     * movement across it, so a mostly cross-axis swipe is not taken.
     */
    private boolean isActiveOffset(float x, float y) {
        if (mVerticalStyle) {
            return Math.abs(y) > mTouchSlop && Math.abs(y) > Math.abs(x);
        }
        return Math.abs(x) > mTouchSlop && Math.abs(x) > Math.abs(y);
    }

    /**
     * Returns -dy in vertical mode so that moving the finger up, which gives a positive dy,
     * lengthens the fill after the subtraction in doPosDistance.
     */
    private float getOffset(float dx, float dy) {
        return mVerticalStyle ? -dy : dx;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before measurement there is nothing to lay out, and the lazy setup below would capture
        // zero sizes.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        // Both return at once after their first run; initPaint runs again only after a setter has
        // nulled mPaint.
        initPaint();
        initLayout();

        // A disabled view draws the whole track with the disabled gradient and the arrows at the
        // middle, with no fill or icons.
        if (!isEnabled()) {
            canvas.drawRoundRect(mRectBg, mCorner, mCorner, mUnablePaint);
            drawSign(canvas, getMaxSizeWithOffset() / 2f);
            return;
        }

        mBgPaint.setColor(mBgColor);
        canvas.drawRoundRect(mRectBg, mCorner, mCorner, mBgPaint);

        // The full track is drawn with the gradient and clipped to the fill, so the gradient stays
        // fixed to the track instead of stretching with the fill.
        canvas.save();
        if (mVerticalStyle) {
            mRectProgress.top = mRectProgress.bottom - mOffset;
        } else {
            mRectProgress.right = mOffset;
        }
        canvas.clipRect(mRectProgress);

        mPaint.setAlpha(255);
        canvas.drawRoundRect(mRectBg, mCorner, mCorner, mPaint);
        canvas.restore();

        drawIcon(canvas);

        drawSign(canvas, mOffset);
    }

    /**
     * Icons are drawn only when both are set; the tint and, when needed, the shadow come first so
     * the shadow lies beneath the left icon.
     */
    private void drawIcon(Canvas canvas) {
        if (getMaxSizeWithOffset() == 0 || mLeftIcon == null || mRightIcon == null || !isEnabled()) {
            return;
        }
        if (mVerticalStyle) {
            drawVerticalIconRect(canvas);
        } else {
            drawHorizontalIcon(canvas);
        }

        mLeftIcon.setBounds(mLiRect);
        mLeftIcon.draw(canvas);
        mRightIcon.setBounds(mRiRect);
        mRightIcon.draw(canvas);
    }

    /**
     * The right icon turns white once the fill covers it. The left icon keeps its tint color until
     * the fill passes it, is opaque white up to half the track, then fades toward 40% alpha at the
     * end. For width 400 and mOffset 300: delta = 100 * 0.6 / 200 + 0.4 = 0.7, so alpha is 178.
     */
    private void drawHorizontalIcon(Canvas canvas) {
        float half = getMaxSizeWithOffset() / 2f;
        int righColor = mRightIconTintColor;
        int leftColor;
        if (mOffset > half) {
            float delta = (getMeasuredWidth() - mOffset) * 0.6f / half + 0.4f;
            leftColor = Color.argb((int) (delta * 255), 255, 255, 255);
        } else if (mOffset > mLiRect.right) {
            leftColor = 0xffffffff;
        } else {
            leftColor = mLeftIconTintColor;
        }

        if (mOffset > mRiRect.right) {
            righColor = 0xffffffff;
        }
        setColorFilter(mLeftIcon, leftColor);
        setColorFilter(mRightIcon, righColor);

        // The shadow is drawn only when the left icon ends up with mLeftIconTintColor, which
        // happens while the fill has not reached it.
        if (leftColor == mLeftIconTintColor) {
            drawLeftShadow(canvas);
        }
    }

    /**
     * Same rules as drawHorizontalIcon along the vertical axis: the fill's top edge is
     * mRectProgress.bottom - mOffset, and an icon counts as covered once that edge is above its
     * top. Here the left icon is the bottom one and the right icon the top one.
     */
    private void drawVerticalIconRect(Canvas canvas) {
        float half = getMaxSizeWithOffset() / 2f;
        int righColor = mRightIconTintColor;
        int leftColor;
        if (mOffset > half) {
            float delta = (mRectProgress.bottom - mOffset) * 0.6f / half + 0.4f;
            leftColor = Color.argb((int) (delta * 255), 255, 255, 255);
        } else if (mRectProgress.bottom - mOffset < mLiRect.top) {
            leftColor = 0xffffffff;
        } else {
            leftColor = mLeftIconTintColor;
        }

        if (mRectProgress.bottom - mOffset < mRiRect.top) {
            righColor = 0xffffffff;
        }

        setColorFilter(mLeftIcon, leftColor);
        setColorFilter(mRightIcon, righColor);

        if (leftColor == mLeftIconTintColor) {
            drawLeftShadow(canvas);
        }
    }

    /**
     * Paint and rectangle are built once, from mLiRect shifted down by fmwk_dimen_2 and blurred by
     * fmwk_dimen_8; setIconShadowColor updates the paint's color afterwards.
     */
    private void drawLeftShadow(Canvas canvas) {
        if (mShadowPaint == null) {
            mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mShadowPaint.setColor(mIconShadowColor);
            mShadowPaint.setMaskFilter(new BlurMaskFilter(ThemeManager.getDimens(R.dimen.fmwk_dimen_8), BlurMaskFilter.Blur.NORMAL));

            mShadowRect = new Rect(mLiRect);
            mShadowRect.offsetTo(mLiRect.left, mLiRect.top + ThemeManager.getDimens(R.dimen.fmwk_dimen_2));
        }
        canvas.drawRect(mShadowRect, mShadowPaint);
    }


    /**
     * sizeWithOffset is the fill edge measured from the start, left or bottom; onDraw passes
     * mOffset, or the track midpoint when disabled.
     */
    private void drawSign(Canvas canvas, float sizeWithOffset) {
        if (getMaxSizeWithOffset() == 0) {
            return;
        }
        if (mVerticalStyle) {
            drawVerticalSign(canvas, sizeWithOffset);
        } else {
            drawHorizontalSign(canvas, sizeWithOffset);
        }
    }

    /**
     * The left arrow ends mSignPadding before the edge and the right arrow starts mSignPadding
     * after it, both mSignSize long. With edge 200, padding 4 and size 8, the left arrow spans 188
     * to 196 and the right arrow 204 to 212.
     */
    private void drawHorizontalSign(Canvas canvas, float sizeWithOffset) {
        mSignRect.left = (int) (sizeWithOffset - mSignPadding - mSignSize);
        mSignRect.right = mSignRect.left + mSignSize;
        mLeftSign.setBounds(mSignRect);

        mSignRect.left = (int) (sizeWithOffset + mSignPadding);
        mSignRect.right = mSignRect.left + mSignSize;
        mRightSign.setBounds(mSignRect);

        if (!isEnabled()) {
            setColorFilter(mLeftSign, mBgColor);
            setColorFilter(mRightSign, mBgColor);
            mLeftSign.draw(canvas);
            mRightSign.draw(canvas);
            return;
        }
        // With icons, no arrows appear while the edge lies outside the span between the inner
        // sides of the two icons.
        if (hasIcon() && (sizeWithOffset < getSignLeftVal() || sizeWithOffset > getSignRightVal())) {
            return;
        }
        // The left arrow sits on the fill and takes the background color; the right arrow sits on
        // the background and takes the gradient color at the edge.
        setColorFilter(mLeftSign, mBgColor);
        setColorFilter(mRightSign, getColor(sizeWithOffset / getMeasuredWidth()));
        // Each arrow shows only while at least mSignSidePadding remains between the edge and the
        // limit on its side, so arrows vanish before reaching an icon or the track end.
        if (sizeWithOffset >= getSignLeftVal() && sizeWithOffset + mSignSidePadding < getSignRightVal()) {
            mRightSign.draw(canvas);
        }
        if (sizeWithOffset <= getSignRightVal() && sizeWithOffset - mSignSidePadding > getSignLeftVal()) {
            mLeftSign.draw(canvas);
        }
    }

    /**
     * Vertical counterpart in y coordinates: signCenter is the fill's top edge, the bottom arrow
     * (mLeftSign) goes below it on the fill and the top arrow (mRightSign) above it, and the
     * limits are the bottom icon's top and the top icon's bottom.
     */
    private void drawVerticalSign(Canvas canvas, float sizeWithOffset) {
        float signCenter = mRectProgress.bottom - sizeWithOffset;

        mSignRect.bottom = (int) (signCenter + mSignPadding + mSignSize);
        mSignRect.top = mSignRect.bottom - mSignSize;
        mLeftSign.setBounds(mSignRect);

        mSignRect.bottom = (int) (signCenter - mSignPadding);
        mSignRect.top = mSignRect.bottom - mSignSize;
        mRightSign.setBounds(mSignRect);

        if (!isEnabled()) {
            setColorFilter(mLeftSign, mBgColor);
            setColorFilter(mRightSign, mBgColor);
            mLeftSign.draw(canvas);
            mRightSign.draw(canvas);
            return;
        }
        if (hasIcon() && (signCenter > getSignLeftVal() || signCenter < getSignRightVal())) {
            return;
        }
        setColorFilter(mLeftSign, mBgColor);
        // The filled fraction of the height picks a color between mColors[0] and mColors[1], the
        // two colors the vertical shader spans from bottom to top.
        setColorFilter(mRightSign, getVerticalColor(sizeWithOffset / getMaxSizeWithOffset()));
        if (signCenter <= getSignLeftVal() && signCenter - mSignSidePadding > getSignRightVal()) {
            mRightSign.draw(canvas);
        }
        if (signCenter > getSignRightVal() && signCenter + mSignSidePadding < getSignLeftVal()) {
            mLeftSign.draw(canvas);
        }
    }

    private boolean hasIcon() {
        return mLeftIcon != null && mRightIcon != null;
    }

    // 目标两个箭头不重叠
    private int getSignLeftVal() {
        // Lower limit for the edge when placing arrows: the left icon's inner side, or without
        // icons the track start, which is the height in vertical mode because y grows downward.
        if (mLeftIcon != null) {
            return mVerticalStyle ? mLiRect.top : mLiRect.right;
        }
        return mVerticalStyle ? getMeasuredHeight() : 0;
    }

    private int getSignRightVal() {
        // Upper limit: the right (top) icon's inner side, or without icons the track end, the
        // width or 0 in vertical mode.
        if (mRightIcon != null) {
            return mVerticalStyle ? mRiRect.bottom : mRiRect.left;
        }
        return mVerticalStyle ? 0 : getMeasuredWidth();
    }

    /**
     * Any setter that nulls mPaint makes the next draw redo all of this, including recomputing
     * mMinOffset and recreating mRectProgress.
     */
    private void initPaint() {
        if (mPaint != null) {
            return;
        }

        // Without icons the fill keeps a minimum length unless setMinOffsetValid(false) turned it
        // off; with icons it may shrink to zero.
        mMinOffset = hasIcon() || !mOffsetValid ? 0 : ThemeManager.getDimens(R.dimen.fmwk_dimen_12);
        // mOffset is derived from progress only the first time; later rebuilds keep the current
        // fill length.
        if (mOffset == Integer.MIN_VALUE) {
            int progress = mLastProgress == Integer.MIN_VALUE ? mMinProgress : mLastProgress;
            mOffset = progressToOffset(progress);
        }

        mRectBg = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        mRectProgress = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnablePaint.setShader(buildShader(mUnableColor));
        mPaint.setShader(buildShader(mColors));
    }

    /**
     * Runs once: icons are mIconSize squares inset by fmwk_dimen_16 from the two ends and centred
     * across the track; in vertical mode mRiRect is at the top and mLiRect at the bottom.
     */
    private void initLayout() {
        if (mLiRect != null) {
            return;
        }
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        int size = mIconSize;
        int marg = ThemeManager.getDimens(R.dimen.fmwk_dimen_16);
        if (mVerticalStyle) {
            int left = (w - size) / 2;
            int right = left + size;
            mRiRect = new Rect(left, marg, right, marg + size);
            mLiRect = new Rect(left, h - size - marg, right, h - marg);
            int signLeft = (w - mSignSize) / 2;
            mSignRect = new Rect(signLeft, 0, signLeft + mSignSize, 0);
        } else {
            int top = (h - size) / 2;
            int bottom = top + size;
            mLiRect = new Rect(marg, top, marg + size, bottom);
            mRiRect = new Rect(w - size - marg, top, w - marg, bottom);
            int signTop = (h - mSignSize) / 2;
            mSignRect = new Rect(0, signTop, 0, signTop + mSignSize);
        }
    }

    /**
     * The horizontal gradient spreads all colors evenly from left to right; the vertical one uses
     * only the first two, colors[1] at the top and colors[0] at the bottom.
     */
    private LinearGradient buildShader(int[] colors) {
        if (mVerticalStyle) {
            return new LinearGradient(getMeasuredWidth() / 2f, 0, getMeasuredWidth() / 2f, getMeasuredHeight(), new int[]{colors[1], colors[0]}, null, Shader.TileMode.CLAMP);
        }
        return new LinearGradient(0, getMeasuredHeight() / 2f, getMeasuredWidth(), getMeasuredHeight() / 2f, colors, null, Shader.TileMode.CLAMP);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Feeding the detector before the switch lets onScroll set mActive during a move before
        // the default branch below reads it.
        mGestureCompat.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_UP:
            // After a drag the final progress is reported again with isUp true, even when it did
            // not change.
            if (mActive) {
                notifyProgress(true);
            }
            // 未拖动时，点击位置直接跳转
            else if (mVerticalStyle) {
                // Tap without a drag: the step is the distance from the fill edge to the touch
                // point, so doPosDistance puts the edge under the finger. It still has to pass
                // isActiveOffset, so a tap within the touch slop of the edge, or after a gesture
                // marked as another direction, changes nothing.
                float dy = mRectProgress.bottom - mOffset - event.getY();
                if (Math.abs(dy) > 1) {
                    doPosDistance(0, dy, true);
                }
            } else {
                float dx = mOffset - event.getX();
                if (Math.abs(dx) > 1) {
                    doPosDistance(dx, 0, true);
                }
            }
            mActive = false;
            mActiveOther = false;
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        case MotionEvent.ACTION_CANCEL:
            mActive = false;
            mActiveOther = false;
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        default:
            // While a drag along the track is active the parent may not intercept, so an enclosing
            // scrolling container does not take over the gesture.
            getParent().requestDisallowInterceptTouchEvent(mActive);
        }
        return true;
    }

    private float getMaxSizeWithOffset() {
        return mVerticalStyle ? getMeasuredHeight() : getMeasuredWidth();
    }

    /**
     * Clamps mOffset into mMinOffset to track length, so drags past either end stop at the limits.
     * Unchanged progress is reported only on release, and mLastProgress is updated only when a
     * listener is set.
     */
    private void notifyProgress(boolean isUp) {
        if (mOffset < mMinOffset) {
            mOffset = mMinOffset;
        }
        if (mOffset > getMaxSizeWithOffset()) {
            mOffset = getMaxSizeWithOffset();
        }
        int progress = getProgress();
        if (progress == mLastProgress && !isUp) {
            return;
        }
        if (mListener != null) {
            mLastProgress = progress;
            mListener.onProgress(this, progress, isUp);
        }
    }

    /**
     * The fill length is left as it is, so getProgress reads the same length against the new
     * range.
     */
    public void setLimit(int min, int max) {
        if (min >= max) {
            return;
        }
        mMinProgress = min;
        mMaxProgress = max;
    }

    public void setProgress(int progress) {
        // Values outside the current limits are ignored, not clamped.
        if (progress < mMinProgress || progress > mMaxProgress) {
            return;
        }
        mLastProgress = progress;
        // Before measurement and the first draw there is no length to map onto. The value stays in
        // mLastProgress and is applied at the first draw.
        if (getMaxSizeWithOffset() == 0 || mMinOffset == Integer.MIN_VALUE) {
            return;
        }
        // Skips the redraw when the current fill already rounds to this progress.
        if (getProgress() == progress) {
            return;
        }
        mOffset = progressToOffset(progress);
        invalidate();
    }

    public void setCorner(int cornerPx) {
        mCorner = cornerPx;
        invalidate();
    }

    /**
     * Linear map from progress to fill length, the inverse of getProgress. With range 0 to 100,
     * track 412 and mMinOffset 12, progress 50 gives 0.5 * 400 + 12 = 212.
     */
    private float progressToOffset(int progress) {
        int all = mMaxProgress - mMinProgress;
        float offset = progress - mMinProgress;
        if (all == 0) {
            return mMinOffset;
        }
        return offset / all * (getMaxSizeWithOffset() - mMinOffset) + mMinOffset;
    }

    /**
     * Rounds the fill's share of the usable length to the nearest step and clamps it to the
     * limits; fill 212 on a 412 track with mMinOffset 12 gives round(100 * 200 / 400) = 50. Before
     * measurement it returns mMinProgress.
     */
    public int getProgress() {
        if (getMaxSizeWithOffset() == 0) {
            return mMinProgress;
        }
        int result = Math.round((mMaxProgress - mMinProgress) * ((mOffset - mMinOffset) / (getMaxSizeWithOffset() - mMinOffset))) + mMinProgress;
        if (result > mMaxProgress) {
            return mMaxProgress;
        }
        if (result < mMinProgress) {
            return mMinProgress;
        }
        return result;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
    }

    /**
     * 横向还是纵向
     * @param vertical true 纵向，false 横向
     */
    private void setOrientation(boolean vertical) {
        // Only the constructor calls this; nulling mPaint rebuilds the shaders along the new axis,
        // and the arrows are reloaded to point along it.
        mVerticalStyle = vertical;
        mPaint = null;
        initSign();
        invalidate();
    }

    /**
     * 设置i滑块后面的线条颜色数组
     *
     * @param colors
     */
    public void setShaderColors(int[] colors) {
        // Arrays.equals compares contents, so an equal array does nothing; the array is kept by
        // reference, not copied.
        if (Arrays.equals(colors, mColors)) {
            return;
        }
        if (colors == null || colors.length < 2) {
            return;
        }
        mColors = colors;
        mPaint = null;
        invalidate();
    }

    /**
     * @param leftRes  设置左边的图标
     * @param rightRes 设置右边的图标
     */
    public void setIconDrawableRes(@DrawableRes int leftRes, @DrawableRes int rightRes) {
        // Having both icons makes the next rebuild set mMinOffset to 0, hence mPaint is nulled;
        // the icon bounds from initLayout are not recomputed.
        mLeftIcon = ThemeManager.getDrawable(leftRes).mutate();
        mRightIcon = ThemeManager.getDrawable(rightRes).mutate();
        mPaint = null;
        invalidate();
    }

    /**
     * @param leftColor 左边图标的颜色，支持alpha变化，当没有icon或者大于滑块位置时，都是这个颜色，<br> 小于卡片位置时根据滑块的位置设置透明颜色
     * @param rightColor 右边图标的颜色，当滑块大于卡片右侧时，改变颜色为白色
     */
    public void setIconTintColor(int leftColor, int rightColor) {
        // These colors are read only while drawing, so no rebuild is needed.
        this.mLeftIconTintColor = leftColor;
        this.mRightIconTintColor = rightColor;
        invalidate();
    }

    public void setNormalBackgroundColor(int color) {
        mBgColor = color;
        invalidate();
    }

    public void setUnableColor(int[] color) {
        // buildShader needs at least two colors.
        if (color == null || color.length <= 1) {
            return;
        }
        mUnableColor = color;
        mPaint = null;
        invalidate();
    }

    public void setIconShadowColor(int iconShadowColor) {
        // If the shadow paint is not built yet, drawLeftShadow picks up the stored color when it
        // creates it.
        mIconShadowColor = iconShadowColor;
        if (mShadowPaint != null) {
            mShadowPaint.setColor(mIconShadowColor);
            invalidate();
        }
    }

    public void setMinOffsetValid(boolean enable) {
        // Takes effect on the next draw, when initPaint recomputes mMinOffset; the fill length
        // itself is kept.
        mOffsetValid = enable;
        mPaint = null;
        invalidate();
    }

    /**
     * Interpolates each channel linearly between the first and last color and returns it opaque;
     * middle colors are not used. The added 0.5 rounds, e.g. a channel going from 0 to 255 at 0.5
     * gives (int) 128.0 = 128.
     */
    public int getColor(float percent) {
        if (mColors == null || mColors.length < 1) {
            return 0;
        }
        int start = mColors[0];
        int end = mColors[mColors.length - 1];
        int redStart = Color.red(start);
        int blueStart = Color.blue(start);
        int greenStart = Color.green(start);
        int redEnd = Color.red(end);
        int blueEnd = Color.blue(end);
        int greenEnd = Color.green(end);
        int red = (int) (redStart + ((redEnd - redStart) * percent + 0.5));
        int greed = (int) (greenStart + ((greenEnd - greenStart) * percent + 0.5));
        int blue = (int) (blueStart + ((blueEnd - blueStart) * percent + 0.5));
        return Color.argb(255, red, greed, blue);
    }

    /**
     * Same interpolation as getColor, between mColors[0] and mColors[1], matching the vertical
     * shader.
     */
    private int getVerticalColor(float percent) {
        int start = mColors[0];
        int end = mColors[1];
        int red = (int) (Color.red(start) + ((Color.red(end) - Color.red(start)) * percent + 0.5));
        int green = (int) (Color.green(start) + ((Color.green(end) - Color.green(start)) * percent + 0.5));
        int blue = (int) (Color.blue(start) + ((Color.blue(end) - Color.blue(start)) * percent + 0.5));
        return Color.argb(255, red, green, blue);
    }

    /**
     * Called during a drag whenever the rounded progress changes, and with isUp true when a drag
     * ends or a tap moves the fill; setProgress does not call it.
     */
    public interface OnProgressListener {
        void onProgress(ColorfulProgressView view, int progress, boolean isUp);
    }
}
