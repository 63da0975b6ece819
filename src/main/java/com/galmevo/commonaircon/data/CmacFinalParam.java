/*
 * Holds the byte codes that the air-conditioner code shares for mode, target temperature range,
 * fan speed, fan direction and child lock, plus a check on an id value. The theme provider
 * compares mode ids against the MODE_ constants when it picks shadow colors.
 */
package com.galmevo.commonaircon.data;

/**
 * @className: CmacFinalParam
 * @description: 这个类中包含通用空调控制相关的值
 */
public final class CmacFinalParam {
    /*------------  模式相关  -----------------*/
    /** 自动 */
    public static final byte MODE_AUTO = 0;
    /** 制冷 */
    public static final byte MODE_COLD = 1;
    /** 除湿 */
    public static final byte MODE_AREF = 2;
    /** 送风 */
    public static final byte MODE_WIND = 3;
    /** 制热 */
    public static final byte MODE_HOT = 4;
    /**
     * One past the highest mode code, MODE_HOT = 4, so the valid modes are 0 through 4 when this
     * is used as an exclusive bound.
     */
    public static final byte MODE_MAX = 5;

    /*------------  温度相关  -----------------*/
    /** 温度单位值 */
    public static final byte TEMP_STEP  = 1;
    /** 温度位数 */
    public static final byte TEMP_DIGIT = 0;
    /** 目标温度最低值 */
    public static final byte TEMP_LOWEST = 16;
    /** 目标温度最大值 */
    public static final byte TEMP_HIGHEST = 30;

    /*------------  风速相关  -----------------*/
    /** 自动风 */
    public static final byte WIND_AUTO = 0;
    /** 大风 */
    public static final byte WIND_HIGH = 1;
    /** 中风 */
    public static final byte WIND_MIDD = 2;
    /** 小风 */
    public static final byte WIND_LOW  = 3;
    /**
     * One past WIND_LOW = 3; the speeds 0 to 3 are the same range that getNextWindSpeed in
     * AcDevShortInterface cycles through.
     */
    public static final byte WIND_MAX  = 4;

    /*------------  风向相关  -----------------*/
    /** 风向自动扫风 */
    public static final byte WIND_DIR_AUTO = 0;
    /** 风向1 */
    public static final byte WIND_DIR_1 = 1;
    /** 风向2 */
    public static final byte WIND_DIR_2 = 2;
    /** 风向3 */
    public static final byte WIND_DIR_3 = 3;

    /*------------  童锁相关  -----------------*/
    /** 没有童锁 */
    public static final byte CHILD_LOCK_NONE = 0;
    /** 全面童锁，禁止一些操作如模块开关 */
    public static final byte CHILD_LOCK_ALL = 1;
    /** 模式开关操作童锁 */
    public static final byte CHILD_LOCK_ONOFF = 2;

    /**
     * Both 0 and -1 count as invalid; any other value, including other negatives such as -2,
     * counts as valid.
     */
    static public boolean invalidIrtId(int irtId) {
        return (irtId == 0) || (irtId == -1);
    }
}
