/*
 * Carries one water valve slave's digest, common info, valve state, timer info and Macbee V2 flag.
 * It hands out its device object through a static generator that can be replaced. It also declares
 * the native call that sends single control actions. McbWaterValveSlave reads these public fields
 * and calls jniCtrlSimple with the action codes defined here.
 */
package com.galmevo.mcbwatervalve.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcbwatervalve.dev.McbWaterValveSlave;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

public class McbWaterValveInfo extends McbSlaveInfo {

    /* 单个控制行为,控制阀门的当前开关状态 */
    public static final byte ACT_SF_ONOFF                 = 0x01;
    /* 单个控制行为,控制阀门每次出水时长 */
    public static final byte ACT_SF_WATER_TIME                = 0x02;
    /* 单个控制行为,控制阀门出水时水阀开关机间隔时间 */
    public static final byte ACT_SF_ON_DURATION_TIME              = 0x03;
    /**
     * Each action code is passed as the action byte of jniCtrlSimple by the matching ctrl method
     * in McbWaterValveSlave.
     */
    public static final byte ACT_SF_OFF_DURATION_TIME               = 0x04;

    /* 阀门属性 */
    public ClibWaterValveStat mStat;

    /* 定时信息 */
    public ClibOnOffTimerInfo mTimerInfo;

    /**
     * The slave enables history records only when this flag is true.
     */
    public boolean mSupportMacbeeV2;

    /************************ Creator ************************/
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new McbWaterValveSlave((McbWaterValveInfo) info);
        }
    };
    public static void setDevGenerator(DevGenerator generator) {
        sDevGenerator = generator;
    }

    /************************ JNI read method ************************/
    public static String[] memberSequence() {
        String[] members = {
                "mDigest",
                "mCommonInfo",
                "mStat",
                "mTimerInfo",
                "mSupportMacbeeV2"
        };
        return members;
    }

    /************************ Some tool method ************************/
    public boolean isSupportMacbeeV2(){
        return mSupportMacbeeV2;
    }

    @Override
    public McbWaterValveInfo clone() {
        // super.clone copies only the references, so mStat and mTimerInfo are cloned again to keep
        // the copy from sharing them. If a nested clone throws, the exception is only printed and
        // the copy is still returned, with that field shared.
        McbWaterValveInfo info = (McbWaterValveInfo) super.clone();
        try {
            info.mStat      = mStat      == null ? null : mStat.clone();
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }
    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound slave leaves data untouched. Otherwise data is true only when the slave is
        // online, the state exists and the state reads on.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline() && mStat != null && mStat.isStateOn());
    }

    /************************ 底层方法 ************************/
    /**
     * 控制水阀属性.
     * @param action 控制类型
     * @param value 控制值
     * @return 操作返回值
     */
    public static native int jniCtrlSimple(int handle, byte action, int value);
}
