/*
 * Backs one entry of the home pop-up menu and the list holder that draws it. The holder applies
 * theme colors once when it is built, then on each bind shows either a tinted icon or a text label
 * from the entry's PopMenuItem, never both. Clicks on the whole item view go to the listener
 * carried by the bound entry, not by the holder.
 */
package com.galmevo.view.dialog.home.data;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.home.BsvwHomeThemeProvider;
import com.galmevo.view.dialog.popmenu.PopMenuData;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.widget.ShadowLayout;

public class HomePopMenuData extends PopMenuData {
    @Override
    public int getLayoutId() {
        return R.layout.bsvw_layout_home_pop_menu_item;
    }



    public static class HomePopMenuHolder extends BaseHolder<HomePopMenuData> implements View.OnClickListener {
        BsvwHomeThemeProvider mProvider = BsvwHomeThemeProvider.getProvider();

        /**
         * Field initializers run right after super(itemView) returns and before the constructor
         * body, so these views are already looked up when the theme is applied below.
         */
        ImageView mIvIcon = (ImageView) findViewById(R.id.bsvw_tv_pop_menu_item_icon);
        TextView mTvTitle = (TextView) findViewById(R.id.bsvw_tv_pop_menu_item_text);

        LinearLayout mWholeView = (LinearLayout) findViewById(R.id.bsvw_home_pop_menu_layout);

        public HomePopMenuHolder(View itemView) {
            super(itemView);
            mWholeView.setBackgroundResource(mProvider.getPopBgColor());
            // This color is only a default: onBindView replaces it with the pop icon color
            // whenever a text label is shown.
            mTvTitle.setTextColor(ThemeManager.getColor(mProvider.getMsgDescColor()));
            if (itemView instanceof ShadowLayout) {
                ((ShadowLayout) itemView).setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the entry bound most recently; nothing happens before a bind or when that entry
            // has no listener.
            HomePopMenuData data = getBindData();
            if (data != null && data.mItemClickListener != null) {
                data.mItemClickListener.onItemClick(view, data);
            }
        }

        @Override
        public void onBindView(HomePopMenuData data, int position) {
            super.onBindView(data, position);
            PopMenuItem item = data.mItem;
            // An icon resource of 0 means no icon, so the text label is tried instead; a null item
            // hides both views.
            if (item != null && item.mIconRes != 0) {
                mIvIcon.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.GONE);

                mIvIcon.setImageResource(item.mIconRes);
                mIvIcon.setColorFilter(ThemeManager.getColor(mProvider.getPopIconColor()));
            } else {
                mIvIcon.setVisibility(View.GONE);
                if (item != null && !TextUtils.isEmpty(item.mItem)) {
                    mTvTitle.setTextColor(ThemeManager.getColor(mProvider.getPopIconColor()));
                    mTvTitle.setVisibility(View.VISIBLE);
                    mTvTitle.setText(item.mItem);
                } else {
                    mTvTitle.setVisibility(View.GONE);
                }
            }
        }
    }
}
