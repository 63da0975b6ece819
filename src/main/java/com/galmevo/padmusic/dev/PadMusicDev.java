/*
 * Device object for the music pad, backed by the ClibPadMusicInfo passed in. Lookups scan the
 * info's music and group arrays by id and return null when the info, the array or a match is
 * missing. Group membership changes go through one native call with an add flag, and
 * KitRs.clibRsMap maps its SDK result. Opening the control page shows the group-editing page.
 */
package com.galmevo.padmusic.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.WifiDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.padmusic.R;
import com.galmevo.padmusic.data.ClibPadGroupItem;
import com.galmevo.padmusic.data.ClibPadMusicInfo;
import com.galmevo.padmusic.data.ClibPadMusicItem;
import com.galmevo.padmusic.ui.PadMusicModifyGroupFragment;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.KitRs;

/**
 * 音乐平板：平板上的乐曲和群组，群组的乐曲可增删
 */
public class PadMusicDev extends WifiDev {
    /**
     * The same object is given to the superclass and read on every lookup, so lookups see what the
     * info holds at call time.
     */
    protected ClibPadMusicInfo mInfo;

    public PadMusicDev(ClibPadMusicInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    /** 平板上的全部乐曲，没有数据时为 null */
    @Nullable
    public ClibPadMusicItem[] findAllMusicItems() {
        return mInfo != null ? mInfo.mMusics : null;
    }

    /** 全部群组，没有数据时为 null */
    @Nullable
    public ClibPadGroupItem[] findAllGroupItems() {
        return mInfo != null ? mInfo.mGroups : null;
    }

    /** id 的群组，没有时为 null */
    @Nullable
    public ClibPadGroupItem findGroupItem(int groupId) {
        ClibPadGroupItem[] groups = findAllGroupItems();
        if (groups != null) {
            for (ClibPadGroupItem group : groups) {
                // When ids repeat, the first matching group in array order is returned.
                if (group.mId == groupId) {
                    return group;
                }
            }
        }
        return null;
    }

    /** id 的乐曲，没有时为 null */
    @Nullable
    public ClibPadMusicItem findMusicItem(int musicId) {
        ClibPadMusicItem[] musics = findAllMusicItems();
        if (musics != null) {
            for (ClibPadMusicItem music : musics) {
                if (music.mId == musicId) {
                    return music;
                }
            }
        }
        return null;
    }

    /** 把乐曲加入群组，返回 0 成功 */
    public int addMusicToGroup(int groupId, int[] musicIds) {
        // musicIds is passed to the native call as is; only the add flag differs from
        // removeMusicFromGroup.
        return KitRs.clibRsMap(jniPadGroupMusic(getHandle(), groupId, musicIds, true));
    }

    /** 把乐曲移出群组，返回 0 成功 */
    public int removeMusicFromGroup(int groupId, int[] musicIds) {
        return KitRs.clibRsMap(jniPadGroupMusic(getHandle(), groupId, musicIds, false));
    }

    @Override
    public int getIconRid() {
        return R.drawable.pdmc_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.pdmc_dev_name;
    }

    @Override
    public int getDevAttr() {
        // No attributes are exposed, and ctrlDevAttr rejects every request with -2.
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        return -2;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean exec) {
        // When exec is false the method only answers, and the false return means no page was
        // opened.
        if (exec) {
            PadMusicModifyGroupFragment.showThisPage(context, getHandle());
        }
        return exec;
    }

    /**
     * 群组乐曲的增删
     *
     * @param add true 加入，false 移出
     */
    public static native int jniPadGroupMusic(int handle, int groupId, int[] musicIds, boolean add);
}
