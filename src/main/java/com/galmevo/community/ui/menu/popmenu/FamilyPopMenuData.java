/*
 * Supplies one row of a pop-up menu list. The data object names the row layout and carries a
 * FamilyPopMenuItem. The nested holder looks up the title view once, then on each bind fills or
 * hides that title and reapplies the themed selector background.
 */
package com.galmevo.community.ui.menu.popmenu;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class FamilyPopMenuData extends BaseHolderData {
    public FamilyPopMenuItem mItem;
    public boolean isFirst;
    public boolean isLast;

    @Override
    public int getLayoutId() {
        return R.layout.cmty_family_pop_menu_item;
    }

    public static class FamilyPopMenuHolder extends BaseHolder<FamilyPopMenuData> {

        TextView mTvTitle;
        public FamilyPopMenuHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) findViewById(R.id.cmty_tv_pop_menu_item_text);
        }

        @Override
        public void onBindView(FamilyPopMenuData data, int position) {
            super.onBindView(data, position);
            FamilyPopMenuItem item = data.mItem;
            // When the item is missing or its text is null or empty, the title is hidden with GONE
            // rather than cleared, so a recycled row never shows a previous item's text.
            if (item != null && !TextUtils.isEmpty(item.mItem)) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(item.mItem);
            } else {
                mTvTitle.setVisibility(View.GONE);
            }
            ThemeManager.setBackground(itemView,
                    UiShareData.sThemeManager.getDrawable(R.styleable.CustomTheme_selector_item_recyview));
        }
    }
}
