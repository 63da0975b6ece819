/*
 * Light on/off for one alarm. It keeps the status reference taken at construction, so getPower
 * reports that snapshot plus its own changes. setPower flips the flag and sends the whole status.
 */
package com.galmevo.acoustoopticalarm.impl;

import com.galmevo.acoustoopticalarm.data.ClibAcoustoopticStat;
import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.comm.light.impl.LightPowerInterface;

/**
 * 声光报警器灯光的开关：在报警器的状态上修改开关后整体下发。没有状态时 setPower 返回 -1。
 */
public class AcoustoopticLightPowerImpl implements LightPowerInterface {
    private final AcoustoopticAlarmSlave mSlave;
    private final ClibAcoustoopticStat mStat;

    public AcoustoopticLightPowerImpl(AcoustoopticAlarmSlave slave) {
        mSlave = slave;
        mStat = slave != null ? slave.getStat() : null;
    }

    @Override
    public int setPower(boolean on) {
        if (mStat == null) {
            return -1;
        }
        mStat.mOnoff = on;
        return mSlave.ctrlLight(mStat);
    }

    @Override
    public boolean getPower() {
        return mStat != null && mStat.mOnoff;
    }
}
