package com.galmevo.wukit.data;

/**
 * native SDK 初始化参数
 */
public class ClibInitParam {
    /** 手机时区(小时) */
    public int mTimezone;
    public int mAppId;
    public int mVvid;
    /** 手机唯一标识 */
    public String mUuid;
    /** app 主次版本 */
    public byte[] mAppVer;
    /** clib 工作目录 */
    public String mWorkDir;
    /** 私有目录 */
    public String mPrivDir;
    /** app 类型 */
    public int mAppType;
    /** 手机描述 */
    public String mPhoneDesc;
    /** 设备服务器 ip */
    public int[] mDeviceServerIp;
    /** 联动服务器 ip */
    public int mLaServerIp;
    /** clib 语言 */
    public int mLanguage;

    public static String[] memberSequence() {
        return new String[]{"mTimezone", "mAppId", "mVvid", "mUuid", "mAppVer", "mWorkDir", "mPrivDir",
                "mAppType", "mPhoneDesc", "mDeviceServerIp", "mLaServerIp", "mLanguage"};
    }
}
