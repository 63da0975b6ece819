/*
 * An ImageSpan drawn around the text's vertical midpoint rather than sitting on the baseline.
 * getSize stretches the line metrics around that midpoint to fit the drawable, and draw shifts the
 * canvas to the same center.
 */
package com.galmevo.view.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的图片 Span。
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(@NonNull Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Relies on the drawable's bounds, so they must be set before layout; the reported width
        // is bounds.right.
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drHeight = rect.height();
            int centerY = pfm.ascent + fontHeight / 2;
            // Example: ascent -40 and descent 10 give a font height of 50 and a center of -15, so
            // a 30 px drawable sets ascent to -30 and bottom and descent to 0.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 文字行的垂直中心
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
