/*
 * Describes one selectable device row in a list of switch devices and shows which of its keys take
 * part in a linked control. The holder fills the row from the data object, and while binding it
 * also writes the data object's extraObj. A key bitmask drives both the "1 | 2 | 3 | 4"
 * description and the row's selected state. When any of the four key bits is set, extraObj carries
 * a ClibUnionCtrlDev with the device sn and key; otherwise extraObj is null, so callers can read
 * extraObj only after the row has been bound.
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

public class McbSwitch60UnionData extends BaseHolderData {
    /* 设备sn */
    public long sn;
    /* 开关按键id */
    public byte key;
    /* 设备名称 */
    public String name;
    /* 开关按键数量 */
    public int num;
    /* 图标id */
    public int iconId;

    @Override
    public int getLayoutId() {
        return R.layout.swpn_item_switch_union_60;
    }

    public static class McbSwitch60UnionHolder extends BaseHolder<McbSwitch60UnionData> {
        private ImageView mImgVChose;
        private ImageView mImgVIcon;
        private TextView mTxtName, mTxtSn, mTxtDesc;

        public McbSwitch60UnionHolder(View itemView) {
            super(itemView);
            mImgVChose = (ImageView) findViewById(R.id.imgv_recv_item_select);
            mImgVIcon = (ImageView) findViewById(R.id.imgv_switch_icon);
            mTxtName = (TextView) findViewById(R.id.txt_device_name);
            mTxtSn = (TextView) findViewById(R.id.txt_device_sn);
            mTxtDesc = (TextView) findViewById(R.id.txt_switch_desc);
        }

        @Override
        public void onBindView(McbSwitch60UnionData d, int position) {
            super.onBindView(d, position);
            mTxtName.setText(SysUtils.Text.stringNotNull(d.name));
            mTxtSn.setText(SysUtils.Format.formatSnShow(d.sn));
            mImgVIcon.setImageResource(d.iconId);
            mTxtDesc.setText(d.getKeyDesc());
            // 0x1e is the OR of the four bits tested in getKeyDesc, so the row is selected exactly
            // when the description is non-empty; for example, key 0x01 gives an unselected row
            // with an empty description.
            if ((d.key & 0x1e) != 0) {
                ClibUnionCtrlDev clibUnionCtrlDev = new ClibUnionCtrlDev();
                clibUnionCtrlDev.mDevSn = d.sn;
                clibUnionCtrlDev.mKey = d.key;
                d.extraObj = clibUnionCtrlDev;
                mImgVChose.setSelected(true);
            } else {
                d.extraObj = null;
                mImgVChose.setSelected(false);
            }
        }
    }

    /**
     * Lists the set key bits in ascending order, putting " | " only between entries, so key 0x16
     * (0x02|0x04|0x10) gives "1 | 2 | 4" and key 0 gives "".
     */
    private String getKeyDesc() {
        StringBuilder console = new StringBuilder();
        if ((key & 0x02) != 0) {
            console.append(1);
        }

        if ((key & 0x04) != 0) {
            if (console.length() > 0) {
                console.append(" | ");
            }
            console.append(2);
        }

        if ((key & 0x08) != 0) {
            if (console.length() > 0) {
                console.append(" | ");
            }
            console.append(3);
        }
        if ((key & 0x10) !=0) {
            if (console.length() > 0) {
                console.append(" | ");
            }
            console.append(4);
        }
        return console.toString();
    }
}
