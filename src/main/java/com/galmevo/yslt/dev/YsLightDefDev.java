package com.galmevo.yslt.dev;

import com.galmevo.wukit.data.DevInfoInterface;

/**
 * 子类型为 0(未知灯型)的 YS 灯: 只有开关控制(YsLightDev 的开关实现)与开关页面
 */
public class YsLightDefDev extends YsSwitchDev {

    public YsLightDefDev(DevInfoInterface devInfo) {
        super(devInfo);
    }
}
