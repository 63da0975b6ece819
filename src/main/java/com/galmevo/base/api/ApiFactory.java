/*
 * Builds UI device objects from the kit's data manager on each call. Info is cloned, the entry for
 * the requested handle or serial number is taken from inside a gateway when present, and the info
 * creates the device object. Lists flatten each gateway into its slaves, followed by the master's
 * virtual devices. Branch prototypes registered by id gather devices into group objects, either
 * for one id or across a given list. Methods that read the data manager return null, an empty list
 * or RS_ERROR when it is missing.
 */
package com.galmevo.base.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面层取设备对象的入口（{@link UiShareData#sApiFactory}）。<br/>
 * 每次调用都从 {@link ShareData#sDataManager} 克隆当前的设备信息，再由设备信息生成
 * {@link BaseDev}，所以得到的是调用时刻的状态。模块在这里注册自己的分组类型。
 */
public class ApiFactory {
    /** 分组ID -> 分组原型 */
    private final Map<String, BranchDev> mBranchTypes = new HashMap<>();

    public ApiFactory() {
    }

    /**
     * 接替另一个工厂 (应用换用子类的工厂时): 保留其中注册的分组类型
     */
    protected ApiFactory(@Nullable ApiFactory src) {
        if (src != null) {
            // Copies the registrations; both factories then hold the same prototype objects.
            mBranchTypes.putAll(src.mBranchTypes);
        }
    }

    /**
     * 注册分组类型：branchId() 返回 branchId 的设备归入 branch 同类的分组
     */
    public void addBranchType(@NonNull String branchId, @NonNull BranchDev branch) {
        // The prototype gets its id before it is stored; registering the same id again replaces
        // the earlier prototype.
        branch.setBranchId(branchId);
        mBranchTypes.put(branchId, branch);
    }

    /**
     * 按句柄取设备（包括网关下的子设备），没有时为 null
     */
    @Nullable
    public BaseDev getDev(int handle) {
        if (ShareData.sDataManager == null) {
            return null;
        }
        DevInfoInterface info = ShareData.sDataManager.cloneInfoInterface(handle);
        if (info == null) {
            return null;
        }
        // The clone may be a gateway holding this handle's slave; if nothing is found inside it,
        // the clone itself is used.
        DevInfoInterface sub = info.getInfoInterface(handle);
        return toDev(sub != null ? sub : info);
    }

    /**
     * 按序列号取设备，没有时为 null
     */
    @Nullable
    public BaseDev getDev(long sn) {
        if (ShareData.sDataManager == null) {
            return null;
        }
        DevInfoInterface info = ShareData.sDataManager.cloneInfoInterface(sn);
        if (info == null) {
            return null;
        }
        DevInfoInterface sub = info.getInfoInterface(sn);
        return toDev(sub != null ? sub : info);
    }

    /**
     * 全部设备（主设备和子设备），按 SDK 的顺序
     */
    @NonNull
    public List<BaseDev> getDevs() {
        List<BaseDev> devs = new ArrayList<>();
        if (ShareData.sDataManager == null) {
            return devs;
        }
        List<DevInfoInterface> infos = ShareData.sDataManager.cloneAllInfoInterface();
        if (infos == null) {
            return devs;
        }
        for (DevInfoInterface info : infos) {
            List<DevInfoInterface> subs = info.getInfoInterfaces();
            // A device without sub-devices is listed itself; one with sub-devices appears only
            // through its subs and virtual devices, not as an entry of its own.
            if (subs == null || subs.isEmpty()) {
                addDev(devs, toDev(info));
                continue;
            }
            for (DevInfoInterface sub : subs) {
                addDev(devs, toDev(sub));
            }
            // 主设备生成的虚拟设备跟在它的子设备后面
            DevInterface master = info.createDevInterface();
            if (master instanceof Master) {
                for (DevUiInterface dev : ((Master) master).getVirtualDevs()) {
                    if (dev instanceof BaseDev) {
                        devs.add((BaseDev) dev);
                    }
                }
            }
        }
        return devs;
    }

    /**
     * 全部 WiFi 设备
     */
    @NonNull
    public List<WifiDev> getWifiDevs() {
        List<WifiDev> devs = new ArrayList<>();
        if (ShareData.sDataManager == null) {
            return devs;
        }
        List<WifiDevInfo> infos = ShareData.sDataManager.cloneWIfiInfoInterfaces();
        if (infos == null) {
            return devs;
        }
        for (WifiDevInfo info : infos) {
            BaseDev dev = toDev(info);
            // Infos whose device object is null or not a WifiDev are left out.
            if (dev instanceof WifiDev) {
                devs.add((WifiDev) dev);
            }
        }
        return devs;
    }

    /**
     * 带有分组的主设备
     */
    @NonNull
    public List<GroupMaster> getGroupMasters() {
        List<GroupMaster> masters = new ArrayList<>();
        if (ShareData.sDataManager == null) {
            return masters;
        }
        List<DevInfoInterface> infos = ShareData.sDataManager.cloneGroupMasters();
        if (infos == null) {
            return masters;
        }
        for (DevInfoInterface info : infos) {
            DevInterface dev = info.createDevInterface();
            if (dev instanceof GroupMaster) {
                masters.add((GroupMaster) dev);
            }
        }
        return masters;
    }

    /**
     * 设备的主设备：主设备返回自己，子设备返回它的网关，其他返回 null
     */
    @Nullable
    public Master tryGetMaster(BaseDev dev) {
        if (dev instanceof Master) {
            return (Master) dev;
        }
        if (dev instanceof Slave) {
            return ((Slave) dev).getMaster();
        }
        return null;
    }

    /**
     * 取一个分组：当前 branchId() 为 branchId 的全部设备，未注册的分组为 null
     */
    @Nullable
    public BranchDev getBranchDevs(String branchId) {
        // Each call makes a new branch from the prototype and fills it from a fresh getDevs(), so
        // the group reflects the moment of the call.
        BranchDev prototype = branchId != null ? mBranchTypes.get(branchId) : null;
        if (prototype == null) {
            return null;
        }
        BranchDev branch = prototype.newBranch();
        if (branch == null) {
            return null;
        }
        for (BaseDev dev : getDevs()) {
            // branchId cannot be null here, since a null id finds no prototype above.
            if (branchId.equals(dev.branchId())) {
                branch.addDev(dev);
            }
        }
        return branch;
    }

    /**
     * 把设备按分组归类。注册过分组类型、且策略同意的设备归入分组；分组排在它第一个设备的位置。
     * 只有一个设备的分组直接显示该设备。
     *
     * @param devs     设备
     * @param strategy 分组策略，null 时全部按分组归类
     * @return 分组和单独设备的列表
     */
    @NonNull
    public List<BaseDev> branchDevs(List<BaseDev> devs, @Nullable BranchStrategy strategy) {
        List<BaseDev> result = new ArrayList<>();
        if (devs == null) {
            return result;
        }
        Map<String, BranchDev> branches = new LinkedHashMap<>();
        for (BaseDev dev : devs) {
            if (dev == null) {
                continue;
            }
            String branchId = dev.branchId();
            BranchDev prototype = branchId != null ? mBranchTypes.get(branchId) : null;
            // Devices with no registered branch, or rejected by the strategy, stay single and keep
            // their place.
            if (prototype == null || (strategy != null && !strategy.isBranch(dev))) {
                result.add(dev);
                continue;
            }
            BranchDev branch = branches.get(branchId);
            // The branch takes the place of its first member, and later members join it without
            // moving it. For example, A(x), B, C(x) gives [branch x, B] with A and C inside.
            if (branch == null) {
                branch = prototype.newBranch();
                // If the prototype cannot make a branch, this device stays single, and the next
                // device with the same id tries again.
                if (branch == null) {
                    result.add(dev);
                    continue;
                }
                branches.put(branchId, branch);
                result.add(branch);
            }
            branch.addDev(dev);
        }
        // 只有一个设备的分组还原为设备本身
        for (int i = 0; i < result.size(); i++) {
            BaseDev item = result.get(i);
            // For example, A(x), B first gives [branch x, B], and this step turns it into [A, B].
            if (item instanceof BranchDev && ((BranchDev) item).getDevSize() == 1) {
                result.set(i, ((BranchDev) item).getPrimeDev());
            }
        }
        return result;
    }

    /**
     * 从账号中删除设备
     *
     * @param sn 设备序列号
     * @return 错误码，0 成功
     */
    public int delDev(long sn) {
        if (ShareData.sDataManager == null) {
            return KitRs.RS_ERROR;
        }
        // Passes the deletion to the data manager's WiFi-device deletion and returns its code.
        return ShareData.sDataManager.delWifiDev(sn);
    }

    @Nullable
    private static BaseDev toDev(@Nullable DevInfoInterface info) {
        if (info == null) {
            return null;
        }
        DevInterface dev = info.createDevInterface();
        // Info whose device object is not a BaseDev gives null, which addDev then skips.
        return dev instanceof BaseDev ? (BaseDev) dev : null;
    }

    private static void addDev(List<BaseDev> devs, BaseDev dev) {
        if (dev != null) {
            devs.add(dev);
        }
    }
}
