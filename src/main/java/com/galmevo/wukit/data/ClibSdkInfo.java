package com.galmevo.wukit.data;

/**
 * native SDK 自身的信息（初始化后由 SDK 填写）
 */
public class ClibSdkInfo {
    /** SDK 的 git 短版本 */
    public String mGitVersion;
    /** SDK 的 svn 版本号 */
    public int mSvnVersion;
    /** SDK 版本名 */
    public String mVersion;

    public static String[] memberSequence() {
        return new String[]{"mGitVersion", "mSvnVersion", "mVersion"};
    }
}
