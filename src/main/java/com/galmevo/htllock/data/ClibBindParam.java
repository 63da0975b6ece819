/*
 * Carries a parent index and a child index for a bind or unbind request; both fields are short, so
 * the shallow clone is a full copy.
 */
package com.galmevo.htllock.data;

/**
 * 绑定/解绑参数: 把 mChildIndex 的开锁方式关联到 mIndex 的用户下 (SDK 拷贝对象).
 */
public class ClibBindParam implements Cloneable {
    /** 父用户 index */
    public short mIndex;
    /** 子 (开锁方式) index */
    public short mChildIndex;

    /**
     * Names follow the field declaration order and must change with any renamed field.
     */
    public static String[] memberSequence() {
        return new String[] { "mIndex", "mChildIndex" };
    }

    public void setIndex(short index) {
        mIndex = index;
    }

    public void setChildIndex(short childIndex) {
        mChildIndex = childIndex;
    }

    @Override
    public String toString() {
        return "ClibBindParam{mIndex=" + mIndex + ", mChildIndex=" + mChildIndex + '}';
    }

    @Override
    protected ClibBindParam clone() throws CloneNotSupportedException {
        return (ClibBindParam) super.clone();
    }
}
