/*
 * A group of music items as filled by the SDK: id, name and member music ids. memberSequence names
 * the fields for the JNI copy, and clone also copies the id array.
 */
package com.galmevo.padmusic.data;

/**
 * 平板上的一个乐曲群组：id、名称和组内乐曲的 id，由 SDK 填充
 */
public class ClibPadGroupItem implements Cloneable {
    public int mId;
    public String mName;
    public int[] mMusicIds;

    public static String[] memberSequence() {
        return new String[]{"mId", "mName", "mMusicIds"};
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int[] getMusicIds() {
        return mMusicIds;
    }

    @Override
    public ClibPadGroupItem clone() {
        try {
            ClibPadGroupItem item = (ClibPadGroupItem) super.clone();
            // Copied so that edits to the clone's ids leave the original unchanged; null stays
            // null.
            item.mMusicIds = mMusicIds == null ? null : mMusicIds.clone();
            return item;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
