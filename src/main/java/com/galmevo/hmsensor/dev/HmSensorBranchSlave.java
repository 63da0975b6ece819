package com.galmevo.hmsensor.dev;

import com.galmevo.base.api.BranchDev;

/**
 * 设备列表中同类探测器（烟感、气感等）归为一组的分支设备；各模块给出组图标
 */
public abstract class HmSensorBranchSlave extends BranchDev<HmSensorSlave> {
}
