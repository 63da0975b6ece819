/*
 * Template record whose memberSequence names its fields in declaration order. clone copies the
 * fields one to one, which is enough because all five are primitives or immutable Strings.
 */
package com.galmevo.ifunsac.data;

/**
 * AP 配置模板：编号、名字和模板下发给 AP 的 Wi-Fi 设置，由 SDK 填充，也用于新建/修改模板
 */
public class ClibApTemplateItem implements Cloneable {
    /** 模板编号，0 表示新建 */
    public byte mTemplateId;
    public String mName;
    public String mSsid;
    public String mPassword;
    public boolean mEnable;

    public static String[] memberSequence() {
        return new String[]{"mTemplateId", "mName", "mSsid", "mPassword", "mEnable"};
    }

    @Override
    public ClibApTemplateItem clone() throws CloneNotSupportedException {
        return (ClibApTemplateItem) super.clone();
    }
}
