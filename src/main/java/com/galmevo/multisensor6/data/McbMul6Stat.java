/*
 * Plain data holder for one six-in-one sub-device: weather, indoor temperature and humidity,
 * light, battery, per-sensor alarm switches and states, measured values with thresholds, and a
 * support bitmask. The getters turn raw fields into display units: tenths become rounded whole
 * numbers, thousandths become floats, light becomes a 0 to 10 level, and the weather code becomes
 * one of four levels. isTypeSupport tests one bit of mSupportFlagV2, and isAlarm combines the
 * alarm flags with that mask. Every field is a primitive, so the shallow clone gives an
 * independent copy.
 */
package com.galmevo.multisensor6.data;

/**
 * 六合一控制盒子 网关子设备 数据
 */
public class McbMul6Stat implements Cloneable {
    /**
     * These are bit positions in mSupportFlagV2, not masks: isTypeSupport shifts right by them, so
     * SUPPORT_FLAG_SMOKE (7) tests the bit worth 0x80.
     */
    public static final byte SUPPORT_FLAG_PM25      = 0x00;
    public static final byte SUPPORT_FLAG_TVOC      = 0x01;
    public static final byte SUPPORT_FLAG_CH2O      = 0x02;
    public static final byte SUPPORT_FLAG_CO2       = 0x03;
    public static final byte SUPPORT_FLAG_NOISE     = 0x04;
    public static final byte SUPPORT_FLAG_CO        = 0x05;
    public static final byte SUPPORT_FLAG_GAS       = 0x06;
    public static final byte SUPPORT_FLAG_SMOKE     = 0x07;
    public static final byte SUPPORT_FLAG_BODY      = 0x08;
    public static final byte SUPPORT_FLAG_SHARK     = 0x09;
    public static final byte SUPPORT_FLAG_LIGHT     = 0x0A;
    public static final byte SUPPORT_FLAG_TEMP      = 0x0B;
    public static final byte SUPPORT_FLAG_HUMI      = 0x0C;
    public static final byte SUPPORT_FLAG_PM1P0     = 0x0D;
    public static final byte SUPPORT_FLAG_PM10      = 0x0E;
    public static final byte SUPPORT_FLAG_WATER     = 0x0F;

    public static final byte LIGHT_LEVEL_DARK       = 0x04;
    public static final byte LIGHT_LEVEL_GOOD       = 0x07;
    public static final byte LIGHT_LEVEL_BRIGHT     = 0x0A;

    public static final byte WET_LEVEL_DRY          = 0x1E;
    public static final byte WET_LEVEL_GOOD         = 0x50;
    public static final byte WET_LEVEL_WET          = 0x64;

    public static final byte TEMP_LEVEL_COLD        = 0x12;
    public static final byte TEMP_LEVEL_GOOD        = 0x1A;
    public static final byte TEMP_LEVEL_HOT         = 0x3C;

    public static final int AIR_LEVEL_GOOD          = 0x64;
    public static final int AIR_LEVEL_NICE          = 0x32;
    public static final int AIR_LEVEL_BAD           = 0x96;
    public static final int AIR_LEVEL_BAD_MORE      = 0xC8;
    public static final int AIR_LEVEL_BAD_MOST      = -1;

    public static final byte WIND_LEVEL_BREEZE      = 0x00;   //微风
    public static final byte WIND_LEVEL_BIG         = 0x01;   //大风
    public static final byte WIND_LEVEL_FIERCE      = 0x02;   //猛烈大风

    /**
     * Weather codes compared with mWeatherB in getWeatherLevel; the codes run 0x00 to 0x1F without
     * gaps, with haze apart at 0x35.
     */
    public static final byte WEATHER_QING           = 0x00;   //晴
    public static final byte WEATHER_DUO_YUN        = 0x01;   //多云
    public static final byte WEATHER_YUN            = 0x02;   //阴
    public static final byte WEATHER_ZHEN_YU        = 0x03;   //阵雨
    public static final byte WEATHER_LEI_ZHEN_YU    = 0x04;   //雷阵雨
    public static final byte WEATHER_LEI_ZHEN_YU_BAN_YOU_BIN_GBAO  = 0x05;   //雷阵雨伴有冰雹
    public static final byte WEATHER_YU_JIAX_UE     = 0x06;   //雨夹雪
    public static final byte WEATHER_XIAO_YU        = 0x07;   //小雨
    public static final byte WEATHER_ZHONG_YU       = 0x08;   //中雨
    public static final byte WEATHER_DA_YU          = 0x09;   //大雨
    public static final byte WEATHER_BAO_YU         = 0x0A;   //暴雨
    public static final byte WEATHER_DA_BAO_YU      = 0x0B;   //大暴雨
    public static final byte WEATHER_TE_DA_BAO_YU   = 0x0C;   //特大暴雨
    public static final byte WEATHER_ZHEN_XUE       = 0x0D;   //阵雪
    public static final byte WEATHER_XIAO_XUE       = 0x0E;   //小雪
    public static final byte WEATHER_ZHONG_XUE      = 0x0F;   //中雪
    public static final byte WEATHER_DA_XUE         = 0x10;   //大雪
    public static final byte WEATHER_BAO_XUE        = 0x11;   //暴雪
    public static final byte WEATHER_WU             = 0x12;   //雾
    public static final byte WEATHER_DONG_YU        = 0x13;   //冻雨
    public static final byte WEATHER_SHA_CHEN_BAO   = 0x14;   //沙尘暴

    public static final byte WEATHER_XIAO_YU_ZHONG_YU               = 0x15;   //小雨转中雨
    public static final byte WEATHER_ZHONG_YU_DA_YU                 = 0x16;   //中雨转大雨
    public static final byte WEATHER_DA_YU_BAO_YU                   = 0x17;   //大雨转暴雨
    public static final byte WEATHER_BAO_YU_DA_BAO_YU               = 0x18;   //暴雨转大暴雨
    public static final byte WEATHER_DA_BAO_YU_TE_DA_BAO_YU         = 0x19;   //大暴雨转特大暴雨
    public static final byte WEATHER_XIAO_XUE_ZHONG_XUE             = 0x1A;   //小雪转中雪
    public static final byte WEATHER_ZHONG_XUE_DA_YU                = 0x1B;   //中雪转大雪
    public static final byte WEATHER_DA_XUE_BAO_XUE                 = 0x1C;   //大雪转暴雪

    public static final byte WEATHER_FU_CHENG                       = 0x1D;   //浮尘
    public static final byte WEATHER_YANG_SHA                       = 0x1E;   //扬沙
    public static final byte WEATHER_QIANG_SHA_CHEN_BAO             = 0x1F;   //强沙尘暴

    public static final byte WEATHER_MAI                            = 0x35;   //霾

    public static final int DF_PM25_THR = 35;
    public static final float DF_TVOC_THR = 0.6f;
    public static final float DF_CH2O_THR  = 0.06f;
    public static final int DF_CO2_THR   = 0x15E;
    public static final int DF_NOISE_THR = 0x32;

    /**
     * Results of getWeatherLevel; the byte constants are widened to int when returned.
     */
    public static final byte WEATHER_LEVEL_SUNNY    = 0x00;   //晴天
    public static final byte WEATHER_LEVEL_CLOUDY   = 0x01;   //多云天
    public static final byte WEATHER_LEVEL_OVERCAST = 0x02;   //阴天
    public static final byte WEATHER_LEVEL_RAIN     = 0x03;   //雨天

    public static final byte CLOTH_LEVEL_LONG_SLEEVE = 0x00;  //长袖
    public static final byte CLOTH_LEVEL_SHORT_SLEEVE = 0x01; //短袖
    public static final byte CLOTH_LEVEL_COAT = 0x02;         //大衣


    public static final byte LED_VALUE_SMART = 0x00;      //联动模式
    public static final byte LED_VALUE_ON = 0x01;         //开
    public static final byte LED_VALUE_OFF = 0x02;        //关

    /**
     * Ascending lower bounds used by getLightLevel; the chain there depends on this ascending
     * order, and level k is returned when a reading is above LIGHT_LEVEL_k but not above the next
     * bound.
     */
    public static final int LIGHT_LEVEL_1    = 0;
    public static final int LIGHT_LEVEL_2    = 30;
    public static final int LIGHT_LEVEL_3    = 60;
    public static final int LIGHT_LEVEL_4    = 100;
    public static final int LIGHT_LEVEL_5    = 300;
    public static final int LIGHT_LEVEL_6    = 500;
    public static final int LIGHT_LEVEL_7    = 1000;
    public static final int LIGHT_LEVEL_8    = 3000;
    public static final int LIGHT_LEVEL_9    = 6000;
    public static final int LIGHT_LEVEL_10   = 30000;


    public byte mWeatherA;         // 天气情况
    /**
     * getWeatherLevel reads only this field; mWeatherA is not read by any method in this class.
     */
    public byte mWeatherB;         // 天气情况
    public short mOutTemp;          // 室外实时温度  单位:0.1度
    public byte mDressAdvice;      // 穿衣建议

    public byte mWindLevel;        // 风力
    public short mAQI;              // 空气质量

    /**
     * Read by McbMul6Info.isEmergencyWarning for the low-power check.
     */
    public byte mBattery;        // 电池电量

    /**
     * Raw values in tenths, as getTemp and getHumi divide by 10 before rounding.
     */
    public short mTemp;
    public short mHumi;
    public int mBodyDetectorNum;     // 人体感应数量     Integer   0x00000000
    public int mBodyReportFreq; //人体检测上报频率	INTEGER	    0x00000000	N/A
    public boolean mBodyDefence;      //	人体防区布防状态	BOOLEN	0×00	0×00：撤防 0x01：布防
    /**
     * Being a short, it cannot exceed 32767, so every reading above 30000 maps to level 10, and
     * zero or negative readings map to level 0.
     */
    public short mLightDetector;      // 光感数据
    public byte mLightLedMode;

    public boolean mAlarmPause;  //告警是否暂停
    public int mAlarmStartTime;  //告警开始时间

    public boolean mGasAlarmOnOff;
    public boolean mGasIsAlarm;
    public boolean mCoAlarmOnOff;
    public boolean mCoIsAlarm;
    public boolean mSmokeAlarmOnOff;
    public boolean mSmokeIsAlarm;
    public boolean mWaterAlarmOnOff;
    public boolean mWaterIsAlarm;
    public boolean mShockAlarmOnOff;
    public boolean mShockIsAlarm;
    public boolean mNoiseAlarmOnOff;
    public boolean mNoiseIsAlarm;
    public int mNoiseValue;
    public int mNoiseThreshold;
    /**
     * For CH2O and TVOC, the value and threshold are stored as integers in thousandths, which the
     * float getters divide back; CO2, PM2.5 and noise are returned as stored.
     */
    public boolean mCh2oAlarmOnOff;
    public boolean mCh2oIsAlarm;
    public int mCh2oValue;
    public int mCh2oThreshold;
    public boolean mCo2AlarmOnOff;
    public boolean mCo2IsAlarm;
    public int mCo2Value;
    public int mCo2Threshold;
    public boolean mTvocAlarmOnOff;
    public boolean mTvocIsAlarm;
    public int mTvocValue;
    public int mTvocThreshold;
    public boolean mPm25AlarmOnOff;
    public boolean mPm25IsAlarm;
    public int mPm25Value;
    public int mPm25Threshold;

    /** @deprecated 该变量已经无效 请改用变量 mSupportFlagV2 */
    @Deprecated
    public byte mSupportFlag;
    /**
     * Bitmask indexed by the SUPPORT_FLAG positions; isAlarm consults it for every sensor except
     * water and shock.
     */
    public int mSupportFlagV2;

    /** @deprecated 该变量已经无效 */
    @Deprecated
    public boolean mHwInfoValid;
    public byte mHwType;
    public byte mHwVer;

    /** 室外实时温度 */
    public int getOutTemp() {
        // Rounds tenths to the nearest whole number, with halves going up: 235 gives 23.5 and then
        // 24, while -235 gives -23.5 and then -23.
        return Math.round(mOutTemp / 10.0f);
    }

    /** 室内温度 */
    public int getTemp() {
        return Math.round(mTemp / 10.0f);
    }

    /** 室内湿度 */
    public int getHumi() {
        // Zero or negative raw humidity returns 0; otherwise 456 gives 45.6 and then 46.
        return mHumi > 0 ? Math.round(mHumi / 10.0f) : 0;
    }

    /** 获取电池电量 */
    public byte getBattery() {
        return mBattery;
    }

    /** 告警开始时间 */
    public int getAlarmStartTime() {
        return mAlarmStartTime;
    }

    /** 甲醛阀值 */
    public float getCh2oThr() {
        // Raw thousandths to a float, so a stored 60 reads as 0.06.
        return mCh2oThreshold / 1000f;
    }

    /** 甲醛浓度 */
    public float getCh2oValue() {
        return mCh2oValue / 1000f;
    }

    /** 二氧化碳阀值 */
    public int getCo2Thr() {
        return mCo2Threshold;
    }

    /** 二氧化碳浓度 */
    public int getCo2Value() {
        return mCo2Value;
    }

    /** TVOC阀值 */
    public float getTvocThr() {
        // Same scaling as CH2O: a stored 600 reads as 0.6.
        return mTvocThreshold / 1000f;
    }

    /** TVOC浓度 */
    public float getTvocValue() {
        return mTvocValue / 1000f;
    }

    /** PM25阀值 */
    public int getPm25Thr() {
        return mPm25Threshold;
    }

    /** PM25浓度 */
    public int getPm25Value() {
        return mPm25Value;
    }

    /** 噪声阀值 */
    public int getNoiseThr() {
        return mNoiseThreshold;
    }

    /** 噪声浓度 */
    public int getNoiseValue() {
        return mNoiseValue;
    }

    /**
     * Includes the deprecated mSupportFlag and mHwInfoValid, and differs from declaration order:
     * mAlarmPause and mAlarmStartTime come after the PM2.5 fields here, though they are declared
     * before the gas fields. A fresh array is built on each call.
     */
    public static String[] memberSequence() {
        return new String[] {
                "mWeatherA",
                "mWeatherB",
                "mOutTemp",
                "mDressAdvice",

                "mWindLevel",
                "mAQI",

                "mBattery",

                "mTemp",
                "mHumi",
                "mBodyDetectorNum",
                "mBodyReportFreq",
                "mBodyDefence",

                "mLightDetector",
                "mLightLedMode",

                "mGasAlarmOnOff",
                "mGasIsAlarm",

                "mCoAlarmOnOff",
                "mCoIsAlarm",

                "mSmokeAlarmOnOff",
                "mSmokeIsAlarm",

                "mWaterAlarmOnOff",
                "mWaterIsAlarm",

                "mShockAlarmOnOff",
                "mShockIsAlarm",

                "mNoiseAlarmOnOff",
                "mNoiseIsAlarm",
                "mNoiseValue",
                "mNoiseThreshold",

                "mCh2oAlarmOnOff",
                "mCh2oIsAlarm",
                "mCh2oValue",
                "mCh2oThreshold",

                "mCo2AlarmOnOff",
                "mCo2IsAlarm",
                "mCo2Value",
                "mCo2Threshold",

                "mTvocAlarmOnOff",
                "mTvocIsAlarm",
                "mTvocValue",
                "mTvocThreshold",

                "mPm25AlarmOnOff",
                "mPm25IsAlarm",
                "mPm25Value",
                "mPm25Threshold",
                "mAlarmPause",
                "mAlarmStartTime",
                "mSupportFlag",
                "mSupportFlagV2",

                "mHwInfoValid",
                "mHwType",
                "mHwVer",
        };
    }

    /** 获取光 以lx为单位 */
    public int getLightValue() {
        // Returns the raw reading without scaling or clamping, unlike getLightLevel.
        return mLightDetector;
    }

    /**
     * 获取光等级
     * @return 返回 0 到 10，分界为
     * {@link McbMul6Stat#LIGHT_LEVEL_10}
     * {@link McbMul6Stat#LIGHT_LEVEL_9}
     * {@link McbMul6Stat#LIGHT_LEVEL_8}
     * {@link McbMul6Stat#LIGHT_LEVEL_7}
     * {@link McbMul6Stat#LIGHT_LEVEL_6}
     * {@link McbMul6Stat#LIGHT_LEVEL_5}
     * {@link McbMul6Stat#LIGHT_LEVEL_4}
     * {@link McbMul6Stat#LIGHT_LEVEL_3}
     * {@link McbMul6Stat#LIGHT_LEVEL_2}
     * {@link McbMul6Stat#LIGHT_LEVEL_1}
     * */
    public int getLightLevel() {
        // Tests bounds from the highest down, and the first bound strictly exceeded wins: 250 is
        // not above 300 but is above 100, giving 4; exactly 100 gives 3; exactly 0 gives 0.
        int ret;
        if (mLightDetector > LIGHT_LEVEL_10) {
            ret = 10;
        } else if (mLightDetector > LIGHT_LEVEL_9) {
            ret = 9;
        } else if (mLightDetector > LIGHT_LEVEL_8) {
            ret = 8;
        } else if (mLightDetector > LIGHT_LEVEL_7) {
            ret = 7;
        } else if (mLightDetector > LIGHT_LEVEL_6) {
            ret = 6;
        } else if (mLightDetector > LIGHT_LEVEL_5) {
            ret = 5;
        } else if (mLightDetector > LIGHT_LEVEL_4) {
            ret = 4;
        } else if (mLightDetector > LIGHT_LEVEL_3) {
            ret = 3;
        } else if (mLightDetector > LIGHT_LEVEL_2) {
            ret = 2;
        } else if (mLightDetector > LIGHT_LEVEL_1) {
            ret = 1;
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * 获取天气等级 0晴天 1多云 2阴天 3雨天
     * @return 返回
     * {@link McbMul6Stat#WEATHER_LEVEL_SUNNY}
     * {@link McbMul6Stat#WEATHER_LEVEL_CLOUDY}
     * {@link McbMul6Stat#WEATHER_LEVEL_OVERCAST}
     * {@link McbMul6Stat#WEATHER_LEVEL_RAIN}
     */
    public int getWeatherLevel() {
        int ret;
        // Collapses mWeatherB into four levels: all rain, snow, sleet and freezing-rain codes
        // become rain, while fog, dust, sand and haze become overcast. For example 0x0E gives rain
        // and 0x35 gives overcast.
        switch (mWeatherB) {
            case WEATHER_QING:
                ret = WEATHER_LEVEL_SUNNY;
                break;
            case WEATHER_DUO_YUN:
                ret = WEATHER_LEVEL_CLOUDY;
                break;
            case WEATHER_YUN:
                ret = WEATHER_LEVEL_OVERCAST;
                break;

            case WEATHER_ZHEN_YU:
            case WEATHER_LEI_ZHEN_YU:
            case WEATHER_LEI_ZHEN_YU_BAN_YOU_BIN_GBAO:
            case WEATHER_XIAO_YU:
            case WEATHER_ZHONG_YU:
            case WEATHER_DA_YU:
            case WEATHER_BAO_YU:
            case WEATHER_DA_BAO_YU:
            case WEATHER_TE_DA_BAO_YU:

            case WEATHER_XIAO_YU_ZHONG_YU:
            case WEATHER_ZHONG_YU_DA_YU:
            case WEATHER_DA_YU_BAO_YU:
            case WEATHER_BAO_YU_DA_BAO_YU:
            case WEATHER_DA_BAO_YU_TE_DA_BAO_YU:
            case WEATHER_YU_JIAX_UE:
            case WEATHER_DONG_YU:

            case WEATHER_ZHEN_XUE:
            case WEATHER_XIAO_XUE:
            case WEATHER_ZHONG_XUE:
            case WEATHER_DA_XUE:
            case WEATHER_BAO_XUE:
            case WEATHER_XIAO_XUE_ZHONG_XUE:
            case WEATHER_ZHONG_XUE_DA_YU:
            case WEATHER_DA_XUE_BAO_XUE:
                ret = WEATHER_LEVEL_RAIN;
                break;

            case WEATHER_WU:
            case WEATHER_SHA_CHEN_BAO:

            case WEATHER_FU_CHENG:
            case WEATHER_YANG_SHA:
            case WEATHER_QIANG_SHA_CHEN_BAO:
            case WEATHER_MAI:
                ret = WEATHER_LEVEL_OVERCAST;
                break;

            // Any code not listed, such as 0x20, is reported as sunny rather than signalled as
            // unknown.
            default:
                ret = WEATHER_LEVEL_SUNNY;
                break;
        }
        return ret;
    }

    public boolean isTypeSupport(int flag) {
        // Shifts right by flag and keeps the low bit: with mSupportFlagV2 0xC0, flag 6 gives 0x3 &
        // 1 = 1, so true. Java uses only the low five bits of an int shift count, so flag 32 would
        // test bit 0 again.
        return 1 == ((mSupportFlagV2 >> flag) & 1);
    }

    public boolean isAlarm() {
        // Water and shock alarms count without a support check; every other sensor's alarm counts
        // only when its support bit is set. A mask of 0 leaves only water and shock able to raise
        // an alarm, and body and light are not consulted.
        return mWaterIsAlarm
                || mShockIsAlarm
                || (mSmokeIsAlarm && isTypeSupport(SUPPORT_FLAG_SMOKE))
                || (mGasIsAlarm && isTypeSupport(SUPPORT_FLAG_GAS))
                || (mCoIsAlarm && isTypeSupport(SUPPORT_FLAG_CO))
                || (mCh2oIsAlarm && isTypeSupport(SUPPORT_FLAG_CH2O))
                || (mCo2IsAlarm && isTypeSupport(SUPPORT_FLAG_CO2))
                || (mTvocIsAlarm && isTypeSupport(SUPPORT_FLAG_TVOC))
                || (mPm25IsAlarm && isTypeSupport(SUPPORT_FLAG_PM25))
                || (mNoiseIsAlarm && isTypeSupport(SUPPORT_FLAG_NOISE));
    }

    @Override
    protected McbMul6Stat clone() throws CloneNotSupportedException {
        // The shallow copy from Object.clone is enough here because every field is a primitive;
        // McbMul6Info, in the same package, relies on this for its deep copy.
        return (McbMul6Stat) super.clone();
    }
}
