/*
 * Extends the clearable edit text with a thin, semi-transparent line painted along its bottom edge
 * after its children draw. It also lets callers recolour the length counter view, which it finds
 * by id.
 */
package com.galmevo.view.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.widget.ClearableEditText;

/**
 * 带底部横线的可清除输入框：输入、清除按钮、长度统计同 {@link ClearableEditText}，
 * 底部画一条分隔线。
 */
public class ClearableLinedEditText extends ClearableEditText {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClearableLinedEditText(Context context) {
        this(context, null);
    }

    public ClearableLinedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearableLinedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears the will-not-draw flag, which would otherwise let the framework skip this view's
        // own drawing.
        setWillNotDraw(false);
        mLinePaint.setColor(0x33000000);
        // Stroke is half a pixel per dp but never under 1 px: density 3 gives 1.5 px, density 1
        // gives 1 px.
        mLinePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density / 2));
    }

    /**
     * 长度统计文字的颜色
     */
    public void setColorLenText(@ColorInt int color) {
        // Does nothing when the layout has no length view with that id.
        TextView len = (TextView) findViewById(R.id.bsvw_clearable_edittext_txt_text_len);
        if (len != null) {
            len.setTextColor(color);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Puts the line's centre half a stroke above the bottom so the whole stroke stays inside:
        // height 100 with stroke 1.5 gives y = 99.25.
        float y = getHeight() - mLinePaint.getStrokeWidth() / 2;
        canvas.drawLine(0, y, getWidth(), y, mLinePaint);
    }
}
