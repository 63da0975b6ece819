package com.galmevo.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.galmevo.base.R;

/**
 * Shrinks the text size until the text, or mMaxLenTxt when set, fits the width. The size stays
 * between minTextSize and the size in effect at construction.
 */
public class AutoScaleTextView extends TextView {
    // Minimum text size for this text view
    private float minTextSize;

    // Off screen paint used to measure text size
    private Paint textPaint;

    // Upper bound for text size
    private float preferredTextSize;

    /**
     * 最大字符串，如果设置了这个属性，动态调整大小的时候将参考这个最大字符串
     * 作为动态调整大小的依据
     */
    private String mMaxLenTxt;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView,
                defStyleAttr, 0);
        // The fallback is 10 raw pixels, not 10 sp.
        minTextSize = ta.getDimension(R.styleable.AutoScaleTextView_minTextSize, 10f);
        mMaxLenTxt = ta.getString(R.styleable.AutoScaleTextView_maxLenText);
        ta.recycle();

        textPaint = new Paint();
        // The upper bound is captured only once. Later refits lower getTextSize(), but the bound
        // does not follow.
        preferredTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    public void setMaxLenTxt(String maxLenTxt) {
        this.mMaxLenTxt = maxLenTxt;
    }


    //core method of auto change text size
    private void refitText(String text, int textWidth) {
        // Before layout the width is 0, so nothing happens here. onSizeChanged refits later.
        if (textWidth <= 0 || text == null || text.length() == 0) {
            return;
        }

        // If the padding exceeds the width, nothing fits and the result is minTextSize.
        int targetWidth    = textWidth - this.getPaddingLeft()
                - this.getPaddingRight();

        // Copies the typeface and flags so the measurements match the real rendering.
        textPaint.set(this.getPaint());

        // Search between the minimum and the preferred size
        float low = minTextSize;
        float high = preferredTextSize;

        // Bisect the interval
        float size = (low + high) / 2.0f;
        // While we haven't converged enough...
        while (high - low > 0.5f) {
            // Set current size
            textPaint.setTextSize(size);

            // If the current size is over the target box size, search the lower half
            if (textPaint.measureText(text) >= targetWidth) {
                high = size;
            } else {
                // Otherwise, search the upper half
                low = size;
            }
            // Compute the the middle size to test
            size = (low + high) / 2f;
        }

        // Use the lower bound, which is never below the minimum size
        size = low;

        // Set the final text size
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    // Re size the font so the specified text fits in the view
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // Measuring the longest expected string keeps the size steady as the text changes.
        if(mMaxLenTxt != null){
            refitText(mMaxLenTxt, this.getWidth());
        }else{
            refitText(text.toString(), this.getWidth());
        }
    }

    //resize the font when width has changed
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change affects fitting.
        if (w != oldw) {
            if(mMaxLenTxt != null){
                refitText(mMaxLenTxt, this.getWidth());
            }else{
                refitText(this.getText().toString(), this.getWidth());
            }
        }
    }
}
