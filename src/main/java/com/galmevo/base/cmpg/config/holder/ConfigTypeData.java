/*
 * Holds one entry of the config-type picker (icon resource, title and description) and binds it
 * through ConfigTypeHolder into the cfg_item_config_type row. This class sets no click handler
 * itself; clicks rely on mItemClickListener from the base data class.
 */
package com.galmevo.base.cmpg.config.holder;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 配网类型选择页的一项: 图标, 标题, 描述; 点击由 mItemClickListener 处理 (mOriData 为所在页面)
 */
public class ConfigTypeData extends BaseHolderData {
    /** 标题 */
    public String mTitle;
    /** 描述 */
    public String mDesc;
    /** 图标 */
    @DrawableRes
    public int mIcRes;

    @Override
    public int getLayoutId() {
        return R.layout.cfg_item_config_type;
    }

    public static class ConfigTypeHolder extends BaseHolder<ConfigTypeData> {
        private final ImageView mImgIcon;
        private final TextView mTxtTitle;
        private final TextView mTxtDesc;

        public ConfigTypeHolder(View itemView) {
            super(itemView);
            mImgIcon = findViewById(R.id.cfg_imgv_type_icon);
            mTxtTitle = findViewById(R.id.cfg_txt_type_title);
            mTxtDesc = findViewById(R.id.cfg_txt_type_desc);
        }

        @Override
        public void onBindView(ConfigTypeData data, int position) {
            super.onBindView(data, position);
            // An icon of 0 skips setImageResource, so the view keeps whatever image it already
            // shows.
            if (data.mIcRes != 0) {
                mImgIcon.setImageResource(data.mIcRes);
            }
            mTxtTitle.setText(data.mTitle);
            mTxtDesc.setText(data.mDesc);
            // A null or empty description hides its text view entirely; any other text makes it
            // visible again.
            mTxtDesc.setVisibility(data.mDesc == null || data.mDesc.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
