/*
 * Declares a Wukong slave variant whose capability checks differ from McbWukongSlave. It reports
 * no support for orientation, battery, on/off check, LED smart mode, LED open mode or auto mode.
 * It does support address setting. Control mode is allowed in every mode except 2, and room
 * humidity always reads as -1.
 */
package com.galmevo.mnwk.dev;

import com.galmevo.wukit.data.DevInfoInterface;

public class McbGlWukongSlave extends McbWukongSlave {
    public McbGlWukongSlave(DevInfoInterface dev) {
        super(dev);
    }

    @Override
    public boolean isSupportOrientation() {
        return false;
    }

    @Override
    public boolean isSupportBattery() {
        return false;
    }

    @Override
    public boolean isSupportOnoffCheck() {
        return false;
    }

    @Override
    public boolean isSupportAddrSet() {
        return true;
    }

    @Override
    public boolean isSupportLedSmartMode() {
        return false;
    }

    @Override
    public boolean isSupportLedOpenMode() {
        return false;
    }

    @Override
    public boolean isSupportAutoMode() {
        return false;
    }

    @Override
    public boolean isSupportCtrlMode() {
        return getMode() != 2;
    }

    @Override
    public byte getRoomHum() {
        return -1;
    }
}
