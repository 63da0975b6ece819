/*
 * Describes the smoke sensor branch entry: extends HmSensorBranchSlave, supplies the group icon
 * resource and reports a description type of 2.
 */
package com.galmevo.smokesensor.dev;

import com.galmevo.hmsensor.dev.HmSensorBranchSlave;
import com.galmevo.smokesensor.R;

/**
 * 烟感从设备
 */
public class SmokeSensorBranchSlave extends HmSensorBranchSlave {
    public static final String sBranchId = "branch.SmokeSensorSlave";

    @Override
    public int getIconRid() {
        return R.drawable.smok_dev_ic_group;
    }

    @Override
    public int getDescType() {
        return 2;
    }
}
