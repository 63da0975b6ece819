package com.galmevo.curtain.dev;

import com.galmevo.curtain.data.ClibCurtain;

/**
 * 窗帘设备（网关窗帘、WiFi 窗帘）的公共控制
 */
public interface CurtainDev {
    /** 窗帘状态，没有数据时为 null */
    ClibCurtain getCurtainData();

    /** 动作：1 打开，2 关闭，3 停止；返回 0 成功 */
    int curtainSetStatus(byte status);

    /** 移到位置 0 到 100；返回 0 成功 */
    int curtainSetLocation(byte percent);

    /** 设置开合方式（ClibCurtain.TYPE_*）；返回 0 成功 */
    int curtainTypeSet(byte type, byte index);

    /** 方向反转 1 / 正常 0；返回 0 成功 */
    int curtainDirSet(byte dir);

    /** 最多可配的遥控器按键数，-1 为不支持遥控器 */
    int getCurtainMaxSupportRmt();
}
