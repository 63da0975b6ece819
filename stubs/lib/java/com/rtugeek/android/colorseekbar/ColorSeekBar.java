package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for com.rtugeek colorseekbar (the library is not served): a horizontal bar of hues
 * (red, yellow, green, cyan, blue, magenta, red) with a round thumb. Dragging or tapping moves the
 * thumb to a position 0..maxPosition and reports the colour under it. Only the members the project
 * calls are here; sizes are in dp as in the original.
 */
public class ColorSeekBar extends View {
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int[] HUES = {
            0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000
    };

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBarRect = new RectF();
    private final float mDensity;

    private int mMaxPosition = 100;
    private int mPosition;
    private boolean mShowAlphaBar;
    private float mBarHeightDp = 2;
    private float mThumbHeightDp = 30;
    private float mBarMarginDp = 5;
    private OnColorChangeListener mListener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mThumbPaint.setColor(Color.WHITE);
    }

    public void setMaxPosition(int maxPosition) {
        mMaxPosition = Math.max(1, maxPosition);
        mPosition = Math.min(mPosition, mMaxPosition);
        invalidate();
    }

    public void setColorBarPosition(int position) {
        mPosition = Math.max(0, Math.min(mMaxPosition, position));
        invalidate();
        notifyColor();
    }

    public int getColorBarPosition() {
        return mPosition;
    }

    /**
     * Only changes the alpha value passed to the listener, 255 or 0, and this stub draws no alpha
     * bar, unlike the library, which shows a second bar for transparency.
     */
    public void setShowAlphaBar(boolean show) {
        mShowAlphaBar = show;
        invalidate();
    }

    public void setBarHeight(float dp) {
        mBarHeightDp = dp;
        requestLayout();
    }

    public void setThumbHeight(float dp) {
        mThumbHeightDp = dp;
        requestLayout();
    }

    public void setBarMargin(float dp) {
        mBarMarginDp = dp;
        requestLayout();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        mListener = listener;
    }

    /** 当前位置的颜色 */
    public int getColor() {
        return colorAt((float) mPosition / mMaxPosition);
    }

    private static int colorAt(float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction)) * (HUES.length - 1);
        int i = Math.min((int) f, HUES.length - 2);
        float t = f - i;
        int a = HUES[i];
        int b = HUES[i + 1];
        int r = (int) (Color.red(a) + (Color.red(b) - Color.red(a)) * t);
        int g = (int) (Color.green(a) + (Color.green(b) - Color.green(a)) * t);
        int bl = (int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t);
        return Color.rgb(r, g, bl);
    }

    private void notifyColor() {
        if (mListener != null) {
            mListener.onColorChangeListener(mPosition, mShowAlphaBar ? 255 : 0, getColor());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) ((mThumbHeightDp + 2 * mBarMarginDp) * mDensity);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    private float thumbRadius() {
        return mThumbHeightDp * mDensity / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float cy = getHeight() / 2f;
        float half = mBarHeightDp * mDensity / 2;
        mBarRect.set(getPaddingLeft() + r, cy - half, getWidth() - getPaddingRight() - r, cy + half);
        mBarPaint.setShader(new LinearGradient(mBarRect.left, 0, mBarRect.right, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(mBarRect, half, half, mBarPaint);
        float cx = mBarRect.left + mBarRect.width() * mPosition / mMaxPosition;
        mThumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, mThumbPaint);
        mThumbPaint.setColor(getColor());
        canvas.drawCircle(cx, cy, r * 0.7f, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float r = thumbRadius();
                float left = getPaddingLeft() + r;
                float width = getWidth() - getPaddingRight() - r - left;
                if (width > 0) {
                    int pos = Math.round((event.getX() - left) / width * mMaxPosition);
                    pos = Math.max(0, Math.min(mMaxPosition, pos));
                    if (pos != mPosition) {
                        mPosition = pos;
                        invalidate();
                        notifyColor();
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
