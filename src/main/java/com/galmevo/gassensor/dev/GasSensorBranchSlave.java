/*
 * Gas-sensor branch device type that keeps its parent's behavior but supplies its own id string,
 * group icon and a fixed description type.
 */
package com.galmevo.gassensor.dev;

import com.galmevo.gassensor.R;
import com.galmevo.hmsensor.dev.HmSensorBranchSlave;

public class GasSensorBranchSlave extends HmSensorBranchSlave {
    public final static String sBranchId = "branch.GasSensorSlave";

    @Override
    public int getIconRid() {
        return R.drawable.gasr_dev_ic_group;
    }
    @Override
    public int getDescType() {
        return 2;
    }
}
