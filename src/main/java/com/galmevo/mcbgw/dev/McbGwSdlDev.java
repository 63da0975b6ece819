/*
 * A gateway that reports device attribute 0x20; it reuses all other gateway behaviour, including
 * slaves and groups.
 */
package com.galmevo.mcbgw.dev;

import com.galmevo.mcbgw.data.McbGwInfo;

/**
 * SDL 网关：带灯光控制的网关，从设备和分组与普通网关相同
 */
public class McbGwSdlDev extends McbGwDev {
    public McbGwSdlDev(McbGwInfo info) {
        super(info);
    }

    /**
     * 0x20: 灯光板, 照明标签页由此显示灯光板入口
     */
    @Override
    public int getDevAttr() {
        return 0x20;
    }
}
