/*
 * Variant of the Wukong slave that reports its own slave type, icon and name. It turns off
 * battery, orientation and on/off checks and opens its own tab page.
 */
package com.galmevo.irrt.dev;

import android.content.Context;

import com.galmevo.irrt.R;
import com.galmevo.irrt.data.McbIrrtInfo;
import com.galmevo.irrt.ui.McbIrrtTabFragment;
import com.galmevo.irrt.utils.IrrtUtils;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mnwk.dev.McbWukongSlave;

/**
 * 网关下的红外转发器，作为空调遥控使用：状态与控制同悟空，没有电池、方向和开关检测
 */
public class McbIrrtSlave extends McbWukongSlave {
    /** 红外转发的分组ID（McbMul6Module 注册 McbIrrtBranch） */
    public static final String BRANCH_ID = "branch.McbIrrtSlave";

    public McbIrrtSlave(McbIrrtInfo info) {
        super(info);
        // Each new slave is registered with IrrtUtils at construction. The tab page looks slaves
        // up through IrrtUtils by handle.
        IrrtUtils.remember(this);
    }

    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_IRT;
    }

    @Override
    public String branchId() {
        // An unbound slave keeps the parent's branch; only bound ones get BRANCH_ID.
        return isUnBound() ? super.branchId() : BRANCH_ID;
    }

    @Override
    public int getIconRid() {
        return R.drawable.irrt_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.irrt_dev_name;
    }

    @Override
    public boolean isSupportBattery() {
        return false;
    }

    @Override
    public boolean isSupportOrientation() {
        return false;
    }

    @Override
    public boolean isSupportOnoffCheck() {
        return false;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean isClickItem) {
        // Only a list-item click opens the page. Other calls return false and are left to the
        // caller.
        if (isClickItem) {
            McbIrrtTabFragment.showThisPage(context, getHandle());
            return true;
        }
        return false;
    }
}
