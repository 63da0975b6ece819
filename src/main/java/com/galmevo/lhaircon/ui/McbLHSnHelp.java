/*
 * Row object holding a row id and a device serial number for the tip database.
 */
package com.galmevo.lhaircon.ui;

/**
 * 数据库行（db_lh_dev_tip.db）：记下不再提示季节提醒的地暖设备 sn
 */
public class McbLHSnHelp {
    /** 行号 */
    public int id;
    /** 设备 sn */
    public long sn;

    public McbLHSnHelp() {
    }

    public McbLHSnHelp(long sn) {
        this.sn = sn;
    }
}
