/*
 * Gives the combined gateway-and-sub-controller list entry the gateway icon; all other behaviour
 * is inherited from BranchDev.
 */
package com.galmevo.mcbgw.cben.dev;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.mcbgw.R;

/**
 * 设备列表中把 Cben 网关和它的子控制器归为一项
 */
public class CbenGwBranchDev extends BranchDev<BaseDev> {
    @Override
    public int getIconRid() {
        return R.drawable.cbgw_dev_icon_gw;
    }
}
