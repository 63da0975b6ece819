/*
 * Represents a group stored on a gateway as a virtual device whose members are the gateway's
 * slaves. The constructor resolves the group's serial list into slave objects once, so later
 * gateway changes are not reflected until a new group object is made. Handle and serial are the
 * gateway's. Online state is derived from the members. Renaming sends a modified clone of the
 * group data back to the gateway through native code.
 */
package com.galmevo.mcbgw.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Group;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.data.ClibMcbGwGroup;
import com.galmevo.wukit.data.KitRs;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关上的一个分组（例如灯组）：成员是网关下按序列号列出的从设备。
 * 各模块的分组类继承此类，通过 {@link McbGwDev#addGroupDevGenerator} 登记生成器
 */
public abstract class McbGroupDev extends BaseDev implements Group {

    /**
     * 由网关的分组数据生成分组设备，不属于此生成器的分组返回 null
     */
    public interface GroupDevGenerator {
        /**
         * Each generator either claims the group by returning a device or returns null so McbGwDev
         * can try the next one.
         */
        McbGroupDev createGroupDev(@NonNull McbGwDev gwDev, @NonNull ClibMcbGwGroup group);
    }

    protected final McbGwDev mGwDev;
    protected final ClibMcbGwGroup mGroup;
    /**
     * Member list in the group's serial order, filled once in the constructor.
     */
    protected final List<BaseDev> mDevList = new ArrayList<>();

    public McbGroupDev(@NonNull McbGwDev gwDev, @NonNull ClibMcbGwGroup group) {
        // No info object of its own is passed; identity and state come from the gateway and
        // members instead.
        super(null);
        mGwDev = gwDev;
        mGroup = group;
        // A null serial list leaves the group empty. A serial with no matching slave is skipped.
        // Each serial that does match adds only the first slave found with it.
        if (group.mSlaveSn != null) {
            for (long sn : group.mSlaveSn) {
                for (MacbeeSlave slave : gwDev.getAllMacbeeSlaves()) {
                    if (slave.getSn() == sn) {
                        mDevList.add(slave);
                        break;
                    }
                }
            }
        }
    }

    /** 分组所在的网关 */
    public McbGwDev getGwDev() {
        return mGwDev;
    }

    /** 分组数据 */
    public ClibMcbGwGroup getMcbGwGroup() {
        return mGroup;
    }

    @Override
    public int getGroupId() {
        return mGroup.mId;
    }

    @Override
    public String getGroupName() {
        return mGroup.mName;
    }

    @Override
    public String getNickName() {
        return mGroup.mName;
    }

    @Override
    public CharSequence getGroupDesc(Context context) {
        return context.getString(R.string.mbgw_group_desc, getDevSize());
    }

    @Override
    public List<BaseDev> getDevList() {
        return mDevList;
    }

    @Override
    public int getDevSize() {
        return mDevList.size();
    }

    /** 分组句柄即网关句柄 */
    @Override
    public int getHandle() {
        return mGwDev.getHandle();
    }

    @Override
    public long getSn() {
        return mGwDev.getSn();
    }

    @Override
    public boolean isVirtualDev() {
        return true;
    }

    /** 组内有在线的成员时在线 */
    @Override
    public boolean isOnline() {
        // A group is online as soon as any one member is; an empty group is always offline.
        for (BaseDev dev : mDevList) {
            if (dev.isOnline()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean checkDataValid() {
        return isOnline();
    }

    @Override
    public boolean isCareHandle(int handle) {
        // Events for the gateway handle or any member handle concern this group, so either
        // refreshes it.
        if (mGwDev.isCareHandle(handle)) {
            return true;
        }
        for (BaseDev dev : mDevList) {
            if (dev.getHandle() == handle) {
                return true;
            }
        }
        return false;
    }

    /** 修改分组名：把新名字和原成员一起写回网关 */
    @Override
    public int modifyDevName(String name) {
        // Blank names, including whitespace-only ones, are rejected before anything is sent.
        if (name == null || name.trim().isEmpty()) {
            return KitRs.RS_INVALID_PARAM;
        }
        ClibMcbGwGroup group;
        try {
            // The change is made on a clone, so mGroup keeps the old name until the gateway
            // reports the update.
            group = mGroup.clone();
        } catch (CloneNotSupportedException e) {
            return KitRs.RS_ERROR;
        }
        group.setName(name);
        // The group is sent with the gateway's handle, since the group has no handle of its own.
        return KitRs.clibRsMap(McbGwDev.jniMcbGroupSet(getHandle(),
                com.galmevo.wukit.tools.JniUtil.toJniClassName(ClibMcbGwGroup.class), group));
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        return KitRs.RS_NOT_SUPPORT;
    }
}
