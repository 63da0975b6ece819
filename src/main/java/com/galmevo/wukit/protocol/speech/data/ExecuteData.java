/*
 * Holds the integer ids and an optional module-defined object carried by an executor item.
 */
package com.galmevo.wukit.protocol.speech.data;

/**
 * 执行项带的数据：整数 id（如分组 id、联动规则 id）和模块自定义的对象
 */
public class ExecuteData {
    private final int[] mIds;
    private Object mCustomData;

    public ExecuteData(int[] ids) {
        // Null becomes an empty array, so getIds never returns null. The array passed in is kept
        // rather than copied.
        mIds = ids == null ? new int[0] : ids;
    }

    public int[] getIds() {
        return mIds;
    }

    public void setCustomData(Object customData) {
        mCustomData = customData;
    }

    public Object getCustomData() {
        return mCustomData;
    }
}
