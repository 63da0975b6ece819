/*
 * Colour, brightness and mode for one alarm, working on the status captured at construction. Each
 * setter edits that status and sends it whole with ctrlLight; getters return 0 when there is no
 * status.
 */
package com.galmevo.acoustoopticalarm.impl;

import com.galmevo.acoustoopticalarm.data.ClibAcoustoopticStat;
import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.comm.light.impl.LightRgbInterface;

/**
 * 声光报警器灯光的颜色、亮度和情景：在报警器的状态上修改后整体下发。情景 0 为直接控制颜色，
 * 改颜色或亮度即离开情景。没有状态时设置返回 -1。
 */
public class AcoustoopticLightRgbImpl implements LightRgbInterface {
    private final AcoustoopticAlarmSlave mSlave;
    private final ClibAcoustoopticStat mStat;

    public AcoustoopticLightRgbImpl(AcoustoopticAlarmSlave slave) {
        mSlave = slave;
        mStat = slave != null ? slave.getStat() : null;
    }

    @Override
    public int setModeId(byte modeId) {
        if (mStat == null) {
            return -1;
        }
        mStat.mModeId = modeId;
        return mSlave.ctrlLight(mStat);
    }

    @Override
    public byte getModeId() {
        return mStat != null ? mStat.mModeId : 0;
    }

    @Override
    public int setRgbAndLight(int rgb, byte light) {
        if (mStat == null) {
            return -1;
        }
        // Masks off the top byte because the status holds 0xRRGGBB; for example, 0xFF336699 is
        // stored as 0x336699.
        mStat.mRgb = rgb & 0xFFFFFF;
        mStat.mLight = light;
        // Setting colour or brightness switches back to direct colour mode 0, so the new value is
        // what the light shows.
        mStat.mModeId = 0;
        return mSlave.ctrlLight(mStat);
    }

    @Override
    public int setRgb(int rgb) {
        if (mStat == null) {
            return -1;
        }
        mStat.mRgb = rgb & 0xFFFFFF;
        mStat.mModeId = 0;
        return mSlave.ctrlLight(mStat);
    }

    @Override
    public int getRgb() {
        return mStat != null ? mStat.mRgb : 0;
    }

    @Override
    public int setRgbLight(byte light) {
        if (mStat == null) {
            return -1;
        }
        mStat.mLight = light;
        mStat.mModeId = 0;
        return mSlave.ctrlLight(mStat);
    }

    @Override
    public byte getRgbLight() {
        return mStat != null ? mStat.mLight : 0;
    }

    @Override
    public boolean isRgbCtrlMode() {
        return getModeId() == 0;
    }

    /** 报警器只有彩灯，总是显示颜色 */
    @Override
    public boolean isRgbModeShowing() {
        // True whenever status exists, whatever the current mode.
        return mStat != null;
    }

    @Override
    public boolean isRgbSceneMode() {
        return getModeId() != 0;
    }
}
