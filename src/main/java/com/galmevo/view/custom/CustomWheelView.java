/*
 * A vertical picker that draws mDisplayedValues around the selected index mValue, limited to
 * mMinValue..mMaxValue. A drag adds to mScrollOffset. scrollBy turns each half-row crossing into a
 * step, which updates mValue, reports the change, and shifts the offset by one row so the drawing
 * stays continuous. On release the offset is reset to zero, which snaps the current item to the
 * center, and the finish listener gets the index. Set the values before min or max, because
 * setDisplayedValues resets the range to the whole array.
 */
package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直滚轮选择器：显示若干行候选值，拖动选择，松手后停在最近的一项并回调。
 * 选中项居中、字体放大，上下各有一条分隔线，选中值右侧可显示单位标签。
 */
public class CustomWheelView extends View {

    /**
     * 滚动结束、选中值确定后的回调
     */
    public interface OnValueChangeFinishListener {
        void onValueChange(CustomWheelView view, int value);
    }

    /**
     * 滚动中选中项变化的回调
     */
    public interface OnValueChangeListener {
        void onValueChange(CustomWheelView view, int oldValue, int newValue);
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * An empty array makes onDraw draw nothing and makes the view ignore touches.
     */
    private String[] mDisplayedValues = new String[0];
    private int mMinValue = 0;
    private int mMaxValue = 0;
    /** 当前选中下标 */
    private int mValue = 0;
    private String mItemLabel;

    private boolean mWheelStyle = false;
    private boolean mWrapSelectorWheel = true;
    private boolean mEnableItemOffset = false;
    private boolean mMiddSignEnable = true;
    /**
     * The row count and mItemHeight together set the height the view asks for in onMeasure.
     */
    private int mWheelItemCount = 5;
    private int mItemHeight;
    private float mNormalTextSize;
    @ColorInt private int mNormalTextColor = 0xFF333333;
    @ColorInt private int mNormalLabelColor = 0xFF333333;
    @ColorInt private int mNormalLineColor = 0x33000000;
    @ColorInt private int mUnableTextColor = 0x80333333;

    /** 拖动产生的偏移(px), 正值表示内容向下移动 */
    private float mScrollOffset = 0;
    /**
     * The y position of the previous touch event, so each move scrolls only by the change since
     * then.
     */
    private float mLastY;
    private OnValueChangeFinishListener mFinishListener;
    private OnValueChangeListener mChangeListener;

    public CustomWheelView(Context context) {
        this(context, null);
    }

    public CustomWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // The defaults are 18dp text and 40dp rows, converted to pixels.
        mNormalTextSize = 18 * density;
        mItemHeight = Math.round(40 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setStrokeWidth(Math.max(1, density));
    }

    // ---------------------------------------------------------------- 样式

    /** true: 选中项放大显示 */
    public void setWheelStyle(boolean wheelStyle) {
        mWheelStyle = wheelStyle;
        invalidate();
    }

    /** true: 首尾循环 */
    public void setWrapSelectorWheel(boolean wrap) {
        mWrapSelectorWheel = wrap;
        invalidate();
    }

    /** true: 离中间越远的项越淡 */
    public void setEnableItemOffset(boolean enable) {
        mEnableItemOffset = enable;
        invalidate();
    }

    /** 选中项两侧的分隔线 */
    public void setMiddSignEnable(boolean enable) {
        mMiddSignEnable = enable;
        invalidate();
    }

    /** 可见行数 */
    public void setWheelItemCount(int count) {
        // The count is kept at least 1 so the wanted height never drops to just the padding.
        mWheelItemCount = Math.max(1, count);
        requestLayout();
    }

    public void setItemHeight(int heightPx) {
        mItemHeight = Math.max(1, heightPx);
        requestLayout();
    }

    public void setNormalTextSize(int sizePx) {
        mNormalTextSize = sizePx;
        invalidate();
    }

    public void setNormalTextColor(@ColorInt int color) {
        mNormalTextColor = color;
        invalidate();
    }

    public void setNormalLabelColor(@ColorInt int color) {
        mNormalLabelColor = color;
        invalidate();
    }

    public void setNormalLineColor(@ColorInt int color) {
        mNormalLineColor = color;
        invalidate();
    }

    public void setUnableTextColor(@ColorInt int color) {
        mUnableTextColor = color;
        invalidate();
    }

    /** 选中值右侧的单位 */
    public void setItemLabel(String label) {
        mItemLabel = label;
        invalidate();
    }

    // ---------------------------------------------------------------- 数据

    public void setDisplayedValues(String[] values) {
        mDisplayedValues = values == null ? new String[0] : values;
        mMinValue = 0;
        // The range resets to the whole array, so 5 values give 0..4. An empty array gives 0..0,
        // and clamp then returns 0.
        mMaxValue = Math.max(0, mDisplayedValues.length - 1);
        mValue = clamp(mValue);
        invalidate();
    }

    public String[] getDisplayedValues() {
        return mDisplayedValues;
    }

    public void setMinValue(int min) {
        // The minimum is not checked against mMaxValue here. clamp simply applies both bounds in
        // turn.
        mMinValue = Math.max(0, min);
        mValue = clamp(mValue);
        invalidate();
    }

    public void setMaxValue(int max) {
        // The maximum is capped at the last index, so with 10 values setMaxValue(20) gives 9.
        mMaxValue = Math.min(max, Math.max(0, mDisplayedValues.length - 1));
        mValue = clamp(mValue);
        invalidate();
    }

    /**
     * 选中下标(越界时取最近的有效值)
     */
    public void setValue(int value) {
        mValue = clamp(value);
        // A programmatic selection drops any drag offset and does not call either listener.
        mScrollOffset = 0;
        invalidate();
    }

    /**
     * 选中显示文字为 value 的项(找不到时按数字与各项比较)
     */
    public void setContentValue(String value) {
        if (value == null) {
            return;
        }
        // An exact text match wins first. Only if none is found are the strings compared as
        // numbers.
        for (int i = 0; i < mDisplayedValues.length; i++) {
            if (value.equals(mDisplayedValues[i])) {
                setValue(i);
                return;
            }
        }
        try {
            float target = Float.parseFloat(value.trim());
            for (int i = 0; i < mDisplayedValues.length; i++) {
                try {
                    // A numeric comparison lets "5" select an item shown as "5.0" or "05". Items
                    // that are not numbers are skipped.
                    if (Float.parseFloat(mDisplayedValues[i].trim()) == target) {
                        setValue(i);
                        return;
                    }
                } catch (NumberFormatException ignored) {
                    // 非数字项
                }
            }
        } catch (NumberFormatException ignored) {
            // 非数字, 保持原选中项
        }
    }

    public int getValue() {
        return mValue;
    }

    /**
     * @return 选中项文字, 无数据时为 ""
     */
    public String getContentValue() {
        // This returns "" when the array is empty, since mValue is then 0, which is not a valid
        // index.
        return mValue >= 0 && mValue < mDisplayedValues.length ? mDisplayedValues[mValue] : "";
    }

    public void setOnValueChangeFinishListener(OnValueChangeFinishListener listener) {
        mFinishListener = listener;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mChangeListener = listener;
    }

    /**
     * With min 2 and max 6, clamp(9) gives 6 and clamp(-1) gives 2.
     */
    private int clamp(int v) {
        if (mDisplayedValues.length == 0) {
            return 0;
        }
        return Math.max(mMinValue, Math.min(v, mMaxValue));
    }

    private int count() {
        // This is the number of selectable items. Both wrapping and the single-item check in step
        // depend on it.
        return mMaxValue - mMinValue + 1;
    }

    // ---------------------------------------------------------------- 测量与绘制

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // For example, 5 rows of 40dp at density 2 want 400px plus padding. resolveSize then
        // respects an exact or at-most parent limit.
        int wantH = mItemHeight * mWheelItemCount + getPaddingTop() + getPaddingBottom();
        int h = resolveSize(wantH, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDisplayedValues.length == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Drawing one extra row beyond each visible half lets partly scrolled rows slide in. With
        // 5 rows, half is 3, so i runs from -3 to 3, seven rows.
        int half = mWheelItemCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int idx = mValue + i;
            if (mWrapSelectorWheel && count() > 0) {
                // floorMod wraps negative offsets too. With min 0 and count 5, idx -1 becomes 4
                // and idx 6 becomes 1.
                idx = mMinValue + Math.floorMod(idx - mMinValue, count());
            } else if (idx < mMinValue || idx > mMaxValue) {
                continue;
            }
            float y = centerY + i * mItemHeight + mScrollOffset;
            float dist = Math.abs(y - centerY) / mItemHeight;
            // Only a row less than half a row from the center counts as selected and gets the
            // larger text and the label.
            boolean selected = dist < 0.5f;
            float size = mNormalTextSize * (mWheelStyle && selected ? 1.3f : 1f);
            mTextPaint.setTextSize(size);
            int color = isEnabled() ? mNormalTextColor : mUnableTextColor;
            if (mEnableItemOffset && !selected) {
                // Alpha fades linearly with distance, with a floor of 40. With half = 3 and dist =
                // 1, it is 255 * (1 - 1/3.5), or 182.
                int alpha = Math.max(40, (int) (255 * (1 - Math.min(1f, dist / (half + 0.5f)))));
                // This scales the color's own alpha instead of replacing it. The disabled color's
                // alpha of 0x80 at fade 182 gives 182*128/255, or 91.
                color = (color & 0x00FFFFFF) | (alpha * (color >>> 24) / 255 << 24);
            }
            mTextPaint.setColor(color);
            // The ascent is negative, so this offset puts the middle of the glyphs on y and not
            // the baseline.
            float baseline = y - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(mDisplayedValues[idx], centerX, baseline, mTextPaint);
            if (selected && !TextUtils.isEmpty(mItemLabel)) {
                // The width is measured at the row's own, possibly enlarged, size before the paint
                // is switched to the smaller label size.
                float textW = mTextPaint.measureText(mDisplayedValues[idx]);
                mTextPaint.setTextSize(mNormalTextSize * 0.7f);
                mTextPaint.setColor(mNormalLabelColor);
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(mItemLabel, centerX + textW / 2 + mNormalTextSize * 0.3f, baseline, mTextPaint);
                // The paint is shared between rows, so center alignment must be restored for the
                // rows drawn later in the loop.
                mTextPaint.setTextAlign(Paint.Align.CENTER);
            }
        }
        mLinePaint.setColor(mNormalLineColor);
        // The two lines frame the selected row, one row high around the center.
        float top = centerY - mItemHeight / 2f;
        float bottom = centerY + mItemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
        if (mMiddSignEnable) {
            // 选中项左右两侧的短标记
            float mark = mItemHeight / 4f;
            canvas.drawLine(0, centerY, mark, centerY, mLinePaint);
            canvas.drawLine(getWidth() - mark, centerY, getWidth(), centerY, mLinePaint);
        }
    }

    // ---------------------------------------------------------------- 触摸

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled or empty means the view never receives the rest of the
        // gesture.
        if (!isEnabled() || mDisplayedValues.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    // This stops scrolling parents from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - mLastY);
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last movement is applied before snapping, so a half-row crossed in the final
                // event still counts as a step.
                scrollBy(event.getY() - mLastY);
                // 停在最近的一项
                mScrollOffset = 0;
                invalidate();
                if (mFinishListener != null) {
                    mFinishListener.onValueChange(this, mValue);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 内容移动 dy, 每移过半行选中项变化一次
     */
    private void scrollBy(float dy) {
        mScrollOffset += dy;
        // Moving content down by more than half a row brings the previous item to the center. With
        // 40px rows, an offset of 25 steps back once and leaves -15. The loop handles jumps of
        // several rows. At a non-wrapping end, the offset is held at half a row.
        while (mScrollOffset > mItemHeight / 2f) {
            if (!step(-1)) {
                mScrollOffset = Math.min(mScrollOffset, mItemHeight / 2f);
                break;
            }
            mScrollOffset -= mItemHeight;
        }
        while (mScrollOffset < -mItemHeight / 2f) {
            if (!step(1)) {
                mScrollOffset = Math.max(mScrollOffset, -mItemHeight / 2f);
                break;
            }
            mScrollOffset += mItemHeight;
        }
        invalidate();
    }

    private boolean step(int delta) {
        int old = mValue;
        int next = mValue + delta;
        // Outside the range, the selection wraps to the other end when allowed. With 0..4, next =
        // -1 becomes 4. With no wrapping, or a single item, it stops.
        if (next < mMinValue || next > mMaxValue) {
            if (!mWrapSelectorWheel || count() <= 1) {
                return false;
            }
            next = next < mMinValue ? mMaxValue : mMinValue;
        }
        mValue = next;
        // This fires once per single step, so a fast drag that crosses several rows reports each
        // one.
        if (mChangeListener != null) {
            mChangeListener.onValueChange(this, old, next);
        }
        return true;
    }
}
