/*
 * Companion state behind a gateway, filled natively: three status records, shortcut timer support
 * and data, and timer info, on top of the inherited digest and common info. A static generator
 * turns it into a device object: McbGlWukongSlave for extension type EXT_TYPE_GL, McbWukongSlave
 * otherwise. setDevGenerator can replace that choice. clone copies each nested record so the copy
 * can be changed on its own.
 */
package com.galmevo.mnwk.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mnwk.McbWukongModule;
import com.galmevo.mnwk.dev.McbGlWukongSlave;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 网关下的悟空（红外空调伴侣）信息：常规状态、空调工作状态、校准数据、快捷定时和定时，由 SDK 填充
 */
public class McbWukongInfo extends McbSlaveInfo {
    public ClibMcbWkNormalStat mMcbWkNormalStat;
    public ClibMcbWkWorkStat mMcbWkWorkStat;
    public ClibMcbWkAdjust mMcbWkAdjust;
    public boolean mIsSupportShortcutPower;
    public ClibShortcutPower mShortcutPower;
    public ClibOnOffTimerInfo mTimerInfo;

    /**
     * Shared by all instances and replaced only through setDevGenerator, which changes every later
     * createDevInterface call.
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            ClibDevDigest digest = info.getDigest();
            // A missing digest falls back to McbWukongSlave, as does any extension type other than
            // 0xa2.
            if (digest != null && digest.getExttype() == McbWukongModule.EXT_TYPE_GL) {
                return new McbGlWukongSlave(info);
            }
            return new McbWukongSlave(info);
        }
    };

    public static void setDevGenerator(DevGenerator generator) {
        sDevGenerator = generator;
    }

    public static String[] memberSequence() {
        // Field names as strings, inherited digest and common info first, matching the
        // declarations.
        return new String[]{"mDigest", "mCommonInfo", "mMcbWkNormalStat", "mMcbWkWorkStat", "mMcbWkAdjust",
                "mIsSupportShortcutPower", "mShortcutPower", "mTimerInfo"};
    }

    @Override
    public McbWukongInfo clone() {
        McbWukongInfo info = (McbWukongInfo) super.clone();
        // The superclass clone can return null, and that null is passed on.
        if (info == null) {
            return null;
        }
        try {
            // Each nested record is cloned so that changing the copy leaves the original
            // untouched; null stays null.
            info.mMcbWkNormalStat = mMcbWkNormalStat == null ? null : mMcbWkNormalStat.clone();
            info.mMcbWkWorkStat = mMcbWkWorkStat == null ? null : mMcbWkWorkStat.clone();
            info.mMcbWkAdjust = mMcbWkAdjust == null ? null : mMcbWkAdjust.clone();
            info.mShortcutPower = mShortcutPower == null ? null : mShortcutPower.clone();
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
        } catch (CloneNotSupportedException e) {
            // If a nested clone throws, the stack trace is printed and the copy is still returned,
            // with the fields set so far.
            e.printStackTrace();
        }
        return info;
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    /** 已绑定的悟空计入在线统计 */
    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // Unbound devices add nothing; bound ones report their online state.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }

    @Override
    public DevInterface createDevInterface() {
        // Delegates to whichever generator is current at call time.
        return sDevGenerator.createDevInterface(this);
    }
}
