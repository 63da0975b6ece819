/*
 * Gives devices of this type a ClibPadMusicInfo as their data object; the type ids passed in go
 * unchanged to DevType.
 */
package com.galmevo.padmusic.dev;

import com.galmevo.padmusic.data.ClibPadMusicInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 音乐平板的设备类型，创建 ClibPadMusicInfo
 */
public class PadMusicDevType extends DevType {
    public PadMusicDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new ClibPadMusicInfo();
    }
}
