/*
 * Builds the gateway linkage card, which shows a title with a light count and a switch count. The
 * holder sets the container background from the theme provider and the shadow color once when it
 * is created, since neither depends on item data. Each bind then only writes the title and the two
 * counts as decimal text.
 */
package com.galmevo.mcbgw.ui.data;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.theme.McbGwThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;

/**
 * 描述：      网关联动数据holder
 */

public class McbGw60UnionData extends BaseHolderData {
    /**
     * Rendered with String.valueOf, so a value of 0 shows as "0" and is not hidden.
     */
    public int mLightNum;
    public int mSwitchNum;
    public String mTitle;

    @Override
    public int getLayoutId() {
        return R.layout.mbgw_item_union_60;
    }

    public static class McbGw60UnionHolder extends BaseHolder<McbGw60UnionData> {
        private TextView mTxtTitle;
        private TextView mTxtLightNum;
        private TextView mTxtSwitchNum;
        private ShadowLayout mShadowLayout;

        public McbGw60UnionHolder(View converView) {
            super(converView);
            mTxtTitle = findViewById(R.id.mbgw_txt_name);
            mTxtLightNum = findViewById(R.id.mbgw_txt_light_num);
            mTxtSwitchNum = findViewById(R.id.mbgw_txt_switch_num);
            ((LinearLayout) findViewById(R.id.ll_mbgw_container)).setBackgroundResource(McbGwThemeProvider.getProvider().getRectCornerItemBgRid());
            mShadowLayout = findViewById(R.id.shadow_union_item);
            mShadowLayout.setShadowColor(UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_list_shadow,
                    mMainColor));
        }

        @Override
        public void onBindView(McbGw60UnionData data, int pos) {
            super.onBindView(data, pos);
            // The title is set as given, without the null guard that the slave type card applies
            // to its title.
            mTxtTitle.setText(data.mTitle);
            mTxtLightNum.setText(String.valueOf(data.mLightNum));
            mTxtSwitchNum.setText(String.valueOf(data.mSwitchNum));
        }
    }
}
