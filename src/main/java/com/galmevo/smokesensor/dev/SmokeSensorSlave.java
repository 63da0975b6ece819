/*
 * Detector slave for smoke sensors. It reuses the shared detector behaviour joined to the smoke
 * sensor branch id and supplies only its slave type, icon and name.
 */
package com.galmevo.smokesensor.dev;

import android.support.annotation.NonNull;

import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.hmsensor.dev.HmDetectorSlave;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.smokesensor.R;

/**
 * 烟感从设备
 */
public class SmokeSensorSlave extends HmDetectorSlave {
    public SmokeSensorSlave(HmSensorInfo info) {
        super(info, SmokeSensorBranchSlave.sBranchId);
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.SMOKE_SENSOR;
    }

    @Override
    public int getIconRid() {
        return R.drawable.smok_dev_ic_group;
    }

    @Override
    public int getNameRid() {
        return R.string.smok_dev_name;
    }
}
