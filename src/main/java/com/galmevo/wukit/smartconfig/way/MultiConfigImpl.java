/*
 * Broadcast or multicast provisioning way: it sends in MODE_MULTI for 50 seconds, then waits 10,
 * for a 60-second run unless changed.
 */
package com.galmevo.wukit.smartconfig.way;

/**
 * 一键配网
 */
public class MultiConfigImpl extends BaseConfigWay {
    public static final int DEF_CONFIG_TIME = 50;
    public static final int DEF_WAITING_TIME = 10;

    public MultiConfigImpl(String name) {
        super(name, DEF_CONFIG_TIME, DEF_WAITING_TIME);
    }

    @Override
    protected int mode() {
        return MODE_MULTI;
    }
}
