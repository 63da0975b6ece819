/*
 * Extends the infrared hub data with one light state object and its own light control call. It
 * declares its own static generator, which hides the parent's, so createDevInterface wraps
 * instances in QswIrtLightDev unless setDevGenerator on this class replaces it. clone copies the
 * parent's data first and then the light object, and memberSequence ends with mIrtLight where the
 * parent lists mChannelInfo.
 */
package com.galmevo.qswhirt.data;

import android.support.annotation.NonNull;

import com.galmevo.qswhirt.dev.QswIrtLightDev;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

public class QswIrtLightInfo extends QswIrtInfo {


    /**
     * 灯数据信息
     */
    public ClibQswIrtLight mIrtLight;


    /**
     * 生成设备接口,外部可通过{@link #setDevGenerator(DevGenerator)}替换.
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface devInfo) {
            return new QswIrtLightDev(devInfo);
        }
    };

    public static void setDevGenerator(DevGenerator generator) {
        sDevGenerator = generator;
    }


    /**
     * 灯控制接口
     */
    public static native int jniQswIrLightCtrl(int devHandle, String netKey, ClibQswIrtLight light);



    @Override
    public QswIrtLightInfo clone() {
        // super.clone() already copies the remotes and channel data, so only the light object is
        // added here.
        QswIrtLightInfo newObj = (QswIrtLightInfo) super.clone();
        try {
            if (mIrtLight != null) {
                newObj.mIrtLight = mIrtLight.clone();
            }

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return newObj;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    /**
     * 设置成家电类设备类型
     */
    @Override
    @NonNull
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    /**
     * 以在线状态作为设备类型数据
     */
    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        data.setData(isOnline());
    }

    public static String[] memberSequence() {
        return new String[] {
                "mDigest",
                "mCommonInfo",
                "mValid",
                "mDevStoredIr",
                "mIrts",
                "mIrtLight"
        };
    }
}
