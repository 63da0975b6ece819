/*
 * A subtype of WukongDev that passes its info straight to the parent and adds no behaviour of its
 * own.
 */
package com.galmevo.wukong.dev;

import com.galmevo.wukit.data.DevInfoInterface;

/**
 * 增强型悟空：带温湿度传感器，控制页另显示湿度
 */
public class WukongENHDev extends WukongDev {
    public WukongENHDev(DevInfoInterface info) {
        super(info);
    }
}
