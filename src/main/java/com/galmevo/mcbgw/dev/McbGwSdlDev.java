package com.galmevo.mcbgw.dev;

import com.galmevo.mcbgw.data.McbGwInfo;

/**
 * SDL 网关：带灯光控制的网关，从设备和分组与普通网关相同
 */
public class McbGwSdlDev extends McbGwDev {
    public McbGwSdlDev(McbGwInfo info) {
        super(info);
    }
}
