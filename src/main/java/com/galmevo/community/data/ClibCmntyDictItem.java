/*
 * Wraps one dictionary entry as raw key and value bytes; the getters decode them with the platform
 * default charset and give "" for null.
 */
package com.galmevo.community.data;

/**
 * 社区字典的一项 (native 填充): 关键字, 值, 是否有效 (被删除的项无效)
 */
public class ClibCmntyDictItem {
    public byte[] mKey;
    public byte[] mValue;
    public boolean mValid;

    public static String[] memberSequence() {
        return new String[]{"mKey", "mValue", "mValid"};
    }

    public String getKey() {
        return mKey != null ? new String(mKey) : "";
    }

    public String getValue() {
        return mValue != null ? new String(mValue) : "";
    }

    public boolean isDataValid() {
        // A null or empty key makes the item invalid even when mValid is set.
        return mValid && mKey != null && mKey.length > 0;
    }
}
