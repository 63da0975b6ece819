package com.galmevo.comm.light.impl;

/**
 * 设备是否支持某种控制实现, 与 LightImplInterface.getLightImpl 一致
 */
public interface LightSupportInterface {
    boolean isSupportLightImpl(Class<?> clazz);
}
