/*
 * Keeps one object per device the native SDK reports, keyed by handle in report order.
 * updateDevList rebuilds this map from the SDK digests and reuses existing objects, so they stay
 * the same across refreshes. Lookups accept a top-level handle, or the handle or serial number of
 * a sub-device, and resolve to the owning top-level object. Callers receive clones. WiFi add,
 * modify and delete go to native methods, and the local database is updated only when the call
 * returns RS_OK.
 */
package com.galmevo.wukit;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevFilter;
import com.galmevo.wukit.dev.DevRecordData;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备数据：按 SDK 报告的设备列表维护每个设备的信息对象（由登记的 DevType 创建、由 SDK 填写），
 * 界面通过 clone* 取快照
 */
public class KitDataManager extends DataManager {
    /** 更新全部信息 */
    public static final int UPDATE_RANGE_ALL = 0;

    /** 句柄 -> 设备信息，按 SDK 报告的顺序 */
    private final Map<Integer, DevInfoInterface> mDevInfos = new LinkedHashMap<>();

    public KitDataManager() {
    }

    /**
     * 从 SDK 读取设备列表：新设备创建信息对象并填写，消失的设备移除
     */
    public void updateDevList() {
        // The native list is read without holding the lock. A null array counts as no devices,
        // which empties the map.
        ClibDevDigest[] digests = jniGetDevDigests();
        Map<Integer, DevInfoInterface> next = new LinkedHashMap<>();
        if (digests != null) {
            for (ClibDevDigest digest : digests) {
                if (digest == null) {
                    continue;
                }
                DevInfoInterface info;
                // The lock is held only for the lookup, so the native update below does not block
                // readers.
                synchronized (this) {
                    info = mDevInfos.get(digest.mHandle);
                }
                if (info == null) {
                    // Only new handles get an object and a probe digest. A device that no
                    // registered type can describe is logged and left out.
                    info = createDevinfo(digest);
                    if (info == null) {
                        Log.Clib.w("unsupported dev %s", digest);
                        continue;
                    }
                    info.setProbeDigest(digest);
                }
                // Every listed device is refreshed on each pass; a failed refresh is logged, but
                // the device is still kept.
                int ret = info.jniUpdate(UPDATE_RANGE_ALL);
                if (ret != KitRs.RS_OK) {
                    Log.Clib.w("update dev %d failed, ret = %d", digest.mHandle, ret);
                }
                // If a handle repeats in the digests, the later object replaces the earlier one
                // but keeps the earlier one's position in the order.
                next.put(digest.mHandle, info);
            }
        }
        synchronized (this) {
            // The map is replaced in one locked step, so readers see either the old set or the new
            // one. Devices missing from the digests are dropped here.
            mDevInfos.clear();
            mDevInfos.putAll(next);
        }
    }

    /**
     * Tries a direct key hit first. Otherwise it returns the first top-level device that holds a
     * sub-device with this handle, not the sub-device itself.
     */
    private synchronized DevInfoInterface findInfo(int handle) {
        DevInfoInterface info = mDevInfos.get(handle);
        if (info != null) {
            return info;
        }
        for (DevInfoInterface i : mDevInfos.values()) {
            if (i.getInfoInterface(handle) != null) {
                return i;
            }
        }
        return null;
    }

    /**
     * Serial numbers are not keys, so this is a linear scan that returns the owning top-level
     * device.
     */
    private synchronized DevInfoInterface findInfo(long sn) {
        for (DevInfoInterface i : mDevInfos.values()) {
            if (i.getInfoInterface(sn) != null) {
                return i;
            }
        }
        return null;
    }

    /**
     * Copies the values under the lock so callers can iterate and clone without holding it.
     */
    private synchronized List<DevInfoInterface> snapshot() {
        return new ArrayList<>(mDevInfos.values());
    }

    private static DevInfoInterface cloneOf(DevInfoInterface info) {
        if (info == null) {
            return null;
        }
        DevInfoInterface c = info.clone();
        // When clone returns null, the live object is returned instead, so callers may get a
        // shared instance.
        return c != null ? c : info;
    }

    @Override
    public boolean isOnline(int handle) {
        DevInfoInterface info = findInfo(handle);
        if (info == null) {
            return false;
        }
        // Online state comes from the sub-device when the handle names one, and from the top-level
        // device otherwise.
        DevInfoInterface sub = info.getInfoInterface(handle);
        return (sub != null ? sub : info).isOnline();
    }

    @Override
    public int updateDevStatInfo(int devHandle) {
        // An unknown handle is rejected before any native call; otherwise the native code is
        // mapped to a KitRs value.
        return findInfo(devHandle) == null ? KitRs.RS_INVALID_HANDLE
                : KitRs.clibRsMap(jniUpdateDevStat(devHandle));
    }

    @Override
    public int updateDevAuthorize(int devHandle) {
        return findInfo(devHandle) == null ? KitRs.RS_INVALID_HANDLE
                : KitRs.clibRsMap(jniUpdateDevAuthorize(devHandle));
    }

    @Override
    public int updateDevInfo(int devHandle) {
        DevInfoInterface info = findInfo(devHandle);
        if (info == null) {
            return KitRs.RS_INVALID_HANDLE;
        }
        return info.jniUpdate(UPDATE_RANGE_ALL);
    }

    @Override
    public DevStateInfo getDevStatInfo(int devHandle) {
        DevStateInfo info = new DevStateInfo();
        // Native code fills a new DevStateInfo, given its JNI class name; any result other than
        // RS_OK gives null.
        int ret = KitRs.clibRsMap(jniGetDevStatInfo(devHandle, JniUtil.toJniClassName(DevStateInfo.class), info));
        return ret == KitRs.RS_OK ? info : null;
    }

    @Override
    public DevInfoInterface cloneInfoInterface(int devHandle) {
        // The whole top-level device is cloned first, so a returned sub-device comes from that
        // copy.
        DevInfoInterface c = cloneOf(findInfo(devHandle));
        // 从设备（如网关下的）返回它自己的信息，而不是其所在的主设备的
        DevInfoInterface own = c != null ? c.getInfoInterface(devHandle) : null;
        return own != null ? own : c;
    }

    @Override
    public DevInfoInterface cloneInfoInterface(long devSn) {
        DevInfoInterface c = cloneOf(findInfo(devSn));
        DevInfoInterface own = c != null ? c.getInfoInterface(devSn) : null;
        return own != null ? own : c;
    }

    @Override
    public List<DevInfoInterface> cloneInfoInterfaces(@NonNull DevFilter filter) {
        return cloneAllInfoInterface(filter);
    }

    @Override
    public List<DevInfoInterface> cloneAllInfoInterface(@Nullable DevFilter filter) {
        List<DevInfoInterface> list = new ArrayList<>();
        for (DevInfoInterface info : snapshot()) {
            if (filter == null || filter.accept(info)) {
                list.add(cloneOf(info));
            }
        }
        return list;
    }

    @Override
    public List<DevInfoInterface> cloneAllInfoInterface() {
        return cloneAllInfoInterface(null);
    }

    /**
     * 网关子设备
     * @param subAddress 网关序列号（十进制文本）；为空时返回所有网关的子设备
     */
    @Override
    public List<DevInfoInterface> cloneBranchInfoInterfaces(String subAddress) {
        List<DevInfoInterface> list = new ArrayList<>();
        for (DevInfoInterface info : snapshot()) {
            if (!info.hasSlave()) {
                continue;
            }
            // A null or empty address matches every device with slaves; otherwise the serial's
            // decimal text must match exactly, e.g. "1024" for serial 1024.
            if (subAddress != null && !subAddress.isEmpty()
                    && !subAddress.equals(String.valueOf(info.getSn()))) {
                continue;
            }
            DevInfoInterface c = cloneOf(info);
            for (DevInfoInterface sub : c.getInfoInterfaces()) {
                // Only sub-devices are returned; the top-level clone is skipped if its own list
                // contains it.
                if (sub != c) {
                    list.add(sub);
                }
            }
        }
        return list;
    }

    @Override
    public List<WifiDevInfo> cloneWIfiInfoInterfaces() {
        List<WifiDevInfo> list = new ArrayList<>();
        for (DevInfoInterface info : snapshot()) {
            // Only top-level objects are tested, so objects reached only through getInfoInterfaces
            // are not included.
            if (info instanceof WifiDevInfo) {
                list.add(((WifiDevInfo) info).clone());
            }
        }
        return list;
    }

    @Override
    public int addWifiDev(long devSn, String wifiPwd) {
        // A null password is sent to native code as an empty string, and the serial and password
        // are saved locally only on success.
        int ret = KitRs.clibRsMap(jniAddWifiDev(devSn, wifiPwd == null ? "" : wifiPwd));
        if (ret == KitRs.RS_OK) {
            ShareData.sLocalDBManager.saveWifiDev(devSn, wifiPwd);
        }
        return ret;
    }

    @Override
    public int modifyAddWifiDev(int handle, String wifiPwd) {
        DevInfoInterface info = findInfo(handle);
        if (info == null) {
            return KitRs.RS_INVALID_HANDLE;
        }
        int ret = KitRs.clibRsMap(jniModifyWifiDev(handle, wifiPwd == null ? "" : wifiPwd));
        if (ret == KitRs.RS_OK) {
            ShareData.sLocalDBManager.saveWifiDev(info.getSn(), wifiPwd);
        }
        return ret;
    }

    @Override
    public int delWifiDev(int handle) {
        DevInfoInterface info = findInfo(handle);
        if (info == null) {
            return KitRs.RS_INVALID_HANDLE;
        }
        int ret = KitRs.clibRsMap(jniDelWifiDev(handle));
        if (ret == KitRs.RS_OK) {
            DevInfoInterface own = info.getInfoInterface(handle);
            // The local record is removed by the sub-device's serial when the handle names one,
            // and by the top-level serial otherwise.
            ShareData.sLocalDBManager.removeWifiDev((own != null ? own : info).getSn());
        }
        return ret;
    }

    @Override
    public int delWifiDev(long devSn) {
        DevInfoInterface info = findInfo(devSn);
        DevInfoInterface own = info != null ? info.getInfoInterface(devSn) : null;
        // The serial is first resolved to a handle, so deletion follows the same native and
        // database path as the handle overload.
        return info == null ? KitRs.RS_INVALID_HANDLE : delWifiDev((own != null ? own : info).getHandle());
    }

    @Override
    public boolean isContainWifiInfo(long devSn) {
        return findInfo(devSn) instanceof WifiDevInfo;
    }

    @Override
    public byte getWifiDevDisplayState(int devHandle) {
        DevInfoInterface info = findInfo(devHandle);
        // 没有该设备时按离线显示
        return info instanceof WifiDevInfo ? ((WifiDevInfo) info).getDisplayState() : ClibWifiDevInfo.DISPLAY_OFFLINE;
    }

    @Override
    public List<DevInfoInterface> cloneGroupMasters() {
        List<DevInfoInterface> list = new ArrayList<>();
        for (DevInfoInterface info : snapshot()) {
            // Returns, as clones, only the top-level devices that report a group.
            if (info.hasGroup()) {
                list.add(cloneOf(info));
            }
        }
        return list;
    }

    @Nullable
    @Override
    public DevRecordData getRecordTypeData() {
        DevRecordData record = new DevRecordData();
        for (DevInfoInterface info : snapshot()) {
            // Adds one entry for each object in each device's getInfoInterfaces list, read from
            // the live objects rather than clones.
            for (DevInfoInterface sub : info.getInfoInterfaces()) {
                DevAppliTypeData data = new DevAppliTypeData();
                sub.getDevAppliTypeData(data);
                record.addDev(sub.getSn(), sub.getDevAppliType(), data);
            }
        }
        return record;
    }

    /** SDK 中当前账号下的设备摘要 */
    static native ClibDevDigest[] jniGetDevDigests();

    /** 添加 WiFi 设备，成功后 SDK 发设备列表事件 */
    static native int jniAddWifiDev(long sn, String pwd);

    /** 用新密码重新添加 WiFi 设备 */
    static native int jniModifyWifiDev(int handle, String pwd);

    /** 删除 WiFi 设备，成功后 SDK 发设备列表事件 */
    static native int jniDelWifiDev(int handle);

    /** 请求设备刷新连接状态 */
    static native int jniUpdateDevStat(int handle);

    /** 请求设备刷新授权 */
    static native int jniUpdateDevAuthorize(int handle);

    /** 读取设备连接状态 */
    static native int jniGetDevStatInfo(int handle, String className, DevStateInfo out);
}
