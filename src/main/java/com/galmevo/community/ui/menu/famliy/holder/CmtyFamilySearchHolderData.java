/*
 * Row data for the community search list: it carries the name to show and inflates
 * cmty_item_text_shadow. Its nested holder applies the theme's shadow colour and item background
 * once, when it is created, and writes the name on each bind.
 */
package com.galmevo.community.ui.menu.famliy.holder;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;

public class CmtyFamilySearchHolderData extends BaseHolderData {

    /**
     * Filled by the caller before the row is added; the search fragment puts in a fallback name
     * when the source has none.
     */
    public String mName;

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_text_shadow;
    }

    public static class CmtyFamilySearchHolder extends BaseHolder<CmtyFamilySearchHolderData>{

        private ShadowLayout mShadow;

        private TextView mTxtName;

        public CmtyFamilySearchHolder(View itemView) {
            super(itemView);
            mShadow = findViewById(R.id.shadow_home_pop_search_item);
            mTxtName = findViewById(R.id.txt_home_pop_search_item);
            // Theming happens once per created view, not on each bind, since recycled views keep
            // it.
            CmntyThemeProvider provider = CmntyThemeProvider.getProvider();
            mShadow.setShadowColor(ThemeManager.getColor(provider.getHomeShadowColor()));
            mTxtName.setBackgroundResource(provider.getNormalItemBgColor());
        }

        @Override
        public void onBindView(CmtyFamilySearchHolderData holderData, int position) {
            super.onBindView(holderData, position);
            // String.valueOf turns a null name into the text "null" rather than throwing.
            mTxtName.setText(String.valueOf(holderData.mName));
        }
    }
}
