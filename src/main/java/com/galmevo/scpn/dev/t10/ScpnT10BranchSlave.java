/*
 * Branch device that groups T10 slaves. It is identified by its branch id and shown with a group
 * icon.
 */
package com.galmevo.scpn.dev.t10;

import com.galmevo.base.api.BranchDev;
import com.galmevo.scpn.R;

public class ScpnT10BranchSlave extends BranchDev<ScpnT10Slave> {

    public final static String sBranchId = "branch.ScpnT10Slave";

    @Override
    public int getIconRid() {
        return R.drawable.scpn_t10_dev_ic_in_group;
    }
}
