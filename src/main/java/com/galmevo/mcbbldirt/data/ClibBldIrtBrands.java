/*
 * mBrands stays null until the SDK fills it, and getBrands returns it as is, so callers must check
 * for null.
 */
package com.galmevo.mcbbldirt.data;

/**
 * 蓝牙红外码库里某类遥控器支持的品牌名，由 SDK 填充（jniGetBrandList）
 */
public class ClibBldIrtBrands {
    public String[] mBrands;

    public static String[] memberSequence() {
        return new String[]{"mBrands"};
    }

    public String[] getBrands() {
        return mBrands;
    }
}
