package com.galmevo.comm.light.impl;

import android.support.annotation.NonNull;

/**
 * 设备按接口类型创建控制实现, 命令经 sendCmd 发出; 不支持时返回 null
 */
public interface LightImplInterface {
    <T> T getLightImpl(@NonNull Class<T> clazz, LightSendCmdInterface sendCmd);
}
