/*
 * Holds the last temporary password as bytes, plus its total and remaining minutes. isDataValid
 * requires a non-empty password with time left, and clone copies the byte array so the copies do
 * not share it.
 */
package com.galmevo.htllock.data;

/**
 * 门锁最近一次设置的临时密码 (SDK 拷贝对象).
 */
public class ClibHtlLockSetPin implements Cloneable {
    /** 临时密码, 每个字节一位数字字符 */
    public byte[] mPwd;
    /** 密码的有效时长, 分钟 */
    public short mTime;
    /** 剩余的有效时长, 分钟 */
    public int mRemainTime;

    public static String[] memberSequence() {
        return new String[] { "mPwd", "mTime", "mRemainTime" };
    }

    /**
     * 密码可用: 有密码且仍在有效期内
     */
    public boolean isDataValid() {
        return mPwd != null && mPwd.length > 0 && mRemainTime > 0;
    }

    /**
     * 用于显示的密码文字
     */
    public String getShowPwd() {
        if (mPwd == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(mPwd.length);
        for (byte b : mPwd) {
            // Masking with 0xFF maps each byte to 0..255 before the char cast, so a digit byte
            // such as 0x35 shows as '5'.
            sb.append((char) (b & 0xFF));
        }
        return sb.toString();
    }

    @Override
    public ClibHtlLockSetPin clone() throws CloneNotSupportedException {
        ClibHtlLockSetPin pin = (ClibHtlLockSetPin) super.clone();
        pin.mPwd = mPwd == null ? null : mPwd.clone();
        return pin;
    }
}
