/*
 * Holds Build fields copied into static constants once, when the class is loaded.
 */
package com.galmevo.wukit.tools.system;

import android.os.Build;

/**
 * 手机系统信息
 */
public final class PhoneInfo {
    /** 系统 SDK 版本 */
    public static final int AndroidSDK = Build.VERSION.SDK_INT;
    /** 机型 */
    public static final String Model = Build.MODEL;
    /** 厂商 */
    public static final String Manufacturer = Build.MANUFACTURER;
    /** 系统版本名 */
    public static final String Release = Build.VERSION.RELEASE;

    private PhoneInfo() {
    }
}
