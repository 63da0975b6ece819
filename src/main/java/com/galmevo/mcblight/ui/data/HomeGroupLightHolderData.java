/*
 * Holds the row data for a home group entry (icon, title, selected flag) together with the holder
 * that binds it. The holder takes its colours and background from LightThemeProvider. Selected
 * rows get a white tint, and other rows get the theme's icon colour.
 */
package com.galmevo.mcblight.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.theme.LightThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class HomeGroupLightHolderData extends BaseHolderData {
    /** 资源图标 */
    public int mIcRes;
    /** 显示文本 */
    public String mTitle;
    /** 选择 */
    public boolean mSelected;

    @Override
    public int getLayoutId() {
        return R.layout.mlgt_home_group_look;
    }


    public static class HomeGroupLightHolder extends BaseHolder<HomeGroupLightHolderData> {

        private ImageView mDevIcon;
        private TextView mDevName;
        /**
         * The provider is fetched once per holder. The first holder built may also create and
         * register the provider.
         */
        private LightThemeProvider mProvider;

        public HomeGroupLightHolder(View itemView) {
            super(itemView);
            mDevIcon = (ImageView) findViewById(R.id.iv_home_group_look_icon);
            mDevName = (TextView) findViewById(R.id.tv_home_group_look_desc);
            mProvider = LightThemeProvider.getProvider();
        }

        @Override
        public void onBindView(HomeGroupLightHolderData data, int position) {
            super.onBindView(data, position);
            // The background and text colour are read from the provider on each bind, so they
            // follow the style the provider holds at that moment.
            mDevIcon.setBackgroundResource(mProvider.getHomeGroupBack());
            mDevIcon.setImageResource(data.mIcRes);
            mDevName.setText(data.mTitle);
            mDevName.setTextColor(ThemeManager.getColor(mProvider.getHomeGroupTextColor()));
            // The selected state is set on the icon view, and the flag also chooses between the
            // white tint and the theme icon colour.
            mDevIcon.setSelected(data.mSelected);
            if (data.mSelected) {
                mDevIcon.setColorFilter(ThemeManager.getColor(R.color.comm_white));
            } else {
                mDevIcon.setColorFilter(ThemeManager.getColor(mProvider.getHomeGroupIconColor()));
            }
        }

    }
}
