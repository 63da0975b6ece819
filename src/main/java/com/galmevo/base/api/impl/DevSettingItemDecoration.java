/*
 * Draws a divider under every RecyclerView row except the last. getItemOffsets reserves matching
 * bottom space, and onDraw paints the line into exactly that gap, indented from the left.
 */
package com.galmevo.base.api.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;

/**
 * 设备设置列表（旧样式）的分隔线：每一行下面画一条 1px 的线，左侧缩进 16dp，最后一行不画。
 */
public class DevSettingItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mLineHeight;
    private final int mLeftPadding;

    public DevSettingItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The line height scales with density but never falls below 1px. Density 1 gives 0.5,
        // truncated to 0 and raised to 1; density 3 gives 1.5, truncated to 1; density 4 gives 2.
        mLineHeight = Math.max(1, (int) (density * 0.5f));
        mLeftPadding = (int) (density * 16);
        // The color comes from the theme, with a translucent black fallback.
        mPaint.setColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_7, 0x1f000000));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Only positions 0 to count-2 get space. The last row and a view with no adapter position
        // (-1) get none; with 5 items, only positions 0–3 are offset.
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? mLineHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mLeftPadding;
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Uses the same rule as getItemOffsets, so a line is drawn only where space was
            // reserved, starting at the child's bottom edge.
            if (position < 0 || position >= count - 1) {
                continue;
            }
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mLineHeight, mPaint);
        }
    }
}
