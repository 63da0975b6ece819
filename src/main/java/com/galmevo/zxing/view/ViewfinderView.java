/*
 * A view drawn over the camera preview: a translucent mask around a square scan area, a border
 * around that area and an optional centred hint below it. getFramingRect works out the area from
 * the view size on every draw. setScanDesc and drawViewfinder only ask for a redraw.
 */
package com.galmevo.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 取景框: 预览上方的半透明遮罩, 中间的方形扫描区和其下方的提示文字
 */
public class ViewfinderView extends View {
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF3F9FFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * getFramingRect returns this same object and changes it on the next call, so callers that
     * keep the frame must copy it.
     */
    private final Rect mFrame = new Rect();
    private String mScanDesc = null;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param desc 扫描区下方的提示文字
     */
    public void setScanDesc(String desc) {
        mScanDesc = desc;
        invalidate();
    }

    /**
     * 重画取景框
     */
    public void drawViewfinder() {
        invalidate();
    }

    /**
     * @return 扫描区在本视图中的位置(视图宽度的 5/8 的正方形, 水平居中, 位于上部)
     */
    public Rect getFramingRect() {
        // Example: a 720x1280 view gives size 450, left 135 and top 256, so the frame runs from
        // 135,256 to 585,706.
        int size = getWidth() * 5 / 8;
        int left = (getWidth() - size) / 2;
        int top = getHeight() / 5;
        mFrame.set(left, top, left + size, top + size);
        return mFrame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFramingRect();
        int w = getWidth();
        int h = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(MASK_COLOR);
        // Four mask bands above, left of, right of and below the frame leave the frame itself
        // uncovered.
        canvas.drawRect(0, 0, w, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, w, h, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke, converted to pixels with the screen density.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        mPaint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, mPaint);

        if (mScanDesc != null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            // The 14 sp size uses scaledDensity, so the text follows the user's font scale.
            mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 14);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The baseline sits two text sizes below the frame bottom, and Align.CENTER centres
            // the text on the view's middle.
            canvas.drawText(mScanDesc, w / 2f, frame.bottom + mPaint.getTextSize() * 2, mPaint);
        }
    }
}
