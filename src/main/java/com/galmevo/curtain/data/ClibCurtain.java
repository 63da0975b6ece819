/*
 * Holds one curtain's state as filled by the native SDK. It has byte constants for open mode, move
 * mode and hand pull, small accessors that compare the raw fields to those constants, and a clone
 * that also copies the remote key arrays. memberSequence names the fields as strings, so renaming
 * or adding a field means changing that list too.
 */
package com.galmevo.curtain.data;

/**
 * 窗帘状态，由 SDK 填充
 */
public class ClibCurtain implements Cloneable {
    /** 开合方式：左右开合 */
    public static final byte TYPE_LEFT_RIGHT = 0;
    /** 开合方式：上下开合 */
    public static final byte TYPE_UP_DOWN = 1;
    /** 运行方式：联动 / 点动 */
    public static final byte MOVE_TYPE_LNKG = 0;
    public static final byte MOVE_TYPE_DOT = 1;
    /** 手推动作：关 / 开 */
    public static final byte HAND_PULL_OFF = 1;
    public static final byte HAND_PULL_ON = 2;

    /** 状态数据是否有效 */
    public boolean mValid;
    /** 面板上的窗帘序号 */
    public byte mIndex;
    /** 绑定标识：互相绑定的窗帘有相同的非 0 值 */
    public int mMagic;
    /** 开合方式 */
    public byte mType;
    /** 位置 0（关）到 100（开） */
    public byte mPercent;
    /** 最近的动作：1 打开，2 关闭，3 停止 */
    public byte mStatus;
    /** 方向反转 */
    public boolean mDirReverse;
    /** 是否支持行程限位 */
    public boolean mSupportTripLimit;
    /** 上、下行程限位是否已设 */
    public boolean mTripUpSet;
    public boolean mTripDownSet;
    /** 运行方式 */
    public byte mMoveType;
    /** 继电器速度 1 低，2 中，3 高 */
    public byte mSpeed;
    /** 手推动作 */
    public byte mHandPull;
    /** 最多可配的遥控器按键数，-1 为不支持遥控器 */
    public byte mMaxRmt;
    /** 已配的遥控器按键 */
    public ClibCurtainRmt[] mRmts;
    /** 网关搜到的、未配的遥控器按键 */
    public ClibCurtainRmt[] mScanRmts;

    /**
     * Field names in a fixed order; each string must match a field declared above.
     */
    public static String[] memberSequence() {
        return new String[]{"mValid", "mIndex", "mMagic", "mType", "mPercent", "mStatus",
                "mDirReverse", "mSupportTripLimit", "mTripUpSet", "mTripDownSet", "mMoveType",
                "mSpeed", "mHandPull", "mMaxRmt", "mRmts", "mScanRmts"};
    }

    public boolean isTypeDataValid() {
        return mValid;
    }

    /**
     * Widens the stored byte to int for display and arithmetic.
     */
    public int getPercent() {
        return mPercent;
    }

    public void setType(byte type) {
        mType = type;
    }

    public boolean isUpDownType() {
        return mType == TYPE_UP_DOWN;
    }

    public boolean isLeftRightType() {
        return mType == TYPE_LEFT_RIGHT;
    }

    public boolean isDirReverse() {
        return mDirReverse;
    }

    public boolean isSupportTripLimit() {
        return mSupportTripLimit;
    }

    public boolean isLnkgMoveType() {
        return mMoveType == MOVE_TYPE_LNKG;
    }

    public boolean isDotMoveType() {
        return mMoveType == MOVE_TYPE_DOT;
    }

    public void setMoveType(byte moveType) {
        mMoveType = moveType;
    }

    public byte getSpeed() {
        return mSpeed;
    }

    public void setSpeed(byte speed) {
        mSpeed = speed;
    }

    /**
     * True only for HAND_PULL_ON (2); HAND_PULL_OFF and any other value, including 0, read as off.
     */
    public boolean isHandPull() {
        return mHandPull == HAND_PULL_ON;
    }

    @Override
    public ClibCurtain clone() {
        try {
            // super.clone copies the fields shallowly, so both arrays are replaced next. Without
            // this, the clone's remote lists would share key objects with this one.
            ClibCurtain c = (ClibCurtain) super.clone();
            c.mRmts = cloneRmts(mRmts);
            c.mScanRmts = cloneRmts(mScanRmts);
            return c;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    private static ClibCurtainRmt[] cloneRmts(ClibCurtainRmt[] src) {
        // A null array stays null and null entries stay null, so the copy keeps the same shape; a
        // two-key array yields a new two-key array of copied keys.
        if (src == null) {
            return null;
        }
        ClibCurtainRmt[] dst = new ClibCurtainRmt[src.length];
        for (int i = 0; i < src.length; i++) {
            dst[i] = src[i] == null ? null : src[i].clone();
        }
        return dst;
    }
}
