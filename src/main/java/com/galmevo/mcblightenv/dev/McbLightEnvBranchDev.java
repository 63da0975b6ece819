/*
 * Groups McbLightEnvSlave devices under one branch id, which bound slaves return from branchId,
 * and supplies the group icon.
 */
package com.galmevo.mcblightenv.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.mcblightenv.R;

/**
 * 环境检测设备针对分组的相关处理包装类
 *
 */
public class McbLightEnvBranchDev extends BranchDev<McbLightEnvSlave> {
    public final static String sBranchId = "branch.McbLightEnvSlave";

    @Override
    public int getIconRid() {
        return R.drawable.lightenv_group_icon;
    }
}
