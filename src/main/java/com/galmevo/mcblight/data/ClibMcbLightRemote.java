/*
 * One pairing record on a light: the remote id and its key id, copied field by field by
 * Object.clone.
 */
package com.galmevo.mcblight.data;

/**
 * 与射频灯配对的遥控器按键：遥控器 id 和它控制此灯的按键 id
 */
public class ClibMcbLightRemote implements Cloneable {
    public int mRmtId;
    public byte mKeyId;

    public static String[] memberSequence() {
        return new String[] {"mRmtId", "mKeyId"};
    }

    @Override
    public ClibMcbLightRemote clone() throws CloneNotSupportedException {
        return (ClibMcbLightRemote) super.clone();
    }
}
