package com.galmevo.base.entity;

/**
 * 设备告警铃声: 名称和铃声 Uri (Uri 为空表示系统默认铃声).
 */
public class RingItem {
    /** 铃声名称 */
    public String name;
    /** 铃声 Uri */
    public String uri;

    public RingItem(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }
}
