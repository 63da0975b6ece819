/*
 * One music item on the pad as filled by the SDK: id, name and artist, with memberSequence naming
 * the fields for the JNI copy. A shallow clone is enough because the fields are an int and
 * Strings.
 */
package com.galmevo.padmusic.data;

/**
 * 平板上的一首乐曲，由 SDK 填充
 */
public class ClibPadMusicItem implements Cloneable {
    public int mId;
    public String mName;
    public String mArtist;

    public static String[] memberSequence() {
        return new String[]{"mId", "mName", "mArtist"};
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getArtist() {
        return mArtist;
    }

    @Override
    public ClibPadMusicItem clone() {
        try {
            return (ClibPadMusicItem) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
