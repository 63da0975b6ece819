/*
 * Mutable light state: an on/off flag and level, a separate night on/off flag and level, a channel
 * byte and an int mDelaySec. memberSequence names the six fields in declaration order, and clone
 * copies the object.
 */
package com.galmevo.qswhirt.data;

public class ClibQswIrtJpLight implements Cloneable {

    public boolean mOnOff;
    public byte mLight;
    public boolean mNightOnOff;
    public byte mNightLight;

    public byte mChannel;
    public int mDelaySec;

    public static String[] memberSequence() {
        return new String[] {
                "mOnOff", "mLight",
                "mNightOnOff", "mNightLight",
                "mChannel", "mDelaySec"
        };
    }

    @Override
    protected ClibQswIrtJpLight clone() throws CloneNotSupportedException {
        return (ClibQswIrtJpLight) super.clone();
    }

    public boolean isOnOff() {
        return mOnOff;
    }

    public void setOnOff(boolean onOff) {
        this.mOnOff = onOff;
    }

    public byte getLight() {
        return mLight;
    }

    public void setLight(byte light) {
        this.mLight = light;
    }

    public boolean isNightOnOff() {
        return mNightOnOff;
    }

    public void setNightOnOff(boolean nightOnOff) {
        this.mNightOnOff = nightOnOff;
    }

    public byte getNightLight() {
        return mNightLight;
    }

    public void setNightLight(byte nightLight) {
        this.mNightLight = nightLight;
    }

    public byte getChannel() {
        return mChannel;
    }

    public void setChannel(byte channel) {
        this.mChannel = channel;
    }

    public int getDelaySec() {
        return mDelaySec;
    }

    public void setDelaySec(int delaySec) {
        this.mDelaySec = delaySec;
    }
}
