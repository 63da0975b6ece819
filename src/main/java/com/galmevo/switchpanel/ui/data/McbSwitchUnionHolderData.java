/*
 * Row data and view holder for a switch panel in a union-control member list. The caller fills the
 * public fields, and the holder binds them to the row layout. On each bind, the holder decides
 * from key bits 1 to 4 whether the row is a member. It stores a ClibUnionCtrlDev in extraObj for a
 * member row and null otherwise. Bit 0 and the bits above 4 are never read here.
 */
package com.galmevo.switchpanel.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.mcbgw.data.ClibUnionCtrlDev;
import com.galmevo.switchpanel.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 旧界面联控规则成员列表中开关面板的一行：按键位 key 的第 1~4 位为第 1~4 键
 */
public class McbSwitchUnionHolderData extends BaseHolderData {
    /** 设备类型名称 */
    public String title;
    /** 图标 */
    public int iconId;
    /** 设备序列号 */
    public long sn;
    /** 设备名称 */
    public String name;
    /** 按键数量 */
    public int num;
    /** 选中的按键位 */
    public byte key;

    @Override
    public int getLayoutId() {
        return R.layout.swpn_item_switch_union_60;
    }

    /** 选中的按键，例如 key 0x0A 为 "1 | 3" */
    String getKeyDesc() {
        StringBuilder desc = new StringBuilder();
        // Bit i stands for key i. For example, 0x1E gives "1 | 2 | 3 | 4", and a key with none of
        // bits 1 to 4 set gives an empty string.
        for (int i = 1; i <= 4; i++) {
            if ((key & (1 << i)) != 0) {
                if (desc.length() > 0) {
                    desc.append(" | ");
                }
                desc.append(i);
            }
        }
        return desc.toString();
    }

    public static class McbSwitchUnionHolder extends BaseHolder<McbSwitchUnionHolderData> {
        private ImageView mImgVChose;
        private ImageView mImgVIcon;
        private TextView mTxtName, mTxtSn, mTxtDesc;

        public McbSwitchUnionHolder(View itemView) {
            super(itemView);
            mImgVChose = (ImageView) findViewById(R.id.imgv_recv_item_select);
            mImgVIcon = (ImageView) findViewById(R.id.imgv_switch_icon);
            mTxtName = (TextView) findViewById(R.id.txt_device_name);
            mTxtSn = (TextView) findViewById(R.id.txt_device_sn);
            mTxtDesc = (TextView) findViewById(R.id.txt_switch_desc);
        }

        @Override
        public void onBindView(McbSwitchUnionHolderData d, int position) {
            super.onBindView(d, position);
            mTxtName.setText(SysUtils.Text.stringNotNull(d.name));
            mTxtSn.setText(SysUtils.Format.formatSnShow(d.sn));
            mImgVIcon.setImageResource(d.iconId);
            mTxtDesc.setText(d.getKeyDesc());
            // 选中了按键才是规则成员
            if ((d.key & 0x1e) != 0) {
                // extraObj is rebuilt on every bind, so it always reflects the key value as of the
                // latest bind of this row.
                ClibUnionCtrlDev dev = new ClibUnionCtrlDev();
                dev.mDevSn = d.sn;
                dev.mKey = d.key;
                d.extraObj = dev;
                mImgVChose.setSelected(true);
            } else {
                d.extraObj = null;
                mImgVChose.setSelected(false);
            }
        }
    }
}
