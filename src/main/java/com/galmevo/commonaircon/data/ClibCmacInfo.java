/*
 * Holds the air conditioner's smart temperature control, temperature curve and child-lock settings
 * as filled in by the SDK. memberSequence returns the field names as a fixed ordered list. clone
 * copies the two nested settings objects, so an edited copy leaves the original untouched.
 */
package com.galmevo.commonaircon.data;

/**
 * 通用空调信息：智能温控、温控曲线和儿童锁，由 SDK 填充
 */
public class ClibCmacInfo implements Cloneable {
    /** 智能温控 */
    public ClibCmacSCT mSmartTemp;
    /** 温控曲线 */
    public ClibCmacSTC mSmartCurve;
    /** 是否支持儿童锁 */
    public boolean mSupportChildLock;
    /** 儿童锁模式（CmacFinalParam.CHILD_LOCK_*） */
    public byte mChildLockMode;

    public static String[] memberSequence() {
        return new String[]{"mSmartTemp", "mSmartCurve", "mSupportChildLock", "mChildLockMode"};
    }

    @Override
    public ClibCmacInfo clone() throws CloneNotSupportedException {
        ClibCmacInfo info = (ClibCmacInfo) super.clone();
        // super.clone copies references only, so each nested settings object is cloned here; a
        // null one stays null.
        info.mSmartTemp = mSmartTemp == null ? null : mSmartTemp.clone();
        info.mSmartCurve = mSmartCurve == null ? null : mSmartCurve.clone();
        return info;
    }

    public ClibCmacSCT getSmartTempCtrl() {
        return mSmartTemp;
    }

    public ClibCmacSTC getSmartCurve() {
        return mSmartCurve;
    }

    public boolean isSupportChildLock() {
        return mSupportChildLock;
    }

    public byte getChildLockMode() {
        return mChildLockMode;
    }

    public void setChildLockMode(byte mode) {
        mChildLockMode = mode;
    }
}
