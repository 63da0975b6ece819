/*
 * Describes one top-row tile of the home dialog, an icon and a caption, and the holder that
 * renders it. The holder colors the caption and fixes the tile to half the screen width once, when
 * it is created; binding only swaps the icon and text.
 */
package com.galmevo.view.dialog.home.data;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.home.BsvwHomeThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class HomeTopItemData extends BaseHolderData {

    @DrawableRes
    public int mIconRes;

    public String mItemDesc;

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_home_top_item;
    }

    public HomeTopItemData() {
    }

    public HomeTopItemData(int iconRes,String desc) {
        this.mIconRes = iconRes;
        this.mItemDesc = desc;
    }

    public static class HomeTopItemHolder extends BaseHolder<HomeTopItemData> {
        private BsvwHomeThemeProvider mProvider = BsvwHomeThemeProvider.getProvider();

        private ImageView mIconView = (ImageView) findViewById(R.id.bsvw_home_top_item_icon);
        private TextView mTvDesc = (TextView) findViewById(R.id.bsvw_home_top_item_desc);

        public HomeTopItemHolder(View itemView) {
            super(itemView);
            mTvDesc.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
            // The cast requires the item view to already carry RecyclerView.LayoutParams; null or
            // another params type would throw here.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Integer division: a 1080 px screen gives 540 px per tile, and 1081 px also gives
            // 540, so two tiles fit across one row.
            params.width = SysUtils.Screen.getScreenWidth() / 2;
            itemView.setLayoutParams(params);
        }

        @Override
        public void onBindView(HomeTopItemData data, int position) {
            super.onBindView(data, position);
            mIconView.setImageResource(data.mIconRes);
            mTvDesc.setText(data.mItemDesc);
        }
    }
}
