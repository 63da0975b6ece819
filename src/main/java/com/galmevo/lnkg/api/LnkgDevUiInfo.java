/*
 * Immutable holder of a linked device's UI data (id, name, two icon paths and a maximum trigger
 * count), all set once by the constructor.
 */
package com.galmevo.lnkg.api;

import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 联动相关设备的UI信息
 */
public class LnkgDevUiInfo {
    private String mDeviceId;
    private String mName;
    private String mIconPath;
    private String mLiteIconPath;
    private int mMaxTriggerNum;

    /**
     * ruleNum is stored as the maximum trigger count that getMaxTriggerNum returns.
     */
    public LnkgDevUiInfo(String devId, String name, String iconPath, String liteIconPath, int ruleNum) {
        mDeviceId = devId;
        mName = name;
        mIconPath = iconPath;
        mLiteIconPath = liteIconPath;
        mMaxTriggerNum = ruleNum;
    }

    /**
     * Unlike the other getters, which return fields as stored, this one passes the value through
     * SysUtils.Text.stringNotNull.
     */
    public String getLiteIconPath() {
        return SysUtils.Text.stringNotNull(mLiteIconPath);
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getName() {
        return mName;
    }

    public String getIconPath() {
        return mIconPath;
    }

    public int getMaxTriggerNum() {
        return mMaxTriggerNum;
    }
}
