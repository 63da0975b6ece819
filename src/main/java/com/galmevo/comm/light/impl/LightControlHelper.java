package com.galmevo.comm.light.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;

import java.io.Serializable;

/**
 * 灯控制界面的控制助手: 页面通过参数 "key.light.ctrl.helper" 拿到它, createData 之后按接口
 * 取各种控制实现(LightPowerInterface, LightRgbInterface, ...)。
 */
public interface LightControlHelper extends LightCtrlImplInterface, LightSendCmdInterface, Serializable {
    /** 重新取设备数据, 重建控制实现 */
    LightControlHelper createData();

    /** 显示名 */
    @NonNull String getName();

    /** 该灯(组)的唯一键, 用于保存与其相关的本地数据 */
    @NonNull String getKeyName();

    /** 主设备, 多灯控制时为 null */
    @Nullable BaseDev getPrimDev();

    /** 设置页面, 没有时为 null */
    Class<BaseFragment> getSettingClass();

    /** 是否同时控制多台 */
    boolean isMultCtrl();

    /** 是否在局域网 */
    boolean isLanDev();

    /** 打开控制页面 */
    boolean gotoControlPage(@NonNull BaseFragment curFrag);
}
