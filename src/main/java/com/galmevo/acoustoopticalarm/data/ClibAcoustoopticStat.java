/*
 * Primitive-only status record that the SDK fills and that the light and alarm controls edit in
 * place. clone() is a field-by-field copy, so the copy is independent; it returns null only if
 * cloning fails.
 */
package com.galmevo.acoustoopticalarm.data;

/**
 * 声光报警器状态，由 SDK 填充：灯光（开关、颜色、亮度、情景）和报警设置
 */
public class ClibAcoustoopticStat implements Cloneable {
    /** 报警音量档位 1 到 3，报警时长可选值（秒） */
    public static final int VOLUME_MAX = 3;
    /**
     * The settings page cycles through these in order, and a duration not in the list restarts at
     * 30.
     */
    public static final int[] DURATIONS = {30, 60, 180, 300};

    public boolean mOnoff;
    /** 颜色 0xRRGGBB */
    public int mRgb;
    /** 亮度 0 到 100 */
    public byte mLight;
    /** 情景，0 为直接控制颜色 */
    public byte mModeId;
    /** 是否报警（发声） */
    public boolean mAlarmEnable;
    public byte mAlarmVolume;
    /** 报警时长（秒） */
    public int mAlarmDuration;

    public static String[] memberSequence() {
        return new String[]{"mOnoff", "mRgb", "mLight", "mModeId", "mAlarmEnable", "mAlarmVolume",
                "mAlarmDuration"};
    }

    @Override
    public ClibAcoustoopticStat clone() {
        try {
            return (ClibAcoustoopticStat) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
