/*
 * Draws a horizontal separator row whose height, margins and colors come from the data object. A
 * height of 0 or less hides the whole row. Otherwise the holder resizes and offsets the line view
 * and applies the optional background and line colors. Colors left at 0 keep the theme or layout
 * colors.
 */
package com.galmevo.view.recyview.data;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.view.View;
import android.widget.LinearLayout;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 上滑线/下滑线 cell item
 *
 */
public class SimpleLineData extends BaseHolderData {

    // 线高度, 不大于0时不显示
    private int lineHeight = 0;

    /**
     * Color resource id for the row background; 0 keeps the page background set in the holder's
     * setStyle.
     */
    private int mBgColorRid = 0;

    /**
     * Packed ARGB line color; 0 keeps the layout's line color.
     */
    private int mLineColor;

    /**
     * Pixels applied to both the left and right margins of the line.
     */
    private int mHorMargin;

    /**
     * Pixels applied to both the top and bottom margins of the line.
     */
    private int mVerMargin;

    /**
     * Defaults to the theme's fmwk_dimen_10 dimension.
     */
    public SimpleLineData() {
        this(ThemeManager.getDimens(R.dimen.fmwk_dimen_10));
    }

    public SimpleLineData(int height) {
        lineHeight = height;
    }

    public SimpleLineData(byte style, int height) {
        setStyle(style);
        lineHeight = height;
    }

    /**
     * 按尺寸资源设置线高度
     * @param dimenRid
     */
    public void setLineHeight(@DimenRes int dimenRid) {
        lineHeight = ThemeManager.getDimens(dimenRid);
    }

    public void setLineHeightPx(int heightPx) {
        lineHeight = heightPx;
    }

    public void setBgColorRid(@ColorRes int rid) {
        mBgColorRid = rid;
    }

    public void setLineMargin(int horMargin, int verMargin) {
        mHorMargin = horMargin;
        mVerMargin = verMargin;
    }

    public void setLineColor(@ColorInt int color) {
        mLineColor = color;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_line;
    }

    public static class SimpleLineHolder extends BaseHolder<SimpleLineData> {

        private View mLine = null;

        public SimpleLineHolder(View itemView) {
            super(itemView);
            mLine = findViewById(R.id.view_recv_item_line);
        }

        @Override
        public void setStyle(byte style) {
            super.setStyle(style);
            // Theme page background with a white fallback; onBindView can override it with
            // mBgColorRid.
            itemView.setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_page_background, 0xFFFFFFFF));
        }

        @Override
        public void onBindView(SimpleLineData data, int position) {
            super.onBindView(data, position);

            // Returning early skips the margin and color updates, which have no effect while the
            // row is GONE.
            if (data.lineHeight <= 0) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);

            // The cast requires the line view's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLine.getLayoutParams();
            lp.height = data.lineHeight;
            lp.leftMargin = data.mHorMargin;
            lp.rightMargin = data.mHorMargin;
            lp.topMargin = data.mVerMargin;
            lp.bottomMargin = data.mVerMargin;
            lp.setMargins(data.mHorMargin, data.mVerMargin, data.mHorMargin, data.mVerMargin);
            mLine.setLayoutParams(lp);
            if (data.mBgColorRid != 0) {
                itemView.setBackgroundColor(ThemeManager.getColor(data.mBgColorRid));
            }
            if (data.mLineColor != 0) {
                mLine.setBackgroundColor(data.mLineColor);
            }
        }
    }

}
