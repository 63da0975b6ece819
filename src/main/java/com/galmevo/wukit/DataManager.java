/*
 * An abstract base for device data access. It forwards device-type questions to DevTypeManager and
 * probe questions to ProbeDataManager, both fetched once into static fields, and keeps
 * per-instance state for the shortcut device and the emergency-alarm devices. Subclasses supply
 * online state, status, info cloning and Wi-Fi device records through the abstract methods.
 * createDevinfo turns a native device digest into a DevInfoInterface by looking up its type from
 * the subtype, exttype and extratype triple.
 */
package com.galmevo.wukit;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.data.ProbeDevInfo;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevFilter;
import com.galmevo.wukit.dev.DevRecordData;
import com.galmevo.wukit.dev.DevType;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class DataManager {
    /**
     * These are static, so every DataManager subclass instance shares the same type registry and
     * probe data.
     */
    private static DevTypeManager sDevTypeManager = DevTypeManager.getInstance();
    private static ProbeDataManager sProbeDataManager = ProbeDataManager.getInstance();
    /** 快捷方式操作的设备 */
    protected int mShortcutDevHandle = 0;
    /** 快捷方式操作设备对应的sn */
    protected long mShortcutDevSn = 0;
    /** 紧急告警的设备集合 */
    protected Set<Integer> mEmergencyDevHandle = new CopyOnWriteArraySet<Integer>();

    protected DataManager() {
    }




    //region 设备信息层接口

    /**
     * 创建一个deviceInfo
     * 有subtype,exttype, extra type决定
     */
    public DevInfoInterface createDevinfo(@NonNull ClibDevDigest digest) {
        // The type is matched on all three digest fields. An unregistered combination gives null,
        // so callers must check the result.
        DevType type = sDevTypeManager.findDevType(digest.getSubtype(),
                digest.getExttype(),
                digest.getExtratype());
        if (type != null) {
            // Only the extratype is passed on; the DevType that was found fixes the other two
            // fields.
            return type.createDevInfo(digest.getExtratype());
        }
        return null;
    }

    //endregion

    //region 设备支持列表

    public void addSupportDev(DevType devType) {
        sDevTypeManager.addSupportDev(devType);
    }

    public void removeSupportDev(String devTypeDesc) {
        sDevTypeManager.removeSupportDev(devTypeDesc);
    }

    /**
     * 是否是支持的设备
     * @return 是否支持
     */
    public boolean isSupportType(int category, int product, int sn8) {
        return sDevTypeManager.isSupportType(category, product, sn8);
    }

    public boolean isSupportType(ClibDevDigest digest) {
        // A null digest gives false. Subtype, exttype and extratype map to category, product and
        // sn8, in that order.
        return digest != null ?
                isSupportType(digest.getSubtype(), digest.getExttype(), digest.getExtratype()) : false;
    }

    public void addScTimeUncheckDev(DevType devType) {
        sDevTypeManager.addScTimeUncheckType(devType);
    }

    /**
     * 是否是不用同步时间的类型的设备
     * @param category 设备主类型
     * @param product 设备子类型, 厂商
     * @param sn8 sn8
     * @return boolean
     */
    public boolean isScTimeUncheckType(int category, int product, int sn8) {
        return sDevTypeManager.isScTimeUncheck(category, product, sn8);
    }

    public void addProbAddDirectType(DevType devType) {
        sDevTypeManager.addProbAddDirectType(devType);
    }

    /**
     * 是否属于探测发现直接进入模式的类型
     * @param category 设备主类型
     * @param product 设备子类型, 厂商
     * @param sn8 sn8
     * @return boolean
     */
    public boolean isProbAddDirectType(int category, int product, int sn8) {
        return sDevTypeManager.isProbAddDirectType(category, product, sn8);
    }

    //endregion


    //region 探测设备信息层接口

    /**
     * 获取探测到的设备信息
     */
    public List<ProbeDevInfo> getProbeInfo() {
        return sProbeDataManager.getProbeInfo();
    }

    /**
     * 刷新探测到的设备列表
     */
    public int updateProbeDevInfo() {
        return sProbeDataManager.updateProbeDevInfo();
    }

    //endregion

    /**
     * 设置快捷方式操作设备
     */
    public void setShortcutDev(int devHandle, long devSn) {
        // The handle and the sn are always set together. cleanShortcutDev sets both to 0, so 0
        // means no shortcut device.
        mShortcutDevHandle = devHandle;
        mShortcutDevSn = devSn;
    }

    public int getShortcutDevHandle() {
        return mShortcutDevHandle;
    }

    /**
     * 清除快捷设备的记录
     */
    public void cleanShortcutDev() {
        mShortcutDevSn = 0;
        mShortcutDevHandle = 0;
    }

    /**
     * 添加紧急告警设备
     */
    public void addEmergencyDev(int devHandle) {
        // The int is boxed to an Integer, so lookups compare handle values, not object identity.
        if (!mEmergencyDevHandle.contains(devHandle)) {
            mEmergencyDevHandle.add(devHandle);
        }
    }
    /**
     * 判断当前设备是否为紧急告警的设备
     */
    public boolean isEmergencyDev(int devHandle) {
        return mEmergencyDevHandle.contains(devHandle);
    }

    //region 需要原型拓展的接口

    public abstract boolean isOnline(int mPickDevHandle);

    public abstract int updateDevStatInfo(int devHandle);

    public abstract int updateDevAuthorize(int devHandle);

    public abstract int updateDevInfo(int devHandle);

    public abstract DevStateInfo getDevStatInfo(int devHandle);

    /**
     * 克隆一个当前设备的对象
     */
    public abstract DevInfoInterface cloneInfoInterface(int devHandle);
    /**
     * This overload looks the device up by serial number instead of by handle.
     */
    public abstract DevInfoInterface cloneInfoInterface(long devSn);

    /** 根据条件克隆对象 */
    public abstract List<DevInfoInterface> cloneInfoInterfaces(@NonNull DevFilter filter);

    /**
     * 克隆所有的对象
     */
    public abstract List<DevInfoInterface> cloneAllInfoInterface(@Nullable DevFilter filter);
    /**
     * This overload takes no filter and clones every device.
     */
    public abstract List<DevInfoInterface> cloneAllInfoInterface();

    /**
     * 克隆所有网关子设备
     */
    public abstract List<DevInfoInterface> cloneBranchInfoInterfaces(String subAddress);

    /**
     * 克隆所有wifi device的实体
     */
    public abstract List<WifiDevInfo> cloneWIfiInfoInterfaces();

    /**
     * wifi dev
     */
    public abstract int addWifiDev(long devSn,String wifiPwd);
    /**
     * 重新修改一个wifi设备
     */
    public abstract int modifyAddWifiDev(int handle, String wifiPwd);
    public abstract int delWifiDev(int handle);
    /**
     * This overload removes the Wi-Fi device by serial number instead of by handle.
     */
    public abstract int delWifiDev(long devSn);
    public abstract boolean isContainWifiInfo(long devSn);
    public abstract byte getWifiDevDisplayState(int devHandle);

    public abstract List<DevInfoInterface> cloneGroupMasters();

    /**
     * 获取当前设备的分享或转让时间
     * @return 分享时间记录
     */
    @Nullable
    public abstract DevRecordData getRecordTypeData();

    //endregion
}
