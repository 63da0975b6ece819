/*
 * Holds the data of one light kind whose payload is a LightLayerInfo. Native copying fills it in
 * three steps, first mDigest, then mCommonInfo, then mLight, the order memberSequence gives.
 * getBaseLight substitutes an empty payload for a null one, clone copies the payload separately,
 * and createDevInterface delegates to a replaceable static generator whose default builds a
 * YsLayerDev.
 */
package com.galmevo.yslt.data;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.data.LightLayerInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.yslt.dev.YsLayerDev;

public class ClibYsLayerInfo extends ClibYsLight {

    /**
     * Null until native copying fills it in; getBaseLight hides the null case from callers.
     */
    public LightLayerInfo mLight;

    /**
     * Shared by all instances; setDevGenerator swaps it for every one of them.
     */
    private static DevGenerator mDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface devInfoInterface) {
            return new YsLayerDev(devInfoInterface);
        }
    };

    /**
     * 设置设备生成器
     */
    public static void setDevGenerator(DevGenerator generator) {
        // The new generator is used by all later createDevInterface calls on any instance.
        mDevGenerator = generator;
    }
    /** 获取类成员变量copy顺序 */
    public static String[] memberSequence() {
        // The field order here sets the order in which native data is copied into this object.
        String[] names = new String[3];
        names[0] = "mDigest";
        names[1] = "mCommonInfo";
        names[2] = "mLight";
        return names;
    }

    /**
     * 根据不同的灯类型获取不同的灯实例
     */
    @Override
    @NonNull
    public LightLayerInfo getBaseLight() {
        // While mLight is null, each call returns a distinct empty object that is never stored.
        return mLight == null ? new LightLayerInfo() : mLight;
    }

    @Override
    public ClibYsLayerInfo clone() {
        ClibYsLayerInfo info = (ClibYsLayerInfo) super.clone();
        // Skipped when mLight is null, so a clone of an unfilled object also has no payload of its
        // own.
        if (mLight != null) {
            try {
                info.mLight = mLight.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return mDevGenerator.createDevInterface(this);
    }
}
