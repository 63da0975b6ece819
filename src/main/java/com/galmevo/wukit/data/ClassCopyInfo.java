package com.galmevo.wukit.data;

import java.util.Arrays;

/**
 * Java 数据类与 native 层之间的拷贝映射：JNI 类名及按 native 结构顺序排列的成员名
 */
public class ClassCopyInfo {
    /** JNI 形式的类名，如 com/galmevo/wukit/data/ClibDevDigest */
    public String mClassName;
    /** 成员名拷贝顺序 */
    public String[] mMembers;

    public ClassCopyInfo(String className, String[] members) {
        mClassName = className;
        mMembers = members;
    }

    @Override
    public String toString() {
        return "ClassCopyInfo{" + mClassName + ", " + Arrays.toString(mMembers) + "}";
    }
}
