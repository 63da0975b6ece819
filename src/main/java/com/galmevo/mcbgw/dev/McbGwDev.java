/*
 * The gateway device. Two static registries are shared by all gateway instances. Group generators
 * turn the gateway's group records into group devices, and UI generators turn its info into
 * virtual devices. Slave, group and virtual-device lists are rebuilt from the current info on
 * every call, so callers get fresh objects each time. Group lookups by id therefore rebuild the
 * whole list. Union rules, binding and slave actions are forwarded to native calls by gateway
 * handle. joinSlave also records, for each serial it binds, that the slave has moved to this
 * gateway.
 */
package com.galmevo.mcbgw.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.DevUiInterface;
import com.galmevo.base.api.Group;
import com.galmevo.base.api.GroupMaster;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.transfer.SlaveTrsHelper;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.data.ClibMcbGw;
import com.galmevo.mcbgw.data.ClibMcbGwGroup;
import com.galmevo.mcbgw.data.ClibUnionCtrlRule;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcbgw.impl.McbGwDev60SettingImpl;
import com.galmevo.mcbgw.ui.McbGwTabFragment;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 网关设备：其下的从设备、分组、联动（union）规则和从设备升级
 */
public class McbGwDev extends Master implements GroupMaster {
    /** 各模块登记的分组设备生成器 */
    private static final List<McbGroupDev.GroupDevGenerator> sGroupDevGenerators = new LinkedList<>();
    /** 各模块登记的虚拟设备生成器 */
    private static final List<McbIDevUiGenerator> sDevUiGenerators = new LinkedList<>();

    /**
     * The same object the base class holds, kept with its gateway-specific type.
     */
    private McbGwInfo mInfo;

    public McbGwDev(McbGwInfo info) {
        super(info);
        mInfo = info;
    }

    /**
     * <p>添加一个分组设备生成器</p>
     */
    public static void addGroupDevGenerator(McbGroupDev.GroupDevGenerator generator) {
        // Registrations are static and shared by every gateway; nothing removes them, and the same
        // generator added twice is tried twice.
        sGroupDevGenerators.add(generator);
    }

    /**
     * <p>添加一个虚拟设备生成器</p>
     */
    public static void addIDevUiGenerator(McbIDevUiGenerator generator) {
        sDevUiGenerators.add(generator);
    }

    /** 网关信息 */
    @Nullable
    public McbGwInfo getMcbGwInfo() {
        return mInfo;
    }

    /** 网关数据（分组、升级） */
    @Nullable
    public ClibMcbGw getMcbGwData() {
        McbGwInfo info = getMcbGwInfo();
        return info != null ? info.mGwInfo : null;
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        McbGwInfo info = getMcbGwInfo();
        return info != null ? info.mCommonInfo : null;
    }

    /**
     * 网关下的全部从设备（包括未绑定的）
     */
    @NonNull
    public List<MacbeeSlave> getAllMacbeeSlaves() {
        // A new list and new slave objects are created on each call; callers that keep them hold a
        // snapshot.
        List<MacbeeSlave> list = new ArrayList<>();
        McbGwInfo info = getMcbGwInfo();
        if (info == null) {
            return list;
        }
        for (McbSlaveInfo slaveInfo : info.getSlaveInfos()) {
            DevInterface dev = slaveInfo.createDevInterface();
            // Info entries whose device object is not a MacbeeSlave are left out of the list.
            if (dev instanceof MacbeeSlave) {
                list.add((MacbeeSlave) dev);
            }
        }
        return list;
    }

    @NonNull
    @Override
    public List<Slave> getAllSlaves() {
        // The list is copied into a list of the base slave type.
        return new ArrayList<Slave>(getAllMacbeeSlaves());
    }

    /**
     * 各模块由此网关生成的虚拟设备（例如遥控器）
     */
    @NonNull
    @Override
    public List<DevUiInterface> getVirtualDevs() {
        List<DevUiInterface> list = new ArrayList<>();
        for (McbIDevUiGenerator generator : sDevUiGenerators) {
            // Each generator gets the same info, which may be null; null results are skipped and
            // the rest are concatenated in registration order.
            List<DevUiInterface> devs = generator.getDevUiInterfaces(getMcbGwInfo());
            if (devs != null) {
                list.addAll(devs);
            }
        }
        return list;
    }

    /**
     * 网关上的分组，由登记的生成器生成，没有生成器认领的分组不列出
     */
    @NonNull
    public List<McbGroupDev> getAllGroupDevs() {
        List<McbGroupDev> list = new ArrayList<>();
        ClibMcbGw gw = getMcbGwData();
        // No data or no group array gives an empty list.
        if (gw == null || gw.mGroups == null) {
            return list;
        }
        for (ClibMcbGwGroup group : gw.mGroups) {
            if (group == null) {
                continue;
            }
            // The first registered generator that returns a device claims the group; a group that
            // no generator claims does not appear.
            for (McbGroupDev.GroupDevGenerator generator : sGroupDevGenerators) {
                McbGroupDev dev = generator.createGroupDev(this, group);
                if (dev != null) {
                    list.add(dev);
                    break;
                }
            }
        }
        return list;
    }

    @Override
    public List<Group> getAllGroups() {
        return new ArrayList<Group>(getAllGroupDevs());
    }

    /**
     * 按 id 找分组，没有时为 null
     */
    @Nullable
    public McbGroupDev getGroup(int groupId) {
        // The full group list is rebuilt for each lookup, and the first id match is returned.
        for (McbGroupDev group : getAllGroupDevs()) {
            if (group.getGroupId() == groupId) {
                return group;
            }
        }
        return null;
    }

    /**
     * 修改（或新建，id 为 0 时）一条联动规则
     * @return 0 成功
     */
    public int ctrlModifyUnionRule(ClibUnionCtrlRule rule) {
        // A null rule is refused with invalid-param before any native call.
        if (rule == null) {
            return KitRs.RS_INVALID_PARAM;
        }
        // The rule is passed with its JNI class name so native code can read its fields.
        return KitRs.clibRsMap(jniUnionRuleModify(getHandle(),
                JniUtil.toJniClassName(ClibUnionCtrlRule.class), rule));
    }

    /**
     * 删除一条联动规则
     * @return 0 成功
     */
    public int ctrlDeleteRule(byte ruleId) {
        return KitRs.clibRsMap(jniUnionRuleDelete(getHandle(), ruleId));
    }

    /**
     * 把从设备绑定到网关
     * @param handle 网关句柄
     * @param sns 从设备序列号
     * @return 0 命令已发出
     */
    public static int joinSlave(int handle, long[] sns) {
        // An empty or null serial array is refused, so the native bind never gets zero slaves.
        if (sns == null || sns.length == 0) {
            return KitRs.RS_INVALID_PARAM;
        }
        int ret = KitRs.clibRsMap(jniJoinSlave(handle, sns));
        // Transfers are recorded only when the bind command succeeded, once per serial in the
        // array.
        if (ret == KitRs.RS_OK) {
            // 从设备换到本网关下: 记下转移, 社区联动规则中的旧网关项稍后改写
            for (long sn : sns) {
                SlaveTrsHelper.getHelper().checkCustomRuleSlaveTrs(handle, sn);
            }
        }
        return ret;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mbgw_dev_icon_gw;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.mbgw_colorful_dev_icon_gw;
    }

    @Override
    public int getNameRid() {
        return R.string.mbgw_dev_name;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        return KitRs.RS_NOT_SUPPORT;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        McbGwDev60SettingImpl impl = new McbGwDev60SettingImpl();
        impl.setHandle(getHandle());
        return impl;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean exec) {
        // When exec is false, no page is opened and false is returned.
        if (!exec) {
            return false;
        }
        Bundle bd = new Bundle();
        // The tab fragment reads this handle key to find the gateway it shows.
        bd.putInt("bf.k.handle", getHandle());
        bd.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, McbGwTabFragment.class, bd);
        return true;
    }

    @Override
    public String branchId() {
        return "branch.McbGwDev";
    }

    /*------------------------------------------------- 底层方法 -------------------------------------------------*/

    /** 主动查询一次网关下从设备的升级状态，结果由升级事件报告 */
    public static native int jniQuerySlaveUpgrade(int handle);

    /** 新建（id 为 0）或修改网关上的一个分组 */
    public static native int jniMcbGroupSet(int handle, String className, Object group);

    /** 绑定从设备到网关 */
    static native int jniJoinSlave(int handle, long[] sns);

    /** 对网关下的从设备做简单操作（关机、重启） */
    static native int jniCtrlSimpleSlave(int handle, byte action, long[] sns);

    /** 新建或修改联动规则 */
    static native int jniUnionRuleModify(int handle, String className, Object rule);

    /** 查询 4G 网关的流量信息 */
    static native int jniQueryGw4GInfo(int handle);

    /** 开始升级网关下某类从设备 */
    public static native int jniStartSlaveUpgrade(int handle, int upgradeType, int extType);

    /** 删除联动规则 */
    static native int jniUnionRuleDelete(int handle, byte ruleId);
}
