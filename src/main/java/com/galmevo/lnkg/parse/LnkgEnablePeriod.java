/*
 * Holds a rule's active period as the raw "period" int array, built from five values or read from
 * JSON, with no range checks.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 规则生效时段: 开始/结束时(小时, 分钟)与星期掩码
 * <p>V1 格式为 [开始小时, 开始分钟, 结束小时, 结束分钟, 星期掩码]</p>
 */
public class LnkgEnablePeriod implements Serializable {
    private int[] mPeriod;

    public LnkgEnablePeriod() {
    }

    public LnkgEnablePeriod(int beginHour, int beginMin, int endHour, int endMin, int weekMask) {
        mPeriod = new int[]{beginHour, beginMin, endHour, endMin, weekMask};
    }

    @JSONField(name = "period")
    public void setPeriod(int[] period) {
        mPeriod = period;
    }

    @JSONField(name = "period")
    public int[] getPeriod() {
        return mPeriod;
    }

    /**
     * @return V1 格式的时段, 未设置或格式不对时为null
     */
    @JSONField(serialize = false)
    public int[] getPeriodV1() {
        // Only a five-element array counts, so a four-element one gives null; a clone is returned
        // so callers cannot change the stored array.
        if (mPeriod == null || mPeriod.length != 5) {
            return null;
        }
        return mPeriod.clone();
    }
}
