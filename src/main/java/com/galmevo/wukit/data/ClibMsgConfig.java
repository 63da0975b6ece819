/*
 * Holds a device's single push-notification switch. isOnOff and setDefaultOnOff read and write the
 * same mDefaultOnOff field, and clone copies it.
 */
package com.galmevo.wukit.data;

/**
 * 设备消息推送设置
 */
public class ClibMsgConfig implements Cloneable {
    /** 默认（总）推送开关 */
    public boolean mDefaultOnOff;

    /**
     * Returns one name, matching the only field.
     */
    public static String[] memberSequence() {
        return new String[]{"mDefaultOnOff"};
    }

    public boolean isOnOff() {
        return mDefaultOnOff;
    }

    public void setDefaultOnOff(boolean onOff) {
        mDefaultOnOff = onOff;
    }

    @Override
    public ClibMsgConfig clone() throws CloneNotSupportedException {
        return (ClibMsgConfig) super.clone();
    }
}
