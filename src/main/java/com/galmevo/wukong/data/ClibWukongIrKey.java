/*
 * One learnt infrared key; its fields are primitives plus an immutable String, so the shallow
 * clone fully separates the copy.
 */
package com.galmevo.wukong.data;

/**
 * 悟空学习到的一个红外按键：编号、名字、是否已学习编码、是否快照键，由 SDK 填充
 */
public class ClibWukongIrKey implements Cloneable {
    /**
     * This byte is the value WukongDev.wukongCtrlLearntKey and wukongDeleteKey send, and what
     * getIrKeyById matches on.
     */
    public byte mId;
    public String mName;
    /** 已学习到编码 */
    public boolean mLearnt;
    /** 快照（定时状态）键 */
    public boolean mSnapshot;

    public static String[] memberSequence() {
        return new String[]{"mId", "mName", "mLearnt", "mSnapshot"};
    }

    public byte getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isLearntKey() {
        return mLearnt;
    }

    public boolean isSnapShortcutKey() {
        return mSnapshot;
    }

    @Override
    public ClibWukongIrKey clone() throws CloneNotSupportedException {
        return (ClibWukongIrKey) super.clone();
    }
}
