/*
 * Holds temperature curve settings: support, validity and on flags, the curve id, the spacing
 * between points in minutes, the hours, the repeat weekdays and the array of points. The SDK fills
 * the public fields, and pages edit them through setters that store values unchecked. clone makes
 * a deep copy by cloning the point array and each point in it. A page can therefore edit the copy
 * and discard it without touching the original.
 */
package com.galmevo.commonaircon.data;

/**
 * 温控曲线（Smart Temperature Curve）：从开始小时起每 mInterval 分钟一个点，由 SDK 填充
 */
public class ClibCmacSTC implements Cloneable {
    /** 设备是否支持温控曲线 */
    public boolean mSupport;
    /** 数据是否有效 */
    public boolean mDataValid;
    /** 是否启用 */
    public boolean mEnable;
    /** 曲线编号 */
    public byte mId;
    /** 点之间的间隔（分钟） */
    public byte mInterval;
    /**
     * Start and end hour of the curve; their setters store any value as given.
     */
    public byte mBeginHour;
    public byte mEndHour;
    /** 重复的星期位，0 表示只执行一次 */
    public byte mWeek;
    /** 曲线上的点 */
    public ClibCmacSTCPoint[] mPoints;

    public static String[] memberSequence() {
        return new String[]{"mSupport", "mDataValid", "mEnable", "mId", "mInterval",
                "mBeginHour", "mEndHour", "mWeek", "mPoints"};
    }

    @Override
    public ClibCmacSTC clone() throws CloneNotSupportedException {
        ClibCmacSTC stc = (ClibCmacSTC) super.clone();
        if (mPoints != null) {
            // Cloning an array copies only the references, so each non-null point is then cloned
            // in turn; a null slot stays null.
            stc.mPoints = mPoints.clone();
            for (int i = 0; i < mPoints.length; i++) {
                stc.mPoints[i] = mPoints[i] == null ? null : mPoints[i].clone();
            }
        }
        return stc;
    }

    public boolean isSupport() {
        return mSupport;
    }

    public boolean isDataValid() {
        return mDataValid;
    }

    public void setDataValid(boolean dataValid) {
        mDataValid = dataValid;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public byte getId() {
        return mId;
    }

    public void setId(byte id) {
        mId = id;
    }

    public byte getInterval() {
        return mInterval;
    }

    /**
     * Sets the point spacing: with begin hour 8 and interval 30, point index 3 falls at 8:00 + 90
     * minutes = 9:30.
     */
    public void setInterval(byte interval) {
        mInterval = interval;
    }

    public byte getBeginHour() {
        return mBeginHour;
    }

    public void setBeginHour(byte beginHour) {
        mBeginHour = beginHour;
    }

    public byte getEndHour() {
        return mEndHour;
    }

    public void setEndHour(byte endHour) {
        mEndHour = endHour;
    }

    public byte getWeek() {
        return mWeek;
    }

    public void setWeek(byte week) {
        mWeek = week;
    }

    public ClibCmacSTCPoint[] getPoints() {
        return mPoints;
    }

    public void setPoints(ClibCmacSTCPoint[] points) {
        mPoints = points;
    }

    /** 是否已有曲线点 */
    public boolean hasSTCPoint() {
        // Returns false both for a null array and for an empty one, so callers need no separate
        // null check.
        return mPoints != null && mPoints.length > 0;
    }
}
