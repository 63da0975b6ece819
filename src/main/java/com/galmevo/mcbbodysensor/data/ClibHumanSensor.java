/*
 * Holds three primitive, SDK-filled fields; memberSequence lists their names in field order, and
 * clone returns a field-by-field copy, or null if cloning fails.
 */
package com.galmevo.mcbbodysensor.data;

/**
 * 人体传感器状态，由 SDK 填充
 */
public class ClibHumanSensor implements Cloneable {
    /** 是否布防 */
    public boolean mGuardEnable;
    /** 电量（百分比） */
    public byte mBattary;
    /** 探测到人的次数 */
    public int mDetectedCount;

    /**
     * The names must match the fields as spelled, including mBattary.
     */
    public static String[] memberSequence() {
        final String[] sequence = {"mGuardEnable", "mBattary", "mDetectedCount"};
        return sequence;
    }

    @Override
    public ClibHumanSensor clone() {
        try {
            return (ClibHumanSensor) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
