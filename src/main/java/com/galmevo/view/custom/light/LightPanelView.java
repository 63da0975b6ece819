/*
 * Colour picker with three panels sharing one drawing area. mCurrentIdx picks the visible panel,
 * and mValues keeps a value for each panel, so switching panels keeps the other panels' values.
 * onDraw renders the current panel as a hue wheel or a linear gradient bar and places an indicator
 * from its stored value. onTouchEvent maps the touch point back to a value through valueAt, stores
 * it, and notifies the listener registered for that panel. An RGB value is positioned by its hue
 * alone.
 */
package com.galmevo.view.custom.light;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * 灯光调色盘，有三种面板：
 * <ul>
 * <li>{@link #IDX_RGB}: 色环, 值为 0xRRGGBB 颜色</li>
 * <li>{@link #IDX_WARM}: 暖光(左/下)到冷光(右/上)的渐变条, 值为冷光比例 0~100</li>
 * <li>{@link #IDX_WHITE}: 暗到亮的渐变条, 值为 0~100</li>
 * </ul>
 * 触摸当前面板选值并回调该面板的 {@link ValueChangeListener}。
 */
public class LightPanelView extends View {
    /**
     * Used as indexes into mValues and as keys for the listener and orientation maps.
     */
    public static final int IDX_RGB = 0;
    public static final int IDX_WARM = 1;
    public static final int IDX_WHITE = 2;

    /** 暖光/冷光颜色 */
    private static final int COLOR_WARM = 0xFFFFB34D;
    private static final int COLOR_COLD = 0xFFE6F2FF;
    /**
     * Hue stops every 60 degrees, with red repeated at the end so the wheel and bar close without
     * a seam.
     */
    private static final int[] HUE_COLORS = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    /**
     * 面板值变化监听
     */
    public interface ValueChangeListener {
        /**
         * @param idx      面板
         * @param value    新值
         * @param isFinish 是否为手指抬起时的最终值
         */
        void onValueChange(int idx, int value, boolean isFinish);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIndicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final SparseArray<ValueChangeListener> mListeners = new SparseArray<>();
    private final SparseBooleanArray mVertical = new SparseBooleanArray();
    /** 各面板的当前值 */
    private final int[] mValues = {0xFFFFFF, 50, 100};
    private int mCurrentIdx = IDX_RGB;
    private boolean mCircleColorPick = true;
    private boolean mCircleIndict = true;
    private boolean mIsRound = false;

    public LightPanelView(Context context) {
        this(context, null);
    }

    public LightPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicPaint.setStyle(Paint.Style.STROKE);
        mIndicPaint.setColor(Color.WHITE);
        mIndicPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public int getCurrentIdx() {
        return mCurrentIdx;
    }

    public void setCurrentIdx(int idx) {
        // Out-of-range indexes are ignored, which keeps every mValues access in bounds.
        if (idx < IDX_RGB || idx > IDX_WHITE) {
            return;
        }
        mCurrentIdx = idx;
        invalidate();
    }

    /**
     * @return 当前面板的值
     */
    public int getCurrentValue() {
        return mValues[mCurrentIdx];
    }

    /**
     * 设置当前面板的值(不回调)
     */
    public void setCurrentValue(int value) {
        // RGB keeps only the low 24 bits, e.g. 0xFF00FF00 becomes 0x00FF00; the other panels
        // clamp, e.g. 150 becomes 100.
        mValues[mCurrentIdx] = mCurrentIdx == IDX_RGB ? (value & 0xFFFFFF) : Math.max(0, Math.min(100, value));
        invalidate();
    }

    /**
     * 设置某个面板的值变化监听
     */
    public void onValueChangeListener(int idx, ValueChangeListener listener) {
        // One listener per panel index; registering again replaces the previous one.
        mListeners.put(idx, listener);
    }

    /** RGB 面板是否为圆形色环(否则为横向色条) */
    public void setCircleColorPick(boolean circle) {
        mCircleColorPick = circle;
        invalidate();
    }

    /** 是否画选中位置的圆形指示 */
    public void setCirclIndictEnable(boolean enable) {
        mCircleIndict = enable;
        invalidate();
    }

    /** 渐变条面板是否竖向 */
    public void setVerticalColorPick(int idx, boolean vertical) {
        mVertical.put(idx, vertical);
        invalidate();
    }

    /** 渐变条是否为圆角 */
    public void setIsRound(boolean round) {
        mIsRound = round;
        invalidate();
    }

    private boolean isWheel() {
        return mCurrentIdx == IDX_RGB && mCircleColorPick;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        float ix;
        float iy;
        if (isWheel()) {
            // Wheel radius is half the smaller padded side, and the indicator sits at 80% of it in
            // the hue's direction. Angles grow clockwise from 3 o'clock, as SweepGradient draws
            // them in y-down screen coordinates.
            float r = Math.min(w, h) / 2;
            mPaint.setShader(new SweepGradient(cx, cy, HUE_COLORS, null));
            canvas.drawCircle(cx, cy, r, mPaint);
            float[] hsv = new float[3];
            // Alpha is forced opaque before conversion; white has hue 0, so the default indicator
            // sits at the red position.
            Color.colorToHSV(mValues[IDX_RGB] | 0xFF000000, hsv);
            double rad = Math.toRadians(hsv[0]);
            ix = cx + (float) (Math.cos(rad) * r * 0.8f);
            iy = cy + (float) (Math.sin(rad) * r * 0.8f);
        } else {
            // Panels without an orientation set default to horizontal.
            boolean vertical = mVertical.get(mCurrentIdx, false);
            int[] colors = mCurrentIdx == IDX_RGB ? HUE_COLORS
                    : mCurrentIdx == IDX_WARM ? new int[]{COLOR_WARM, COLOR_COLD} : new int[]{Color.BLACK, Color.WHITE};
            mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
            // The vertical gradient runs bottom to top, so the first colour and ratio 0 are at the
            // bottom.
            Shader shader = vertical
                    ? new LinearGradient(0, mRect.bottom, 0, mRect.top, colors, null, Shader.TileMode.CLAMP)
                    : new LinearGradient(mRect.left, 0, mRect.right, 0, colors, null, Shader.TileMode.CLAMP);
            mPaint.setShader(shader);
            // With rounding, the corner radius is half the smaller side, which turns the bar into
            // a pill.
            float corner = mIsRound ? Math.min(w, h) / 2 : 0;
            canvas.drawRoundRect(mRect, corner, corner, mPaint);
            float ratio = ratioOfValue();
            // Indicator moves along the bar by the value's ratio, e.g. width 300 and warm value 50
            // puts it 150 px from the left edge.
            ix = vertical ? cx : mRect.left + ratio * w;
            iy = vertical ? mRect.bottom - ratio * h : cy;
        }
        mPaint.setShader(null);
        if (mCircleIndict) {
            // Indicator radius is 1/14 of the smaller side plus 4 px, e.g. 280 gives 24.
            float ir = Math.min(w, h) / 14f + 4;
            canvas.drawCircle(ix, iy, ir, mIndicPaint);
        }
    }

    private float ratioOfValue() {
        if (mCurrentIdx == IDX_RGB) {
            float[] hsv = new float[3];
            Color.colorToHSV(mValues[IDX_RGB] | 0xFF000000, hsv);
            // In the RGB bar, position is the hue's fraction of 360 degrees.
            return hsv[0] / 360f;
        }
        return mValues[mCurrentIdx] / 100f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false while disabled leaves the gesture to other views.
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            if (getParent() != null) {
                // Stops parents such as scroll containers from taking over the drag while the
                // finger is down, and releases that hold on up.
                getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            }
            int value = valueAt(event.getX(), event.getY());
            // Stored without clamping, since valueAt already returns a bounded value.
            mValues[mCurrentIdx] = value;
            invalidate();
            ValueChangeListener l = mListeners.get(mCurrentIdx);
            if (l != null) {
                // isFinish is true only on ACTION_UP; a cancelled gesture sends no final value.
                l.onValueChange(mCurrentIdx, value, action == MotionEvent.ACTION_UP);
            }
            return true;
        }
        // Cancel is consumed without changing the value.
        return action == MotionEvent.ACTION_CANCEL || super.onTouchEvent(event);
    }

    /**
     * 触摸点对应的值
     */
    private int valueAt(float x, float y) {
        float w = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        float h = Math.max(1, getHeight() - getPaddingTop() - getPaddingBottom());
        float ratio;
        if (isWheel()) {
            float cx = getPaddingLeft() + w / 2;
            float cy = getPaddingTop() + h / 2;
            // Distance from the centre is ignored, so touches outside the circle still pick a hue;
            // e.g. a touch straight right gives 0 degrees (0xFF0000) and straight below gives 90.
            double deg = Math.toDegrees(Math.atan2(y - cy, x - cx));
            if (deg < 0) {
                deg += 360;
            }
            // Wheel colours always have full saturation and brightness.
            return Color.HSVToColor(new float[]{(float) deg, 1f, 1f}) & 0xFFFFFF;
        }
        if (mVertical.get(mCurrentIdx, false)) {
            // Vertical bars measure from the bottom, matching their bottom-to-top gradient.
            ratio = (getPaddingTop() + h - y) / h;
        } else {
            ratio = (x - getPaddingLeft()) / w;
        }
        // Touches past either end of the bar clamp to 0 or 1.
        ratio = Math.max(0, Math.min(1, ratio));
        if (mCurrentIdx == IDX_RGB) {
            // Hue is scaled to just under 360 degrees.
            return Color.HSVToColor(new float[]{ratio * 359.9f, 1f, 1f}) & 0xFFFFFF;
        }
        // Percent rounded to the nearest whole number, e.g. ratio 0.456 gives 46.
        return Math.round(ratio * 100);
    }
}
