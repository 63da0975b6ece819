package com.galmevo.comm.light.impl;

import com.galmevo.comm.light.data.BaseLight;

/**
 * 灯控制命令的发送者: 命令实现类把改好的灯状态交给它, 由它发往设备(单台, 多台或网关)
 */
public interface LightSendCmdInterface {
    /**
     * @param mode     控制模式, CommLightModule.LIGHT_CTRL_MODE_*
     * @param jniClass 灯状态类的 JNI 类名
     * @param light    要下发的灯状态
     * @return 0 成功, 其他为错误码
     */
    int sendLightCtrlCmd(byte mode, String jniClass, BaseLight light);
}
