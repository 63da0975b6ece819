/*
 * Carries a community dictionary's items; memberSequence names its one field.
 */
package com.galmevo.community.data;

/**
 * 社区字典 (native 填充): 当前社区的全部字典项
 */
public class ClibCmntyDict {
    public ClibCmntyDictItem[] mDictItems;

    public static String[] memberSequence() {
        return new String[]{"mDictItems"};
    }
}
