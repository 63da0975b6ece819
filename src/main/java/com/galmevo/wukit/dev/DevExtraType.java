/*
 * Matches a device only when the base subtype and exttype test passes and its extratype is one of
 * the listed values. A null list becomes empty, and then nothing matches.
 */
package com.galmevo.wukit.dev;

/**
 * 还要按附加类型(extratype)区分的设备类型
 */
public abstract class DevExtraType extends DevType {
    private final int[] mExtraTypes;

    public DevExtraType(int[] types, int[][] extTypes, int[] extraTypes) {
        super(types, extTypes);
        mExtraTypes = extraTypes == null ? new int[0] : extraTypes;
    }

    @Override
    public boolean isMatch(int subtype, int exttype, int extratype) {
        if (!super.isMatch(subtype, exttype, extratype)) {
            return false;
        }
        // With extraTypes {3, 4}, extratype 4 matches and extratype 5 does not.
        for (int e : mExtraTypes) {
            if (e == extratype) {
                return true;
            }
        }
        return false;
    }
}
