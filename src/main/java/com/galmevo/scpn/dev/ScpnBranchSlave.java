/*
 * Groups bound CP panels in the device list under one branch id and gives that group its own icon.
 */
package com.galmevo.scpn.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;

/**
 * 情景面板分组
 */
public class ScpnBranchSlave extends BranchDev<ScpnCpSlave> {
    /**
     * ScpnCpSlave.branchId returns this for every bound panel.
     */
    public static final String sBranchId = "branch.ScpnSlave";

    @Override
    public int getIconRid() {
        return R.drawable.scpn_cp_dev_ic_in_group;
    }
}
