package com.galmevo.kxmaircon.dev;

/**
 * Kxm 空调的控制接口
 */
public interface IKxmAirconCtrl {
    /** 开关，值 1 开 0 关 */
    byte CTRL_POWER = 1;
    /** 工作模式，值 ClibKxmAirconStat.KXM_WM_* */
    byte CTRL_MODE = 2;
    /** 设置温度，值为摄氏度 */
    byte CTRL_TEMP = 3;
    /** 风速，值 ClibKxmAirconStat.KXM_FS_* */
    byte CTRL_FAN = 4;
    /** 节能，值 1 开 0 关 */
    byte CTRL_ENERGY = 5;

    /**
     * 下发一项控制
     *
     * @param type  控制项 CTRL_*
     * @param value 控制值
     * @return KitRs 结果码，0 成功
     */
    int ctrlKxmAircon(byte type, byte value);
}
