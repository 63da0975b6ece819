/*
 * Holds one group entry of an environment reading: an index and an adjustment value stored as an
 * int scaled up by 10000.
 */
package com.galmevo.mcblightenv.data;

public class ClibLightEnvGp implements Cloneable {

    private static final float SCALE_ADJUST_DATA = 10000;

    public int mIndex;
    public int mAdjustData; // 缩小10000倍

    public static String[] memberSequence() {
        return new String[] {
            "mIndex", "mAdjustData"
        };
    }
    public int getIndex() {
        return mIndex;
    }
    public float getAdjustData() {
        // Dividing by the float constant keeps the fraction: raw 12345 returns 1.2345 rather than
        // 1.
        return mAdjustData / SCALE_ADJUST_DATA;
    }

    @Override
    protected ClibLightEnvGp clone() throws CloneNotSupportedException {
        return (ClibLightEnvGp) super.clone();
    }
}
