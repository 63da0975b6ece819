/*
 * Holds the data of a switch device that carries a plain BaseLight payload. It fills through
 * native copying in memberSequence order, never returns a null payload, clones its payload, and
 * builds a YsSwitchDev through a replaceable static generator. Unlike its sibling classes it
 * reports the APPLIANCE category, while the inherited online/power summary still reads getPower
 * from the BaseLight payload.
 */
package com.galmevo.yslt.data;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.yslt.dev.YsSwitchDev;

public class ClibYsSwitchInfo extends ClibYsLight {

    /**
     * Null until native data is copied in; getBaseLight returns an empty BaseLight until then.
     */
    public BaseLight mLight;

    /**
     * A single generator is used for all instances of this class.
     */
    private static DevGenerator mDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface devInfoInterface) {
            return new YsSwitchDev(devInfoInterface);
        }
    };

    /**
     * 设置设备生成器
     */
    public static void setDevGenerator(DevGenerator generator) {
        // Swaps the generator for every instance at its next createDevInterface call.
        mDevGenerator = generator;
    }

    /**
     * 获取类成员变量copy顺序
     */
    public static String[] memberSequence() {
        // The native copy fills the fields in this order.
        String[] names = new String[3];
        names[0] = "mDigest";
        names[1] = "mCommonInfo";
        names[2] = "mLight";
        return names;
    }

    @Override
    @NonNull
    public BaseLight getBaseLight() {
        // The fallback is created anew on each call and never stored in mLight.
        return mLight == null ? new BaseLight() : mLight;
    }

    @Override
    public ClibYsSwitchInfo clone() {
        ClibYsSwitchInfo info = (ClibYsSwitchInfo) super.clone();
        // Gives the copy its own BaseLight so that edits stay separate.
        if (mLight != null) {
            try {
                info.mLight = mLight.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        // Overrides the LIGHTING category set in ClibYsLight.
        return DevAppliType.APPLIANCE;
    }

    @Override
    public DevInterface createDevInterface() {
        return mDevGenerator.createDevInterface(this);
    }
}
