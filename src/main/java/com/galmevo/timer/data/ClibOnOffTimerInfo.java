/*
 * On/off timer table backed by the mTimers array. The period flag from the base class gates type 3
 * in every path: isSupportType, generateTimer, timerSet and convertTimerType. timerSet and
 * timerDel go through the stored device handle and map native codes to KitRs results.
 */
package com.galmevo.timer.data;

import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 开关定时信息：定时开（类型 1）、定时关（类型 2），支持时间段时还有开一段时间（类型 3，
 * 默认 60 分钟）
 */
public class ClibOnOffTimerInfo extends BaseTimerInfo {
    public static final short TYPE_ON = 1;
    public static final short TYPE_OFF = 2;
    public static final short TYPE_PERIOD_ON = 3;
    private static final short DEF_PERIOD_MINUTES = 60;

    public ClibTimer[] mTimers;

    public static String[] memberSequence() {
        // The names are plain strings, so renaming any listed field here or in the base class
        // needs a matching change to this list.
        return new String[]{"mMaxCount", "mValid", "mExecTimePoint", "mTimers"};
    }

    @Override
    public ClibOnOffTimerInfo clone() throws CloneNotSupportedException {
        ClibOnOffTimerInfo info = (ClibOnOffTimerInfo) super.clone();
        if (mTimers != null) {
            // Deep copy: both the array and each timer are cloned, so editing the clone leaves
            // this table's timers untouched.
            info.mTimers = mTimers.clone();
            for (int i = 0; i < mTimers.length; i++) {
                info.mTimers[i] = mTimers[i].clone();
            }
        }
        return info;
    }

    @Override
    protected boolean isSupportType(short type) {
        // Type 3 is accepted only when the period flag is set.
        return type == TYPE_ON || type == TYPE_OFF || (type == TYPE_PERIOD_ON && isSupportPeriod());
    }

    @Override
    public boolean isSupportAdvance() {
        return false;
    }

    @Override
    public boolean isSupportPeriod() {
        return isSupportPeriodTimer();
    }

    @Override
    public List<? extends ClibTimer> getTimers() {
        List<ClibTimer> timers = new ArrayList<>();
        if (mTimers != null) {
            Collections.addAll(timers, mTimers);
        }
        return timers;
    }

    @Override
    public ClibTimer getTimer(short id) {
        if (mTimers != null) {
            for (ClibTimer timer : mTimers) {
                // Returns the first timer with a matching id. Returns null when none matches or
                // the array is null.
                if (timer.mId == id) {
                    return timer;
                }
            }
        }
        return null;
    }

    @Override
    public int timerSet(ClibTimer timer) {
        // Unsupported types are rejected before the native call, so a period timer is never sent
        // while the flag is off.
        if (timer == null || !isSupportType(timer.mType)) {
            return KitRs.RS_INVALID_PARAM;
        }
        return KitRs.clibRsMap(jniMcbTimerSet(getDevHandle(), JniUtil.toJniClassName(timer.getClass()), timer));
    }

    @Override
    public int timerDel(short id) {
        return KitRs.clibRsMap(jniMcbTimerDel(getDevHandle(), id));
    }

    @Override
    public ClibTimer generateTimer(short type) {
        if (!isSupportType(type)) {
            return null;
        }
        ClibTimer timer = new ClibTimer();
        timer.setType(type);
        // Only period timers get a nonzero duration, which is exactly what ClibTimer.isPeriod
        // tests.
        if (type == TYPE_PERIOD_ON) {
            timer.mDuration = DEF_PERIOD_MINUTES;
        }
        timer.mEnable = true;
        return timer;
    }

    @Override
    public short convertTimerType(int type) {
        // UI kinds 1, 2 and 3 map to the same type values. Without period support, kind 3 becomes
        // 0, which generateTimer then rejects.
        switch (type) {
            case 1:
                return TYPE_ON;
            case 2:
                return TYPE_OFF;
            case 3:
                return isSupportPeriod() ? TYPE_PERIOD_ON : 0;
            default:
                return 0;
        }
    }
}
