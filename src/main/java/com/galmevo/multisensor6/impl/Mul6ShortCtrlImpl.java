/*
 * Adapts a six-in-one sensor's infrared air-conditioner state to the shared air-conditioner
 * shortcut interface. initData keeps the IR status object from the slave and hands control to the
 * IR sub-device the slave builds. The getters read that status, and the changeLocal methods write
 * into the same object in place. Until initData has run with a McbMul6Slave, every getter returns
 * 0 or false and isValid is false.
 */
package com.galmevo.multisensor6.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.commonaircon.impl.AcDevShortInterface;
import com.galmevo.multisensor6.data.McbMul6IrStat;
import com.galmevo.multisensor6.dev.McbMul6IrrtSlave;
import com.galmevo.multisensor6.dev.McbMul6Slave;

/**
 * 六合一红外 (空调) 部分的快捷控制数据: 状态取自六合一的红外状态, 控制交给它的红外从设备.
 */
public class Mul6ShortCtrlImpl extends AcDevShortInterface {
    /**
     * Held by reference, so changeLocal writes go into the object getIrStat returned; transient
     * keeps it out of Java serialization.
     */
    private transient McbMul6IrStat mIrStat;

    public Mul6ShortCtrlImpl(int handle) {
        super(handle);
    }

    @Override
    public void initData(@NonNull BaseDev dev) {
        // Any other device type leaves mIrStat null and sets no control target, so isValid stays
        // false.
        if (!(dev instanceof McbMul6Slave)) {
            return;
        }
        McbMul6Slave slave = (McbMul6Slave) dev;
        mIrStat = slave.getIrStat();
        // When the slave builds no IR sub-device, the status is still kept but no control target
        // is set.
        McbMul6IrrtSlave irrtSlave = slave.buildIrrtSlave();
        if (irrtSlave != null) {
            setAcCtrlImpl(irrtSlave);
        }
    }

    @Override
    public boolean isValid() {
        return super.isValid() && mIrStat != null;
    }

    @Override
    public byte getMode() {
        // Returns 0 when no status is held; the other getters follow the same rule.
        return mIrStat != null ? mIrStat.mMode : 0;
    }

    @Override
    public boolean getPower() {
        return mIrStat != null && mIrStat.mOnoff;
    }

    @Override
    public byte getTemp() {
        return mIrStat != null ? mIrStat.mTemp : 0;
    }

    @Override
    public byte getWindSpeed() {
        return mIrStat != null ? mIrStat.mWind : 0;
    }

    @Override
    public byte getWindDirect() {
        return mIrStat != null ? mIrStat.mWindDirect : 0;
    }

    @Override
    public void changeLocalPower(boolean on) {
        if (mIrStat != null) {
            // Only the held status changes; no command is sent from here.
            mIrStat.mOnoff = on;
        }
    }

    @Override
    public void changeLocalTemp(byte temp) {
        if (mIrStat != null) {
            mIrStat.mTemp = temp;
        }
    }

    @Override
    public void changeLocalWindSpeed(byte windSpeed) {
        if (mIrStat != null) {
            mIrStat.mWind = windSpeed;
        }
    }

    @Override
    public void changeLocalWindDirect(byte windDirect) {
        if (mIrStat != null) {
            mIrStat.mWindDirect = windDirect;
        }
    }
}
