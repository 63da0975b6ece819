/*
 * Common air conditioner controls, implemented by the group class and its member devices; each
 * call returns an int result code.
 */
package com.galmevo.commonaircon.impl;

/**
 * 空调类设备的控制接口：开关、模式、温度、风速、风向。返回 KitRs 结果码，不支持的控制返回 0
 */
public interface AcCtrlInterface {
    int setPower(boolean isPower);

    int setMode(byte mode);

    int setTemp(byte temp);

    int setWind(byte wind);

    int setWindDirect(byte windDirect);
}
