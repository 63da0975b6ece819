/*
 * Builds one row of the unbound sub-device list: the holder shows the row's name and icon and a
 * fixed prompt text. devSn is carried with the row but not shown by the holder.
 */
package com.galmevo.mcbgw.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 描述：      网关未绑定子设备
 */

public class McbGw60UnbindData extends BaseHolderData {
    /**
     * CharSequence, so styled text can go straight into the name view.
     */
    public CharSequence title;
    public int iconRid;
    public long devSn;

    @Override
    public int getLayoutId() {
        return R.layout.mbgw_item_unbind_60;
    }

    public static class McbGw60UnbindHolder extends BaseHolder<McbGw60UnbindData> {
        private ImageView mImgVIcon;
        private TextView mTxtName;
        private TextView mTxtDesc;

        public McbGw60UnbindHolder(View convertView) {
            super(convertView);
            mImgVIcon = findViewById(R.id.imgv_dev_icon);
            mTxtName = findViewById(R.id.txt_dev_name);
            mTxtDesc = findViewById(R.id.txt_dev_desc);
        }

        @Override
        public void onBindView(McbGw60UnbindData data, int pos) {
            super.onBindView(data, pos);
            mTxtName.setText(data.title);

            mImgVIcon.setImageResource(data.iconRid);

            // The prompt is the same resource string for every row and does not depend on the
            // data.
            mTxtDesc.setText(ThemeManager.getString(R.string.mbgw_click_bind_slave));
        }
    }
}
