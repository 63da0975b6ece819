/*
 * Device-hotspot provisioning way: it sends in MODE_AP for 50 seconds, then waits 10, for a
 * 60-second run unless changed.
 */
package com.galmevo.wukit.smartconfig.way;

/**
 * 设备热点配网
 */
public class ApConfigImpl extends BaseConfigWay {
    public static final int DEF_CONFIG_TIME = 50;
    public static final int DEF_WAITING_TIME = 10;

    public ApConfigImpl(String name) {
        super(name, DEF_CONFIG_TIME, DEF_WAITING_TIME);
    }

    @Override
    protected int mode() {
        return MODE_AP;
    }
}
