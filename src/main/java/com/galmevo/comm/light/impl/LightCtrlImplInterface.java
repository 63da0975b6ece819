package com.galmevo.comm.light.impl;

import android.support.annotation.NonNull;

/**
 * 按接口类型提供灯控制实现, 不支持时返回 null
 */
public interface LightCtrlImplInterface {
    <T> T getLightImpl(@NonNull Class<T> clazz);
}
