/*
 * Represents a device seen during probing. It holds only the digest and probe info, which the
 * native layer fills through the member names in memberSequence. Most status and capability
 * queries return fixed false or 0. createDevInterface goes through a replaceable static generator.
 * The default generator builds a full device info from the digest through ShareData.sDataManager,
 * hands it a copy of the digest, and returns that object's DevInterface.
 */
package com.galmevo.wukit.data;

import android.support.annotation.NonNull;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 主发现设备的基类，有些协议不用发现设备流程
 */
public class ProbeDevInfo implements DevInfoInterface {
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            // The cast means the default generator accepts only ProbeDevInfo instances; any other
            // type throws ClassCastException.
            ClibDevDigest digest = ((ProbeDevInfo)info).getDigest();
            if (digest == null) {
                return null;
            }
            // 创建设备信息对象
            DevInfoInterface dii = ShareData.sDataManager.createDevinfo(digest);
            if (dii == null) {
                return null;
            }
            try {
                // The clone keeps the new object from sharing this probe's digest. If cloning
                // throws, setProbeDigest is skipped but a DevInterface is still requested.
                dii.setProbeDigest(digest.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return dii.createDevInterface();
        }
    };

    /**
     * 设置 ProbeDevInfo 类使用的设备对象实例生成器
     */
    public static void setDevGenerator(DevGenerator generator) { sDevGenerator = generator; }

    /**
     * clib 使用的成员名配置
     * @return clib 使用的成员名集合
     */
    public static String[] memberSequence() {
        // These strings must match the field names declared below. Renaming either field requires
        // changing this array.
        return new String[]{"mDigest", "mProbeInfo"};
    }

    /** 装载设备摘要信息 */
    public ClibDevDigest mDigest;
    /** 设备自维护的信息 */
    public ClibProbeInfo mProbeInfo;

    @Override
    public boolean mergeDevInfo(DevInfoInterface info) {
        return false;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mDigest;
    }

    @Override
    public int getHandle() {
        // A missing digest gives 0, so isCareHandle(0) and getInfoInterface(0) match an empty
        // object.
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
        // Only the first digest is accepted. Later calls return false and leave the original in
        // place.
        if (mDigest == null) {
            mDigest = digest;
            return true;
        }
        return false;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isActive() {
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
    public boolean isEmergencyWarning() {
        return false;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @Override
    public boolean isSupportLnkg() {
        // Only the value 1 counts as support, while isSupportLnkgValid accepts any non-zero value.
        // For example, mIsLnkg = 2 is valid but not supported, and 0 is neither.
        return mDigest != null ? mDigest.mIsLnkg == 1 : false;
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

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData appliType) {}

    @Override
    public int jniUpdate(int range) {
        // Returns this fixed code without calling the native layer.
        return -22;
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
        // A new single-element list is built on each call, so changing it does not affect this
        // object.
        List<DevInfoInterface> list = new ArrayList<>();
        list.add(this);
        return list;
    }

    @Override
    public DevInfoInterface clone() {
        return null;
    }

    /**
     * 是否是当前控制中心支持的设备
     *
     * @return true - 支持
     */
    public boolean isSupport() {
        // Support depends on the digest's subtype, ext type and extra type together. Without a
        // digest, the result is false.
        return mDigest != null
                ? ShareData.sDataManager.isSupportType(mDigest.getSubtype(), mDigest.getExttype(), mDigest
                .getExtratype()) : false;
    }

    /**
     * 获取配置时间
     * @return 时间
     */
    public int getProbeTime() {
        // This and the two getters below return 0 or false until mProbeInfo has been filled.
        return mProbeInfo != null ? mProbeInfo.mConfigedTime : 0;
    }

    /**
     * 获取设备所属家庭id
     * @return homeId
     */
    public int getHomeId() {
        return mProbeInfo != null ? mProbeInfo.mHomeId : 0;
    }

    /**
     * 设备是否支持联动设置SSID
     * @return true 支持，false不支持
     */
    public boolean isSupportSsidSet() {
        return mProbeInfo != null && mProbeInfo.mSupportWifiSsidSet;
    }

}
