package com.galmevo.wukit.protocol.dict;

/**
 * 带扩展字典数据的设备信息
 */
public interface DictInterface {
    /** 该设备用到的字典 key */
    String[] getDictKeys();

    /** 设备当前的字典有效号，与本地保存的不同时需要重新查询 */
    int getDictValidNum();
}
