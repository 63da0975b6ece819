/*
 * Describes one custom infrared key filled by the SDK: its id, whether a code has been learned,
 * and its name. clone is a plain field copy, since the only reference field is an immutable
 * String.
 */
package com.galmevo.commonaircon.data;

/**
 * 一个自定义红外按键：编号、名称，以及是否已学习到编码，由 SDK 填充
 */
public class ClibCmacIrKey implements Cloneable {
    public short mId;
    /** 是否已学习（有编码） */
    public boolean mValid;
    public String mKeyName;

    public static String[] memberSequence() {
        return new String[]{"mId", "mValid", "mKeyName"};
    }

    @Override
    public ClibCmacIrKey clone() throws CloneNotSupportedException {
        return (ClibCmacIrKey) super.clone();
    }

    public short getId() {
        return mId;
    }

    public boolean isValid() {
        return mValid;
    }

    public String getKeyName() {
        return mKeyName;
    }
}
