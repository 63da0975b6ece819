/*
 * Music pad info filled by the SDK. It extends the common WiFi info with all music items and
 * groups, and memberSequence lists the field names, including the inherited digest and common
 * info, for the JNI copy. clone copies both arrays item by item, and createDevInterface wraps this
 * info in a PadMusicDev.
 */
package com.galmevo.padmusic.data;

import android.support.annotation.NonNull;

import com.galmevo.padmusic.dev.PadMusicDev;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 音乐平板信息：公共 WiFi 信息、全部乐曲和群组，由 SDK 填充
 */
public class ClibPadMusicInfo extends WifiDevInfo {
    public ClibPadMusicItem[] mMusics;
    public ClibPadGroupItem[] mGroups;

    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mMusics", "mGroups"};
    }

    @Override
    public ClibPadMusicInfo clone() {
        ClibPadMusicInfo info = (ClibPadMusicInfo) super.clone();
        if (mMusics != null) {
            info.mMusics = new ClibPadMusicItem[mMusics.length];
            for (int i = 0; i < mMusics.length; i++) {
                // A null element would throw here; each item is cloned on its own, so the copy
                // shares no array with the original.
                info.mMusics[i] = mMusics[i].clone();
            }
        }
        if (mGroups != null) {
            info.mGroups = new ClibPadGroupItem[mGroups.length];
            for (int i = 0; i < mGroups.length; i++) {
                info.mGroups[i] = mGroups[i].clone();
            }
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new PadMusicDev(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // The application type data carries only the online flag.
        data.setData(isOnline());
    }
}
