/*
 * Holds the on/off flag, light value and colour temperature. All are primitives, so clone's field
 * copy is complete.
 */
package com.galmevo.mcbgw.data;

/**
 * SDL 网关的灯光状态
 */
public class ClibMcbSdlStat implements Cloneable {
    public boolean mOnOff;
    public int mLight;
    public int mColorTemp;

    public static String[] memberSequence() {
        final String[] sequence = {"mOnOff", "mLight", "mColorTemp"};
        return sequence;
    }

    @Override
    public ClibMcbSdlStat clone() throws CloneNotSupportedException {
        return (ClibMcbSdlStat) super.clone();
    }
}
