/*
 * Draws a horizontal divider under each visible row. getItemOffsets reserves mLineHeight pixels
 * under every item, and onDraw fills that gap. When padding is set, or the row's holder is not a
 * BaseHolder, it draws a straight stroke in mPaint across the child's width minus the padding.
 * Otherwise it delegates to the holder's drawDecoration with the same paint.
 */
package com.galmevo.view.recyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表的分隔线：每个 item 下方一条横线，可设置颜色和左右缩进。
 * 绑定了 {@link BaseHolder} 的 item 由 holder 的 drawDecoration 决定画法。
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {
    /** 默认分隔线颜色 */
    private static final int DEF_LINE_COLOR = 0x1A000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 线高(px) */
    private final int mLineHeight;
    /** 左右缩进(px) */
    private int mPaddingStart = 0;
    private int mPaddingEnd = 0;

    public SimpleItemDecoration(@NonNull Context context) {
        this(context, 0.5f);
    }

    /**
     * @param context  上下文环境
     * @param lineHigh 分隔线高度(单位:dp)
     */
    public SimpleItemDecoration(@NonNull Context context, float lineHigh) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converted to whole pixels and never below 1, so the default 0.5dp becomes 1px at density
        // 1 and 2px at density 3.
        mLineHeight = Math.max(1, Math.round(lineHigh * density));
        mPaint.setColor(DEF_LINE_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineHeight);
    }

    public void setLineColor(@ColorInt int color) {
        mPaint.setColor(color);
    }

    /**
     * 分隔线两端相同的缩进
     */
    public void setVerticalPadding(int padding) {
        setVerticalPadding(padding, padding);
    }

    /**
     * 分隔线左端和右端的缩进(px)
     */
    public void setVerticalPadding(int paddingStart, int paddingEnd) {
        mPaddingStart = paddingStart;
        mPaddingEnd = paddingEnd;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mLineHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            drawChildLine(c, parent, i);
        }
    }

    /**
     * 画第 childPos 个子视图下方的分隔线
     */
    protected void drawChildLine(Canvas c, RecyclerView parent, int childPos) {
        View child = parent.getChildAt(childPos);
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        // Any non-zero padding forces the plain line, so setting padding also bypasses a holder's
        // own drawDecoration.
        if (holder instanceof BaseHolder && mPaddingStart == 0 && mPaddingEnd == 0) {
            ((BaseHolder) holder).drawDecoration(c, parent, childPos, mPaint);
            return;
        }
        // The stroke is mLineHeight wide, so centring it half a line below the child fills exactly
        // the gap reserved in getItemOffsets.
        float y = child.getBottom() + mLineHeight / 2f;
        c.drawLine(child.getLeft() + mPaddingStart, y, child.getRight() - mPaddingEnd, y, mPaint);
    }
}
