/*
 * One AP record. clone is a plain field copy, which is enough because every field is a primitive
 * or an immutable String.
 */
package com.galmevo.ifunsac.data;

/**
 * 控制器管理的一台 AP：编号、名字、在线、所用模板，由 SDK 填充
 */
public class ClibApItem implements Cloneable {
    public byte mApId;
    public String mName;
    public boolean mOnline;
    /** 关联的模板编号，0 为没有 */
    public byte mTemplateId;

    /**
     * Field names are listed as strings, so renaming a field also needs the matching string
     * changed here.
     */
    public static String[] memberSequence() {
        return new String[]{"mApId", "mName", "mOnline", "mTemplateId"};
    }

    @Override
    public ClibApItem clone() throws CloneNotSupportedException {
        return (ClibApItem) super.clone();
    }
}
