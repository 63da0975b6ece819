/*
 * Wraps a lamp-type gateway group as a device. The nested generator turns only lamp groups into
 * McbLightGroup objects. Whole-group control, including voice power commands, goes through a
 * McbLightGroupCtrlHelper keyed by the gateway handle and the group id.
 */
package com.galmevo.mcblight.dev;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.mcbgw.data.ClibMcbGwGroup;
import com.galmevo.mcbgw.dev.McbGroupDev;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.impl.helper.McbLightGroupCtrlHelper;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.impl.ActionType;

/**
 * 网关上的灯组：成员为网关下的射频灯，整组控制经 {@link McbLightGroupCtrlHelper} 下发
 */
public class McbLightGroup extends McbGroupDev {

    /**
     * 网关分组类型为智能灯组时生成灯组
     */
    public static class LightGroupGenerator implements GroupDevGenerator {
        @Override
        public McbGroupDev createGroupDev(@NonNull McbGwDev gwDev, @NonNull ClibMcbGwGroup group) {
            // Returns null for any group type other than MCB_GPT_LAMP.
            if (group.mType != ClibMcbGwGroup.MCB_GPT_LAMP) {
                return null;
            }
            return new McbLightGroup(gwDev, group);
        }
    }

    public McbLightGroup(@NonNull McbGwDev gwDev, @NonNull ClibMcbGwGroup group) {
        super(gwDev, group);
    }

    /** 灯组所在的网关 */
    public McbGwDev getMaster() {
        return mGwDev;
    }

    public int getMasterHandle() {
        return mGwDev.getHandle();
    }

    @Override
    public int getIconRid() {
        return R.drawable.mlgt_ic_light;
    }

    /** 整组控制助手 */
    @NonNull
    public McbLightGroupCtrlHelper buildCtrlHelper() {
        // A new helper is built on every call, and createData runs before it is returned so the
        // helper is ready to use.
        McbLightGroupCtrlHelper helper = new McbLightGroupCtrlHelper(mGwDev.getHandle(), getGroupId());
        helper.createData();
        return helper;
    }

    /** 语音控制整组开关 */
    public void speechControl(@NonNull SpeechData data) {
        // Only power actions are handled; speech data without one adds no result.
        if (!data.hasAction(ActionType.ACTION_POWER)) {
            return;
        }
        LightPowerInterface power = buildCtrlHelper().getLightImpl(LightPowerInterface.class);
        if (power != null) {
            // Power is turned on when the speech asks for on, either directly or as a trend;
            // otherwise off is sent. A result is recorded only when the helper provides
            // LightPowerInterface.
            int ret = power.setPower(data.getPower() || data.getTrendPower());
            data.addResult(this, ActionType.ACTION_POWER, ret);
        }
    }
}
