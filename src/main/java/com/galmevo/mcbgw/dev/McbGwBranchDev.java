/*
 * Branch entry grouping several gateways in the device list, shown with the gateway icon.
 */
package com.galmevo.mcbgw.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.mcbgw.R;

/**
 * 设备列表中把多个网关归为一项
 */
public class McbGwBranchDev extends BranchDev<McbGwDev> {
    @Override
    public int getIconRid() {
        return R.drawable.mbgw_dev_icon_gw;
    }
}
