/*
 * Holds a key byte string and its timestamp. The text getter and checkValid both treat null or
 * empty keys as absent, and clone copies the key bytes.
 */
package com.galmevo.community.tm;

import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 网安词典的摘要 (native 填充): 关键字和它的时间戳
 */
public class ClibTmDictSummary implements Cloneable {
    /** 时间戳, 值每次修改后变大 */
    public int mTimestamp;
    /** 关键字 */
    public byte[] mKeys;

    public static String[] memberSequence() {
        return new String[]{"mTimestamp", "mKeys"};
    }

    public int getTimestamp() {
        return mTimestamp;
    }

    /**
     * @return 关键字的字符串, 为空时返回空字符串
     */
    public String getTextKeys() {
        // Decodes with the platform default charset.
        return SysUtils.Arrays.isEmpty(mKeys) ? "" : new String(mKeys);
    }

    /**
     * @return 有关键字时有效
     */
    public boolean checkValid() {
        return mKeys != null && mKeys.length > 0;
    }

    @Override
    protected ClibTmDictSummary clone() throws CloneNotSupportedException {
        ClibTmDictSummary s = (ClibTmDictSummary) super.clone();
        // Without this copy the clone would share the key array with the original.
        s.mKeys = mKeys != null ? mKeys.clone() : null;
        return s;
    }
}
