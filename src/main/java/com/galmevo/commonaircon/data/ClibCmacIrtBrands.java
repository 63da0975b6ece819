/*
 * Carries the brand names the SDK supplies for infrared code lookup; memberSequence names its
 * single field.
 */
package com.galmevo.commonaircon.data;

/**
 * 红外码库支持的品牌名列表，由 SDK 填充（jniCmacGetBrandList）
 */
public class ClibCmacIrtBrands {
    public String[] mBrands;

    public static String[] memberSequence() {
        return new String[]{"mBrands"};
    }

    public String[] getBrands() {
        return mBrands;
    }
}
