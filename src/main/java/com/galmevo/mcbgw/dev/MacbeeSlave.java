/*
 * Base for slaves under a macbee gateway. Every state query reads the common info that the
 * subclass returns from getCommMcbInfo, and each one treats a null as offline and unbound. Actions
 * such as bind, unbind, shutdown and reboot are not sent to the slave itself. They go to the
 * gateway through McbGwDev's native calls, using the master handle taken from that common info.
 * When there is no common info, the master handle is 0 and these control calls stop before
 * reaching native code. Unbound slaves get their own status text and branch id, so the list can
 * show them apart.
 */
package com.galmevo.mcbgw.dev;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.R;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.Slave;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

/**
 * 网关（macbee）从设备的基类：名字、在线、绑定状态、版本和能力都来自从设备公共信息
 * （{@link ClibMcbCommInfo}），控制通过网关下发
 */
public abstract class MacbeeSlave extends Slave {
    /** 简单操作: 从网关解除绑定 (与 {@link ClibMcbCommInfo#ACTION_SIMPLE_SHUTDOWN} 等同用) */
    public static final byte ACTION_SIMPLE_UNBIND = 0x03;

    public MacbeeSlave(DevInfoInterface devInfo) {
        super(devInfo);
    }

    /**
     * 从设备公共信息，没有时为 null
     */
    public abstract ClibMcbCommInfo getCommMcbInfo();

    /**
     * 从设备类型，网关页按类型分类显示
     */
    @NonNull
    public abstract McbSlaveType getSlaveType();

    /**
     * 网关页中此类从设备的图标，默认为设备图标
     */
    public int getIconRidInGwPage() {
        return getIconRid();
    }

    @Override
    public int getMasterHandle() {
        ClibMcbCommInfo info = getCommMcbInfo();
        // The master handle is 0 when there is no common info; ctrlSimpleSlave relies on this to
        // refuse sending the command.
        return info != null ? info.mMasterHandle : 0;
    }

    @Override
    public McbGwDev getMaster() {
        Master master = super.getMaster();
        // The base master is narrowed to the gateway type; any other master kind yields null.
        return master instanceof McbGwDev ? (McbGwDev) master : null;
    }

    @Override
    public boolean isOnline() {
        ClibMcbCommInfo info = getCommMcbInfo();
        return info != null && info.isOnline();
    }

    @Override
    public boolean isUnBound() {
        ClibMcbCommInfo info = getCommMcbInfo();
        // Missing common info counts as unbound, the opposite default of isOnline and isBinding,
        // which both return false when info is null.
        return info == null || info.isUnbindStat();
    }

    @Override
    public boolean isBinding() {
        ClibMcbCommInfo info = getCommMcbInfo();
        return info != null && info.isBindingStat();
    }

    @Override
    public boolean checkDataValid() {
        // Data counts as valid only when common info exists and reports online; an offline slave
        // is treated as having no usable data.
        return getCommMcbInfo() != null && isOnline();
    }

    @Override
    public String getNickName() {
        ClibMcbCommInfo info = getCommMcbInfo();
        // A gateway-side nickname wins only when it is non-empty; null or "" falls back to the
        // base device name.
        if (info != null && info.mNickName != null && !info.mNickName.isEmpty()) {
            return info.mNickName;
        }
        return super.getNickName();
    }

    /**
     * 从设备的固件升级类型（同一网关下同类从设备一起升级）
     */
    public int getUpgradeType() {
        ClibMcbCommInfo info = getCommMcbInfo();
        return info != null ? info.mUpgradeType : 0;
    }

    /**
     * 从设备是否有新固件可以升级：网关的升级管理判断此升级类型是否可升级
     */
    public boolean canMcbSlaveUpgrade() {
        ClibMcbCommInfo info = getCommMcbInfo();
        // Unbound slaves, missing info and upgrade type 0 are ruled out first, so the upgrade
        // manager is asked only about real upgrade types.
        if (info == null || isUnBound() || info.mUpgradeType == 0) {
            return false;
        }
        // With no upgrade manager registered, the result is false rather than a null pointer
        // error.
        return ShareData.sUpgradeManager != null
                && ShareData.sUpgradeManager.canMcbSlaveUpgrade(getMasterHandle(), info.mUpgradeType);
    }

    /**
     * 是否支持某项能力
     * @param bit 能力位（从 1 开始）
     */
    public boolean isSupportAbility(byte bit) {
        ClibMcbCommInfo info = getCommMcbInfo();
        if (info == null || info.mDevAbility == null) {
            return false;
        }
        // 关机和重启能力位按字节末尾的位计算，isAbilityEnable 不处理它们
        if (bit == ClibMcbCommInfo.ABILITY_BIT_REBOOT || bit == ClibMcbCommInfo.ABILITY_BIT_SHUTDOWN) {
            // Reboot and shutdown bits count from the last byte backward. For a 4-byte array and
            // bit 10, ceil(10/8)=2 gives index 4-2=2. For bit 1, the index is 3, the last byte.
            int index = info.mDevAbility.length - (int) Math.ceil(bit / 8.0);
            // A bit of 0 gives ceil(0)=0 and so index == length; such bits, like indexes past the
            // front of the array, read as unsupported.
            if (index < 0 || index >= info.mDevAbility.length) {
                return false;
            }
            // The in-byte mask is 1 << ((bit-1) % 8): bit 10 gives 1 << 1 = 0x02, and bit 1 gives
            // 0x01.
            return ((1 << ((bit - 1) % 8)) & info.mDevAbility[index]) != 0;
        }
        return info.isAbilityEnable(bit);
    }

    /**
     * 通过网关对从设备做简单操作（关机、重启）
     * @param action {@link ClibMcbCommInfo#ACTION_SIMPLE_SHUTDOWN}、{@link ClibMcbCommInfo#ACTION_SIMPLE_REBOOT} 或 {@link #ACTION_SIMPLE_UNBIND}
     * @param sns 从设备序列号
     * @return 0 成功
     */
    public int ctrlSimpleSlave(byte action, long[] sns) {
        int masterHandle = getMasterHandle();
        // Without a master handle, nothing is sent and an invalid-handle code is returned.
        if (masterHandle == 0) {
            return KitRs.RS_INVALID_HANDLE;
        }
        return KitRs.clibRsMap(McbGwDev.jniCtrlSimpleSlave(masterHandle, action, sns));
    }

    /**
     * 把此从设备绑定到网关
     * @return true 绑定命令已发出
     */
    public boolean bound2Master(int masterHandle) {
        // The bind goes through the static joinSlave for only this slave's serial, so it also
        // records the slave transfer on success; true means the command was accepted, not that
        // binding finished.
        return McbGwDev.joinSlave(masterHandle, new long[] {getSn()}) == KitRs.RS_OK;
    }

    /**
     * 解绑弹框: 标题为序列号, 只有"解除绑定"一项, 点击时(需管理员权限)让网关解绑此从设备
     */
    protected static void showUnbindDialog(@NonNull BaseFragment fragment, @NonNull final MacbeeSlave slave) {
        // The dialog title is this slave's formatted serial, and its only item is the unbind
        // string, so any item click means unbind.
        StripDialogFragment dialog = DialogFactory.buildStripDialog(
                BsLogicUtils.Business.formatSnShow(slave.getSn()),
                new String[] {ThemeManager.getString(R.string.bsvw_swipe_menu_unbind)}, null);
        dialog.setShowCancel(true);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String itemString) {
                // Without admin permission the click does nothing and the dialog gives no further
                // feedback here.
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // Unbind goes through the gateway as a simple action on this slave's serial; the
                // result is only logged, not shown.
                int ret = slave.ctrlSimpleSlave(ACTION_SIMPLE_UNBIND, new long[] {slave.getSn()});
                Log.Tools.i("unbind slave %d from gateway, ret = %d", slave.getSn(), ret);
            }
        });
        dialog.show(fragment);
    }

    @Override
    protected int getCommDevStatusRes(boolean color) {
        if (isUnBound()) {
            // Unbound slaves override the base status: the offline colour when a colour is asked
            // for, otherwise the unbound text.
            return color ? R.color.comm_offline_color : R.string.mbgw_slave_unbound;
        }
        return super.getCommDevStatusRes(color);
    }

    @Override
    public String branchId() {
        if (isUnBound()) {
            // Unbound slaves are grouped under a separate branch id, away from bound slaves of the
            // same class.
            return "branch.MacbeeUnbindSlave";
        }
        return super.branchId();
    }

    /**
     * 从设备通用控制
     * @param handle 从设备句柄
     * @param param1 保留参数
     * @param param2 保留参数
     * @param type 控制类型
     * @param value 控制值
     */
    public static native int jniMacbeeSlaveCommCtrl(int handle, byte param1, byte param2, byte type, byte value);
}
