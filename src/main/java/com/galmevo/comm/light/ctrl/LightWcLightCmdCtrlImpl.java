/*
 * Builds two-channel colour-temperature commands. Each setter writes the mode into the shared
 * light state and the temperature and brightness into LightWc, then sends with
 * LIGHT_CTRL_MODE_WC_DOUBLE. Changing temperature or brightness while outside the presets 9 to 11
 * first switches the mode to 9, so the light leaves night or colour mode. setModeId loads a
 * preset's temperature at full brightness, and setNightMode sets mode 8 with power on.
 */
package com.galmevo.comm.light.ctrl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.data.element.LightWc;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.comm.light.impl.LightWcInterface;

/**
 * 色温灯控制命令: 色温与亮度写入 LightWc, 模式写入灯状态, 以双色温模式下发。
 * 模式 9/10/11 为色温预设(自然光/白光/暖光), 8 为夜灯。
 */
public class LightWcLightCmdCtrlImpl extends LightCmdCtrlImpl implements LightWcInterface {
    private LightWc mLightWc;

    public LightWcLightCmdCtrlImpl(@NonNull LightSendCmdInterface host, @NonNull BaseLight light,
                                   @NonNull LightWc wc) {
        super(host, light);
        mLightWc = wc;
        // resetLightValue runs once here, before any command reads the element.
        mLightWc.resetLightValue();
    }

    private int sendWcCmd() {
        return sendMcbLightCtrlCmd(CommLightModule.LIGHT_CTRL_MODE_WC_DOUBLE);
    }

    /** 非色温模式下(如夜灯, 彩光)调色温时按自然光模式发送 */
    private byte getCtrlModeId() {
        // For example, from night mode 8 this gives 9, while an active preset 10 stays 10.
        return isWcCtrlMode() ? getModeId() : (byte) 9;
    }

    @Override
    public int setColdAndLight(byte cold, byte light) {
        mBaseLight.setModeId(getCtrlModeId());
        mLightWc.setCold(cold);
        // Brightness 0 is sent as 1, so this call does not switch the light off.
        mLightWc.setColdLight(light == 0 ? (byte) 1 : light);
        return sendWcCmd();
    }

    @Override
    public byte getCold() {
        return mLightWc.getCold();
    }

    @Override
    public int setCold(byte cold) {
        mBaseLight.setModeId(getCtrlModeId());
        mLightWc.setCold(cold);
        return sendWcCmd();
    }

    @Override
    public int setColdLight(byte light) {
        mBaseLight.setModeId(getCtrlModeId());
        mLightWc.setColdLight(light == 0 ? (byte) 1 : light);
        return sendWcCmd();
    }

    @Override
    public byte getColdLight() {
        return mLightWc.getColdLight();
    }

    @Override
    public boolean isWcCtrlMode() {
        byte mode = getModeId();
        return mode == 9 || mode == 10 || mode == 11;
    }

    @Override
    public int setModeId(byte modeId) {
        // Only the presets 9, 10 and 11 are accepted; any other id returns -1 before any state is
        // changed or anything is sent.
        if (modeId != 9 && modeId != 10 && modeId != 11) {
            return -1;
        }
        mBaseLight.setModeId(modeId);
        // 预设模式: 对应色温, 全亮
        mLightWc.setCold(BaseLight.getColdValueByModeId(modeId));
        // For example, modeId 11 gives cold 0 and brightness 100.
        mLightWc.setColdLight((byte) 100);
        return sendWcCmd();
    }

    @Override
    public byte getModeId() {
        return mBaseLight.getModeId();
    }

    @Override
    public boolean isDaEnabled() {
        return mBaseLight.isDaEnable();
    }

    @Override
    public int setDaEnable(boolean enable) {
        // The DA flag is sent together with the current mode and values, in the double
        // colour-temperature mode.
        mBaseLight.setDaEnable(enable);
        return sendWcCmd();
    }

    @Override
    public int setNightMode() {
        mBaseLight.setPower(true);
        mBaseLight.setModeId((byte) 8);
        // Night mode uses the middle temperature 50 and brightness 1, and also switches power on.
        mLightWc.setCold((byte) 50);
        mLightWc.setColdLight((byte) 1);
        return sendWcCmd();
    }

    @Override
    public boolean isNightMode() {
        return getModeId() == 8;
    }
}
