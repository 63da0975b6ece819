/*
 * Groups the light remotes into one device-list entry with the remote icon and the default remote
 * name.
 */
package com.galmevo.mcblight.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.mcblight.R;

/**
 * 设备列表中网关射频灯的遥控器归为一项
 */
public class McbLightRmtBranch extends BranchDev<McbLightRmtDev> {
    @Override
    public int getIconRid() {
        return R.drawable.mlgt_ic_rmt_light;
    }

    @Override
    public int getNameRid() {
        return R.string.mlgt_rmt_def_name;
    }
}
