package com.galmevo.mcblight.impl.helper;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.impl.LightControlHelper;

/**
 * 灯控制时的延时开关值提供者：控制助手下发命令前向它取延时值
 */
public interface LightDelayValueInterface {
    /**
     * @param helper 正在下发命令的控制助手
     * @return 延时值，0 为不延时
     */
    byte getDelayValue(@NonNull LightControlHelper helper);
}
