/*
 * Base info object for a gateway slave, built from a digest and the slave's common info. Handle
 * and serial come from the digest, and each falls back to 0 when the digest is null. Online and
 * bind state come from the common info. A missing common info reads as offline and unbound. Each
 * lookup by handle or serial returns this object only on a match, so a slave acts as a one-entry
 * tree. jniUpdate lets native code refill the fields by the runtime class name.
 */
package com.galmevo.mcbgw.data;

import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关从设备信息的基类：摘要和公共信息由 SDK 填充，子类加上各自的状态数据
 */
public abstract class McbSlaveInfo implements DevInfoInterface {
    /** 设备摘要 */
    public ClibDevDigest mDigest;
    /** 从设备公共信息（网关句柄、名字、绑定状态、版本、能力） */
    public ClibMcbCommInfo mCommonInfo;

    @Override
    public McbSlaveInfo clone() {
        try {
            // The shallow copy from Object.clone would share the digest and common info, so both
            // are cloned separately to keep the copy independent.
            McbSlaveInfo info = (McbSlaveInfo) super.clone();
            info.mDigest = mDigest == null ? null : mDigest.clone();
            info.mCommonInfo = mCommonInfo == null ? null : mCommonInfo.clone();
            return info;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // On clone failure the caller gets null rather than an exception.
            return null;
        }
    }

    @Override
    public boolean mergeDevInfo(DevInfoInterface info) {
        // Slave info never merges other info into itself; callers see false and keep the object
        // they had.
        return false;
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
    public boolean setProbeDigest(ClibDevDigest digest) {
        // A null probe digest is rejected and the current digest is kept; any non-null digest
        // replaces it outright.
        if (digest == null) {
            return false;
        }
        mDigest = digest;
        return true;
    }

    /** 网关句柄，没有公共信息时为 0 */
    public int getMasterHandle() {
        return mCommonInfo != null ? mCommonInfo.mMasterHandle : 0;
    }

    /** 是否未绑定到网关 */
    public boolean isUnbindStat() {
        // With no common info yet, the slave counts as unbound, which matches isOnline reporting
        // false in the same case.
        return mCommonInfo == null || mCommonInfo.isUnbindStat();
    }

    @Override
    public boolean isOnline() {
        return mCommonInfo != null && mCommonInfo.isOnline();
    }

    @Override
    public boolean isActive() {
        return isOnline();
    }

    @Override
    public boolean isEmergencyWarning() {
        return false;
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
    public boolean isSupportLnkg() {
        // mIsLnkg must be exactly 1 for support; a value such as 2 is non-zero, so
        // isSupportLnkgValid is true while this stays false.
        return mDigest != null && mDigest.mIsLnkg == 1;
    }

    @Override
    public boolean isSupportLnkgValid() {
        return mDigest != null && mDigest.mIsLnkg != 0;
    }

    @Override
    public boolean checkLnkgSupportBit(int supportBit) {
        return false;
    }

    @Override
    public int getLnkgBindRequire() {
        return 0;
    }

    @Override
    public int jniUpdate(int range) {
        // The runtime subclass name is converted to JNI form so native code can fill that
        // subclass's own fields; the native result is mapped to a kit result code.
        return KitRs.clibErrorMap(Clib.jniUpdateDevInfo(range,
                JniUtil.toJniClassName(getClass().getName()), this));
    }

    @Override
    public DevInfoInterface getInfoInterface(int handle) {
        return getHandle() == handle ? this : null;
    }

    @Override
    public DevInfoInterface getInfoInterface(long sn) {
        return getSn() == sn ? this : null;
    }

    @Override
    public List<DevInfoInterface> getInfoInterfaces() {
        // The single-element list holds only this object, because a slave info has no children of
        // its own.
        List<DevInfoInterface> list = new ArrayList<>(1);
        list.add(this);
        return list;
    }
}
