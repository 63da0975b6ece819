/*
 * Draws button text at a medium weight by stroking the glyph outlines as well as filling them. The
 * stroke width scales with the text size. setBold switches between this look and a plain fill, and
 * onDraw applies the choice to the paint before every draw.
 */
package com.galmevo.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * <pre>
 *     desc   : 中等加粗控件
 * </pre>
 */
public class MediumBoldButton extends AppCompatButton {

	public MediumBoldButton(Context context) {
		super(context);
	}

	public MediumBoldButton(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public MediumBoldButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/** 是否加粗 */
	private boolean isBold = true;
	
	/**
	 * invalidate makes the new weight show up on the next draw.
	 */
	public void setBold(boolean isBold) {
		this.isBold = isBold;
		invalidate();
	}
	
	@Override 
    protected void onDraw(Canvas canvas)
    {
		// The view's own paint is reset on every draw, so the look always follows the current
		// isBold value.
		TextPaint paint = this.getPaint();
		if(isBold) {
			// Stroke grows with text size, for example 40 px text gives a 1 px outline around each
			// glyph.
			paint.setStrokeWidth(getTextSize() / 40f);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
		} else {
			// With FILL style the stroke width has no effect on the drawn text, so this branch
			// draws regular weight.
			paint.setStrokeWidth(getTextSize() / 80f);
			paint.setStyle(Paint.Style.FILL);
		}
		super.onDraw(canvas);
    }
	
}
