/*
 * Carries panel circuit counts for linkage screens. The maximum line count and switch count are
 * fixed at construction, and the other counts and the mutex style are set afterwards through
 * chainable setters that return this; they stay 0 when not set.
 */
package com.galmevo.decouple.lnkg.data;

import com.galmevo.decouple.lnkg.LnkgUiDataBase;

/**
 * 单火线/开关面板的路数统计: 最大路数, 开关数, 其中的风扇灯/单路插座/零火线设备数
 */
public class CircuitCount extends LnkgUiDataBase {
    private final int mMaxLine;
    private final int mSwitchCount;
    private int mFanLampCount;
    private int mSingleSwitchCount;
    private int mLhxCount;
    private int mMutexStyle;

    public CircuitCount(int maxLine, int switchCount) {
        mMaxLine = maxLine;
        mSwitchCount = switchCount;
    }

    public CircuitCount fanLampCount(int count) {
        mFanLampCount = count;
        return this;
    }

    public CircuitCount singleSwitchCount(int count) {
        mSingleSwitchCount = count;
        return this;
    }

    public CircuitCount LHXCount(int count) {
        mLhxCount = count;
        return this;
    }

    public CircuitCount mutexStyle(int style) {
        mMutexStyle = style;
        return this;
    }

    public int getMaxLine() {
        return mMaxLine;
    }

    public int getSwitchCount() {
        return mSwitchCount;
    }

    public int getLHXCount() {
        return mLhxCount;
    }

    public int getMutexStyle() {
        return mMutexStyle;
    }

    /**
     * Needs at least one switch: 3 switches with 3 fan lamps gives true, while 0 switches gives
     * false even though both counts are 0.
     */
    public boolean isAllFanLamp() {
        return mSwitchCount > 0 && mFanLampCount == mSwitchCount;
    }

    public boolean isAllSingleSwitch() {
        return mSwitchCount > 0 && mSingleSwitchCount == mSwitchCount;
    }
}
