/*
 * Pairs a description text with a byte level, both public.
 */
package com.galmevo.mcblightenv.ui.data;

public class TotalDesc {
    public String mDesc;
    public byte mLevel;

    public TotalDesc(String desc, byte level) {
        mDesc = desc;
        mLevel = level;
    }
}
