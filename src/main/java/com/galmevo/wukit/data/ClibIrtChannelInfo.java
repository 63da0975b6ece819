/*
 * Holds an infrared device's channel settings: a support flag, the send delay in 10 ms units and
 * one ClibIrtChannelData per remote. The getters hide a null channel array and convert the delay
 * to milliseconds, and clone copies down through the channels to their items. Three static native
 * methods, each given a device handle, push a channel list, switch the channel or set the delay.
 */
package com.galmevo.wukit.data;

/**
 * 红外设备的频道信息：各遥控器的频道列表和连续发码的间隔
 */
public class ClibIrtChannelInfo implements Cloneable {
    /** 设备是否支持频道 */
    public boolean mSupportChannel;
    /** 发码间隔，单位 10ms */
    public byte mDelay;
    public ClibIrtChannelData[] mChannels;

    public static String[] memberSequence() {
        return new String[]{"mSupportChannel", "mDelay", "mChannels"};
    }

    public boolean isSupportChannel() {
        return mSupportChannel;
    }

    public ClibIrtChannelData[] getChannels() {
        // Returns the stored array itself when it is not null, not a copy.
        return mChannels == null ? new ClibIrtChannelData[0] : mChannels;
    }

    /** 发码间隔（单位 10ms） */
    public byte getChannelDelay() {
        return mDelay;
    }

    /** 发码间隔（毫秒）, 1个单位 == 10ms */
    public int getChannelDelayMs() {
        // Masking with 0xFF reads the byte as 0 to 255 instead of a signed value: a stored (byte)
        // 200 is -56, masks to 200 and gives 2000 ms.
        return (mDelay & 0xFF) * 10;
    }

    @Override
    public ClibIrtChannelInfo clone() throws CloneNotSupportedException {
        ClibIrtChannelInfo c = (ClibIrtChannelInfo) super.clone();
        if (mChannels != null) {
            c.mChannels = new ClibIrtChannelData[mChannels.length];
            for (int i = 0; i < mChannels.length; i++) {
                // Each ClibIrtChannelData.clone in turn copies its own items.
                c.mChannels[i] = mChannels[i] == null ? null : mChannels[i].clone();
            }
        }
        return c;
    }

    /** 把一个遥控器的频道列表下发给设备（按 mBindRemoteId 替换） */
    public static native int jniConfigChannelList2Dev(int handle, String className, ClibIrtChannelData data);

    /** 让设备切到某遥控器的某频道 */
    public static native int jniCtrlIrtChannel(int handle, byte remoteId, short channel);

    /** 设置发码间隔（单位 10ms） */
    public static native int jniDelayIrtChannel(int handle, byte delay);
}
