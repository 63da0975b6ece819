/*
 * Extends the infrared hub data with a ClibQswIrtJpLight state and its own light control call. A
 * separate static generator, hiding the parent's, makes createDevInterface wrap instances in
 * QswIrtLightJpDev until setDevGenerator on this class replaces it. clone copies the parent's data
 * first and then the light object, and memberSequence ends with mIrtLight where the parent lists
 * mChannelInfo.
 */
package com.galmevo.qswhirt.data;

import android.support.annotation.NonNull;

import com.galmevo.qswhirt.dev.QswIrtLightJpDev;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

public class QswIrtLightJpInfo extends QswIrtInfo {


    /**
     * 摩尔灯数据信息
     */
    public ClibQswIrtJpLight mIrtLight;


    /**
     * 生成设备接口,外部可通过{@link #setDevGenerator(DevGenerator)}替换.
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface devInfo) {
            return new QswIrtLightJpDev(devInfo);
        }
    };

    public static void setDevGenerator(DevGenerator generator) {
        sDevGenerator = generator;
    }


    /**
     * 摩尔灯控制接口
     */
    public static native int jniQswLightJpCtrl(int devHandle, String netKey, ClibQswIrtJpLight light);



    @Override
    public QswIrtLightJpInfo clone() {
        // super.clone() already copies the remotes and channel data, so only the light object is
        // added here; a failure in that copy is printed and newObj is still returned.
        QswIrtLightJpInfo newObj = (QswIrtLightJpInfo) super.clone();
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
