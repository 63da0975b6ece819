/*
 * Holds the row data for a device list item (name, serial, icon, chosen flag) together with its
 * holder. Binding sets the icon and a non-null version of the name. It also sets the formatted
 * serial and shows the chosen flag as the selected state of the check image.
 */
package com.galmevo.mcblight.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.mcblight.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 描述: 60型label联动数据以及item holder
 */
public class McbLight60UnionData extends BaseHolderData {

    /**
     * These public fields are filled in by the caller before binding. name may be null, because
     * binding passes it through stringNotNull.
     */
    public String name;
    public long sn;
    public int iconId;
    public boolean chose;
    @Override
    public int getLayoutId() {
        return R.layout.mlgt_light_item_union_60;
    }

    public static class McbLight60UnionHolder extends BaseHolder<McbLight60UnionData> {

        private ImageView mImgVIcon;
        private TextView mTxtDevName;
        private TextView mTxtDevSn;
        private ImageView mImgVChose;

        public McbLight60UnionHolder(View itemView) {
            super(itemView);
            mImgVIcon = (ImageView) findViewById(R.id.imgv_light_icon);
            mTxtDevName = (TextView) findViewById(R.id.txt_light_device_name);
            mTxtDevSn = (TextView) findViewById(R.id.txt_light_device_sn);
            mImgVChose = (ImageView) findViewById(R.id.imgv_recv_item_select);
        }

        @Override
        public void onBindView(McbLight60UnionData data, int position) {
            super.onBindView(data, position);
            mImgVIcon.setImageResource(data.iconId);
            mTxtDevName.setText(SysUtils.Text.stringNotNull(data.name));
            // The raw serial is formatted for display rather than shown as a plain number.
            mTxtDevSn.setText(SysUtils.Format.formatSnShow(data.sn));
            mImgVChose.setSelected(data.chose);
        }
    }
}
