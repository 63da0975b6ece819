package com.galmevo.htllock.data;

import com.galmevo.htllock.helper.HtlLockHelper;

/**
 * 门锁的一个用户管理项 (SDK 拷贝对象). 锁里每种开锁方式 (密码、指纹、卡) 各占一项, 由
 * mCreateId 标识: 高 4 位是开锁类型 (1 指纹, 2 密码, 3 卡), 低 12 位是锁内编号. 一项的
 * mParentIndex 等于自己的 mIndex 时它是一个用户对象, 否则它关联在 mParentIndex 的用户下.
 */
public class ClibUserManage implements Cloneable {
    /** 数据有效 */
    public boolean mValid;
    /** 本项 index */
    public short mIndex;
    /** 所属用户的 index */
    public short mParentIndex;
    /** 锁内创建 id */
    public short mCreateId;
    /** 身份类型: 1 管理员, 2 普通用户, 3 临时用户 */
    public byte mIdType;
    /** 头像 id */
    public short mPicId;
    /** 开门提醒 */
    public boolean mRemind;
    /** 用户名称 */
    public String mName;

    public static String[] memberSequence() {
        return new String[] { "mValid", "mIndex", "mParentIndex", "mCreateId", "mIdType",
                "mPicId", "mRemind", "mName" };
    }

    public boolean isDataValid() {
        return mValid;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getParentIndex() {
        return mParentIndex;
    }

    public short getCreateId() {
        return mCreateId;
    }

    public byte getIdType() {
        return mIdType;
    }

    /** 开锁类型, 即 create id 的高 4 位 */
    public byte getLockType() {
        return (byte) HtlLockHelper.getLockType(mCreateId);
    }

    public String getName() {
        return mName;
    }

    /** 有名称时显示名称, 否则显示开锁类型和编号 */
    public String getShowName() {
        if (mName != null && !mName.trim().isEmpty()) {
            return mName;
        }
        return HtlLockHelper.parseLockTypeID(mCreateId);
    }

    public short getPicId() {
        return mPicId;
    }

    public void setPicId(short picId) {
        mPicId = picId;
    }

    public boolean isStatReminder() {
        return mRemind;
    }

    /** 用户对象: 不关联在别的用户下 */
    public boolean isUserObj() {
        return mParentIndex == mIndex;
    }

    /** 未命名且未关联任何用户的开锁方式 */
    public boolean isUnRelationUserObj() {
        return isUserObj() && (mName == null || mName.trim().isEmpty());
    }

    @Override
    public ClibUserManage clone() throws CloneNotSupportedException {
        return (ClibUserManage) super.clone();
    }
}
