/*
 * Group device for McbIrrtSlave members; it adds only the group's icon to AcBranchDev.
 */
package com.galmevo.irrt.dev;

import com.galmevo.commonaircon.impl.AcBranchDev;
import com.galmevo.irrt.R;

/**
 * 红外转发（空调遥控）分组：命令发给每个成员，0 表示至少一个成员接受
 */
public class McbIrrtBranch extends AcBranchDev<McbIrrtSlave> {
    @Override
    public int getIconRid() {
        return R.drawable.irrt_dev_ic;
    }
}
