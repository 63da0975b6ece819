/*
 * Abstract base for Wi-Fi device info, built from a digest and common info that the native layer
 * updates through jniUpdate. Online and login state come from the common info and read as false
 * when it is absent. Unlike ProbeDevInfo, it always reports itself active and clones deeply. Each
 * instance stands for a single device, so handle and serial lookups match only itself.
 */
package com.galmevo.wukit.data;

import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : WIFI 子设备信息基类
 */
public abstract class WifiDevInfo implements DevInfoInterface {
    /** 装载设备摘要信息 */
    public ClibDevDigest mDigest;
    /** 设备自管理的信息 */
    public ClibWifiDevInfo mCommonInfo;

    @Override
    public WifiDevInfo clone() {
        WifiDevInfo newDii = null;
        try {
            // super.clone copies field references only. Both members are then replaced with their
            // own clones so the copy shares neither. If super.clone throws, null is returned. If a
            // member clone throws, the copy is returned with that member still pointing at the
            // original.
            newDii = (WifiDevInfo) super.clone();
            newDii.mDigest = (mDigest == null) ? null : mDigest.clone();
            newDii.mCommonInfo = (mCommonInfo == null) ? null : mCommonInfo.clone();
        } catch (CloneNotSupportedException e) {
            Log.Clib.e("clone WifiDevInfo fail, e = " + e.getMessage());
            e.printStackTrace();
        }
        return newDii;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mDigest;
    }

    @Override
    public int getHandle() {
        return mDigest != null ? mDigest.mHandle : 0;
    }

    @Override
    public long getSn() {
        return mDigest != null ? mDigest.mSn : 0L;
    }

    @Override
    public boolean isCareHandle(int handle) {
        return getHandle() == handle;
    }

    @Override
    public boolean isOnline() {
        return mCommonInfo != null ? mCommonInfo.isOnline() : false;
    }

    /**
     * 判断设备是否登录
     *
     * @return true表示设备已登录，false表示未登录。
     */
    public boolean isLogin() {
        return mCommonInfo != null ? mCommonInfo.isLogin() : false;
    }

    public byte getDisplayState() {
        // Without common info, this returns the fixed value 5.
        return mCommonInfo != null ? mCommonInfo.getDisplayStat() : 5;
    }

    @Override
    public int jniUpdate(int range) {
        // Passes the range, this object and its runtime class name (converted by
        // JniUtil.toJniClassName) to the native update, then maps the native result through
        // KitRs.clibErrorMap.
        return KitRs.clibErrorMap(Clib.jniUpdateDevInfo(range, JniUtil.toJniClassName(this.getClass().getName()), this));
    }

    @Override
    public boolean mergeDevInfo(DevInfoInterface info) {
        return false;
    }

    @Override
    public DevInfoInterface getInfoInterface(int handle) {
        if (getHandle() == handle) {
            return this;
        }
        return null;
    }

    @Override
    public DevInfoInterface getInfoInterface(long sn) {
        if (getSn() == sn) {
            return this;
        }
        return null;
    }

    @Override
    public List<DevInfoInterface> getInfoInterfaces() {
        List<DevInfoInterface> list = new ArrayList<>();
        list.add(this);
        return list;
    }

    @Override
    public boolean hasSlave() {
        return false;
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public boolean hasEmergencyInfo() {
        return false;
    }

    @Override
    public boolean isEmergencyWarning() {
        return false;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isSupportLnkg() {
        return mDigest != null ? mDigest.mIsLnkg == 1 : false;
    }

    @Override
    public boolean isSupportLnkgValid() {
        return mDigest != null && mDigest.mIsLnkg != 0;
    }

    @Override
    public boolean setProbeDigest(ClibDevDigest digest) {
        // Only the first digest is kept. Later calls return false without replacing it.
        if (mDigest == null) {
            mDigest = digest;
            return true;
        }
        return false;
    }

    @Override
    public boolean checkLnkgSupportBit(int supportBit) {
        return false;
    }

    @Override
    public int getLnkgBindRequire() {
        return 0;
    }
}
