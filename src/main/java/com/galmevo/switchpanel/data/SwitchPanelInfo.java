/*
 * Extends the common slave info with the panel state and lists the fields the SDK fills, in
 * memberSequence order. It also ties the device into dictionary, union-control and appliance-type
 * reporting. clone deep-copies mSwitchPanel on top of the parent's clone. createDevInterface wraps
 * this info in a SwitchPanelUnionSlave, and the subclasses override it with their own slave types.
 */
package com.galmevo.switchpanel.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.switchpanel.dev.union.SwitchPanelUnionSlave;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.dict.DictInterface;
import com.galmevo.wukit.protocol.dict.DictUtils;

/**
 * 开关面板信息：从设备公共信息加上面板状态，由 SDK 填充。普通面板可加入网关联控
 */
public class SwitchPanelInfo extends McbSlaveInfo implements DictInterface {
    /** 面板状态，没有数据时为 null */
    public ClibSwitchPanel mSwitchPanel;

    public static String[] memberSequence() {
        return new String[] {"mDigest", "mCommonInfo", "mSwitchPanel"};
    }

    /** 是否零火线设备 */
    public boolean isLhxDevice() {
        return mSwitchPanel != null && mSwitchPanel.mIsLhx;
    }

    /** 面板的扩展数据（各路名称等）在设备默认字典中 */
    @Override
    public String[] getDictKeys() {
        // An sn of 0 yields null, so no dictionary key is tied to it; otherwise the single key is
        // the device's default dictionary key.
        return getSn() == 0 ? null : new String[] {DictUtils.getDefaultKey(getSn())};
    }

    @Override
    public int getDictValidNum() {
        return 0;
    }

    @Override
    public SwitchPanelInfo clone() {
        SwitchPanelInfo info = (SwitchPanelInfo) super.clone();
        // A null result from super.clone is passed back as is, and a null panel state stays null
        // in the copy.
        if (info != null && mSwitchPanel != null) {
            info.mSwitchPanel = mSwitchPanel.clone();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new SwitchPanelUnionSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // Unbound devices leave data untouched; for bound ones, only the online flag is reported.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
