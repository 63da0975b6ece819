/*
 * Holds the data of a light that uses a plain BaseLight payload. It fills through native copying
 * in memberSequence order, never returns a null payload, clones the payload, and creates a
 * YsLightDefDev through a replaceable static generator. Its jniUpdate goes further than the base
 * class: any non-zero subtype after an update yields -12 instead of the base result.
 */
package com.galmevo.yslt.data;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.yslt.dev.YsLightDefDev;

public class ClibYsLightInfo extends ClibYsLight {

    /**
     * Null until native copying fills it in; getBaseLight returns an empty BaseLight instead.
     */
    public BaseLight mLight;

    /**
     * One generator per class, shared by all instances.
     */
    private static DevGenerator mDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface devInfoInterface) {
            return new YsLightDefDev(devInfoInterface);
        }
    };

    /**
     * 设置设备生成器
     */
    public static void setDevGenerator(DevGenerator generator) {
        // Affects every instance's next createDevInterface call.
        mDevGenerator = generator;
    }

    /**
     * 获取类成员变量copy顺序
     */
    public static String[] memberSequence() {
        // The fields are copied from native data in this order.
        String[] names = new String[3];
        names[0] = "mDigest";
        names[1] = "mCommonInfo";
        names[2] = "mLight";
        return names;
    }

    @Override
    @NonNull
    public BaseLight getBaseLight() {
        // The fallback is rebuilt on each call, so it carries no stored state.
        return mLight == null ? new BaseLight() : mLight;
    }

    @Override
    public ClibYsLightInfo clone() {
        ClibYsLightInfo info = (ClibYsLightInfo) super.clone();
        // Gives the copy its own payload so that edits do not cross between the two objects.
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

    /**
     * ClibYsLight.jniUpdate runs first and may already return -12 for a change from 0 to another
     * subtype. The check below also catches a subtype that was already non-zero: 4 before and 4
     * after gets the base result from super but -12 here.
     */
    @Override
    public int jniUpdate(int flag) {
        // 先解析公共部分
        int super_ret = super.jniUpdate(flag);
        // 子类型
        ClibDevDigest digest = getDigest();
        if (digest != null) {
            int extra_type = digest.getExtratype();
            if (extra_type != 0) {
                // 子类型不对, 可以返回变类型消息
                return -12;
            }
        }
        // Reached when there is no digest or when the subtype is 0.
        return super_ret;
    }
}
