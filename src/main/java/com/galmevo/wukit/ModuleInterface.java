package com.galmevo.wukit;

import com.galmevo.wukit.data.ClassCopyInfo;

import java.util.ArrayList;

/**
 * 一个设备模块：init() 做模块的 native 初始化并登记数据类，run() 登记设备类型等
 */
public interface ModuleInterface {
    /** 模块名 */
    String moduleName();

    /** 初始化，0 成功 */
    int init();

    /** 应用版本变化后处理旧数据，preVersionName 为上次运行的版本（首次为 "0.0"） */
    void procCompatible(String preVersionName);

    /** 登记设备类型、事件等 */
    void run();

    /** 释放 */
    void release();

    /** 模块与 native 层拷贝的数据类 */
    ArrayList<ClassCopyInfo> getJniClass();
}
