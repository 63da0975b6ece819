/*
 * Holds the state of an infrared hub on top of the Wi-Fi device data: a validity flag, a
 * stored-learning flag, the attached remotes and channel data. createDevInterface hands this
 * object to a static DevGenerator, which by default wraps it in a QswIrtDev and can be swapped
 * through setDevGenerator. The static native methods carry the hub's commands, each returning an
 * int, and clone copies the remote array and channel data element by element. memberSequence names
 * fields in a fixed order, beginning with two that this class does not declare.
 */
package com.galmevo.qswhirt.data;

import android.support.annotation.NonNull;

import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

public class QswIrtInfo extends WifiDevInfo {
    public boolean mValid;
    /**
     * 是否终端已保存红外学习码标志
     */
    public boolean mDevStoredIr;
    /**
     * 附加的红外遥控器列表
     */
    public ClibQswIrt[] mIrts;
    /**
     * 频道信息
     */
    public ClibIrtChannelInfo mChannelInfo;

    /**
     * 生成红外设备接口,外部可通过{@link #setDevGenerator(DevGenerator)}替换.
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface devInfo) {
            return new QswIrtDev(devInfo);
        }
    };

    /**
     * Affects every later createDevInterface call on QswIrtInfo objects; the light subclasses
     * declare their own field of the same name, which hides this one, so they keep their own
     * generator.
     */
    public static void setDevGenerator(DevGenerator generator) {
        sDevGenerator = generator;
    }

    public static native int jniQswIrDelDev(int devHandle, byte type);

    public static native int jniQswIrDelExtKey(int devHandle, int type, int exKeyCode);

    public static native int jniQswTryCommIr(int time, byte category, int keyCode, byte state);

    public static native int jniQswTryAcIr(int time, int runMode, String addName,
                                           QswControlAcParam wifiParam);


    public static native int jniQswSendCommIr(int devHandle, byte category, byte keyCode, boolean useStudy,
                                              int time);

    public static native int jniQswSendAcIr(int devHandle, byte category, String addName,
                                            QswControlAcParam wifiParam, int time);

    public static native int jniQswIrKeyLearn(int devHandle, boolean learnCode, byte category, byte keyCode, boolean del);

    public static native int jniQswIrAddOrModifyExtKey(int devHandle, byte category, byte keyType, String keyName);

    public static native int jniQswIrAddOrModifyDev(int devHandle, byte category, byte style,
                                                    String devName, String modelPrefix, int commNumber);

    public static native int jniQswIrDuration(int devHandle, int duration);

    public static native int jniQswIrStopDuration(int devHandle);

    @Override
    public QswIrtInfo clone() {
        // super.clone() gives the base copy; the lines below then replace the array and channel
        // data with fresh copies so the clone does not share them with the original.
        QswIrtInfo newObj = (QswIrtInfo) super.clone();
        try {
            if (mIrts != null) {
                newObj.mIrts = new ClibQswIrt[mIrts.length];
                for (int i = 0; i < mIrts.length; i++) {
                    newObj.mIrts[i] = mIrts[i].clone();
                }
            }

            newObj.mChannelInfo = mChannelInfo == null ? null : mChannelInfo.clone();
        } catch (CloneNotSupportedException e) {
            // A clone failure is only printed; newObj is still returned, with any field not yet
            // replaced holding whatever super.clone() put in it.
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

    /**
     * The last four names follow this class's field declarations in order.
     */
    public static String[] memberSequence() {
        return new String[] {
                "mDigest",
                "mCommonInfo",
                "mValid",
                "mDevStoredIr",
                "mIrts",
                "mChannelInfo"
        };
    }

}
