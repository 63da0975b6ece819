package com.galmevo.wukit.data;

/**
 * native SDK (clib_jni) 的公共接口
 */
public final class Clib {
    private Clib() {
    }

    /** 初始化 SDK，0 为成功 */
    public static native int jniInit(ClibInitParam param);

    /** 设置开发者 id */
    public static native int jniSetDevelopId(String developId);

    /** 开始局域网探测设备 */
    public static native int jniStartProbeDevice();

    /** 停止局域网探测设备 */
    public static native int jniStopProbeDevice();

    /**
     * 按范围把 native 中的设备信息填入 obj（按 obj.mDigest.mHandle 找设备）
     * @param className obj 的 JNI 类名
     */
    public static native int jniUpdateDevInfo(int range, String className, Object obj);

    /** 设备名最大长度 */
    public static native int jniGetMaxNameLen(int handle, int type);

    /** 通知 SDK 手机进入/离开后台 */
    public static native int jniSetPhoneBackground(boolean background);

    /** native 调试日志开关，0 为成功 */
    public static native int jniSetDevDebug(boolean enable);

    /** 清除 DNS 缓存 */
    public static native int jniCleanCacheDNS();

    /** 重启 WiFi 设备 */
    public static native int jniRebootWiFiDevice(int handle);

    /** 恢复出厂设置 */
    public static native int jniDevRestoreFactory(int handle);

    /** 修改设备昵称 */
    public static native int jniModifyNickname(int handle, String name);

    /** 修改设备密码 */
    public static native int jniModifyPassword(int handle, String pwd);

    /** 局域网内给设备设置联网 SSID */
    public static native int jniLanDevSetApSsid(int handle, String pwd, String className, Object ssidInfo);

    /** 授权失败的设备序列号 */
    public static native long[] jniGetAuthFailedDev();

    public static native int jniCtrlApConfig(int handle, String className, Object apConfig);

    public static native int jniCtrlDHCPConfig(int handle, String className, Object dhcpConfig);

    public static native int jniCtrlWanConfig(int handle, String className, Object wanConfig);

    public static native int jniCtrlRepeatOnoff(int handle, boolean on);
}
