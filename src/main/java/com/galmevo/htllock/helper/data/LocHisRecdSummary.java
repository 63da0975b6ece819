/*
 * Holds one device's handle, serial and connect address plus the last timestamp, index and a
 * lazily created point list; toString prints only the last three.
 */
package com.galmevo.htllock.helper.data;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public final class LocHisRecdSummary {

    public int mDevHandle = 0;
    public long mDevSn = 0;

    public String mDevConnectIp;

    public int lastTimestamp = 0;
    public int lastIndex = 0;
    public List<Point> mEmptyPoints;

    /**
     * Keeps a point only when x <= y: (3, 5) is added, (5, 3) dropped. addPoints adds every point
     * without this check.
     */
    public void addPoint(Point p) {
        if (mEmptyPoints == null) {
            mEmptyPoints = new ArrayList<>();
        }
        if (p.x <= p.y) {
            mEmptyPoints.add(p);
        }
    }

    public void addPoints(List<Point> pointList) {
        if (mEmptyPoints == null) {
            mEmptyPoints = new ArrayList<>();
        }
        mEmptyPoints.addAll(pointList);
    }

    @Override
    public String toString() {
        return "LocHisRecdSummary{" +
                "lastTimestamp=" + lastTimestamp +
                ", lastIndex=" + lastIndex +
                ", mEmptyPoints=" + mEmptyPoints +
                '}';
    }
}
