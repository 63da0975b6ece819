/*
 * A checkable list row for one song, holding its name, artist and id so a selection can be mapped
 * back to the song.
 */
package com.galmevo.padmusic.ui.data;

import com.galmevo.padmusic.data.ClibPadMusicItem;
import com.galmevo.view.recyview.data.SimpleCheckStateData;

/**
 * 一首乐曲的列表行：名称、演唱者，可勾选；mId 为乐曲 id
 */
public class MusicItemData extends SimpleCheckStateData {
    /** 乐曲 id */
    public int mId;
    /** 行的用途：2 为选曲页中可勾选的行 */
    public int type;

    /**
     * Copies the song's id, name and artist; type keeps its default of 0 until the caller sets it.
     */
    public MusicItemData(ClibPadMusicItem item) {
        mId = item.getId();
        mTitle = item.getName();
        mDesc = item.getArtist();
    }
}
