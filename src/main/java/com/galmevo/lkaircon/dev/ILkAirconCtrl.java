package com.galmevo.lkaircon.dev;

/**
 * Lk 空调的控制接口
 */
public interface ILkAirconCtrl {
    /** 开关，值 1 开 0 关 */
    byte CTRL_POWER = 0;
    /** 童锁，值 1 锁 0 解锁 */
    byte CTRL_CHILD_LOCK = 1;
    /** 场景模式 */
    byte CTRL_WORK_MODE = 2;
    /** 运行模式 */
    byte CTRL_RUN_MODE = 3;
    /** 风速 */
    byte CTRL_WIND = 4;
    /** 设置温度，值为十分之一摄氏度 */
    byte CTRL_TEMP = 5;

    /**
     * 下发一项控制
     *
     * @return KitRs 结果码，0 成功
     */
    int ctrlLkAircon(byte type, int value);
}
