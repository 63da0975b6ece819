/*
 * Gas detector device built on the detector slave, differing only in slave type, icon and name.
 */
package com.galmevo.gassensor.dev;

import android.support.annotation.NonNull;

import com.galmevo.gassensor.R;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.hmsensor.dev.HmDetectorSlave;
import com.galmevo.mcbgw.McbSlaveType;

/**
 * 燃气探测器从设备
 */
public class GasSensorSlave extends HmDetectorSlave {
    public GasSensorSlave(HmSensorInfo info) {
        // Uses the same branch id that GasSensorModule registers with GasSensorBranchSlave in run.
        super(info, GasSensorBranchSlave.sBranchId);
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.GAS_SENSOR;
    }

    @Override
    public int getIconRid() {
        return R.drawable.gasr_dev_ic_group;
    }

    @Override
    public int getNameRid() {
        return R.string.gasr_dev_name;
    }
}
