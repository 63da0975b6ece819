/*
 * Cold and warm white control over a shared ClibQswIrtLight: setters put the light in mode 2, edit
 * its LightWc and send the whole state. Preset mode IDs 11, 9 and 10 stand for cold 0, 50 and 100,
 * and getModeId maps those cold values back.
 */
package com.galmevo.qswhirt.ctrl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.data.element.LightWc;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.qswhirt.data.ClibQswIrtLight;

public class QswWcLightCtrlImpl extends QswBaseCtrl implements LightWcInterface {


    private LightWc mWc;

    /**
     * Attaches a new LightWc when the light has none and raises a cold brightness of 0 or below to
     * 1.
     */
    public QswWcLightCtrlImpl(int handle, @NonNull ClibQswIrtLight light) {
        super(handle, light);
        mWc = light.mLightWc;
        if (mWc == null) {
            mWc = new LightWc();
            light.mLightWc = mWc;
        }
        if (mWc.getColdLight() <= 0) {
            mWc.setColdLight((byte) 1);
        }
    }

    @Override
    public int setModeId(byte modeId) {
        // Mode 2 is written before the switch, so an unknown ID that returns -2 still leaves
        // mLight in mode 2 without sending.
        mLight.setModeId((byte) 2);
        switch (modeId) {
            case 11:
                mWc.setCold((byte) 0);
                break;
            case 9:
                mWc.setCold((byte) 50);
                break;
            case 10:
                mWc.setCold((byte) 100);
                break;
            // ID 2 keeps the current cold value and just resends the state.
            case 2:
                break;
            default:
                return -2;
        }
        return sendQswLightCtrlCmd();
    }

    @Override
    public byte getModeId() {
        // For example, cold 50 yields 9 whatever the stored mode is; any other cold value falls
        // back to mLight's stored mode.
        byte cold = getCold();
        if (cold == 0) {
            return 11;
        } else if (cold == 50) {
            return 9;
        } else if (cold == 100) {
            return 10;
        }
        return mLight.getModeId();
    }

    @Override
    public int setColdAndLight(byte cold, byte light) {
        mLight.setModeId((byte) 2);
        mWc.setCold(cold);
        mWc.setColdLight(light);
        return sendQswLightCtrlCmd();
    }

    @Override
    public int setCold(byte cold) {
        mLight.setModeId((byte) 2);
        mWc.setCold(cold);
        return sendQswLightCtrlCmd();
    }

    @Override
    public byte getCold() {
        return mWc.getCold();
    }

    @Override
    public int setColdLight(byte cold) {
        mLight.setModeId((byte) 2);
        mWc.setColdLight(cold);
        return sendQswLightCtrlCmd();
    }

    @Override
    public byte getColdLight() {
        return mWc.getColdLight();
    }

    @Override
    public int setNightMode() {
        return -2;
    }

    @Override
    public int setDaEnable(boolean enable) {
        return -2;
    }

    @Override
    public boolean isDaEnabled() {
        return false;
    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    /**
     * True only when cold is not 0, 50 or 100 and the stored mode is 2.
     */
    @Override
    public boolean isWcCtrlMode() {
        return getModeId() == 2;
    }

}
