/*
 * Holds a device label: an id, a name, and device serial numbers in a long array, where null means
 * no devices. getDevsSn and containSn treat null as empty. clone copies the array, so changing the
 * copy's serials leaves the original unchanged.
 */
package com.galmevo.community.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区中的一个设备标签(native SDK填充)
 */
public class ClibCmntyLabel implements Cloneable {
    /** 标签id */
    public int mId;
    /** 标签名称 */
    public String mName;
    /** 标签中的设备序列号 */
    public long[] mSns;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * 设置标签中的设备
     * @param sns 设备序列号, null为没有设备
     */
    public void setSns(long[] sns) {
        mSns = sns;
    }

    public void setSns(List<Long> sns) {
        // A null list, or a null element during unboxing, throws NullPointerException.
        mSns = new long[sns.size()];
        for (int i = 0; i < mSns.length; i++) {
            mSns[i] = sns.get(i);
        }
    }

    /**
     * @return 标签中的设备序列号, 没有设备时为空列表
     */
    public List<Long> getDevsSn() {
        List<Long> result = new ArrayList<>();
        if (mSns != null) {
            for (long sn : mSns) {
                result.add(sn);
            }
        }
        return result;
    }

    /**
     * @return 设备是否在标签中
     */
    public boolean containSn(long sn) {
        if (mSns != null) {
            // Linear scan; duplicates in the array do not matter for the result.
            for (long item : mSns) {
                if (item == sn) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ClibCmntyLabel clone() {
        try {
            ClibCmntyLabel label = (ClibCmntyLabel) super.clone();
            // super.clone shares the array reference, so it is copied here; mName is an immutable
            // String and stays shared.
            label.mSns = mSns != null ? mSns.clone() : null;
            return label;
        } catch (CloneNotSupportedException e) {
            // Cannot occur, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
