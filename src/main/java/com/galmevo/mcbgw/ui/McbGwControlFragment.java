package com.galmevo.mcbgw.ui;

/**
 * 网关从设备页（旧界面），与新界面的从设备页相同：未绑定的从设备、按类型的在线数和从设备升级
 */
public class McbGwControlFragment extends McbGw60ControlFragment {
}
