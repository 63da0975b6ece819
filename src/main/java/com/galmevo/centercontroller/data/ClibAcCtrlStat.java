/*
 * Holds the controller's brand, DAJIN model, energy-saving policy and indoor unit states as the
 * SDK fills them. clone deep-copies the indoor unit array, so a copy can be changed without
 * touching the original. getPolicyTemp turns the raw policy temperature into degrees according to
 * the brand.
 */
package com.galmevo.centercontroller.data;

import com.galmevo.centercontroller.help.AcCtrlUtilHelper;

/**
 * 中央空调控制器的状态：品牌、节能策略和各室内机，由 SDK 填充
 */
public class ClibAcCtrlStat implements Cloneable {
    /** 品牌：未设置 */
    public static final byte TYPE_BRAND_NONE = 0;
    /** 品牌：大金 */
    public static final byte TYPE_BRAND_DAJIN = 1;
    /** 品牌：格力 */
    public static final byte TYPE_BRAND_GELI = 2;
    /** 品牌：东芝（温度以半度为步长） */
    public static final byte TYPE_BRAND_DONGZHI = 3;
    /** 大金型号：旧款 */
    public static final byte TYPE_MODE_DAJIN_OLD = 1;
    /** 大金型号：新款 */
    public static final byte TYPE_MODE_DAJIN_NEW = 2;

    /** 品牌 TYPE_BRAND_* */
    public byte mBrandCode;
    /** 型号（大金） TYPE_MODE_DAJIN_* */
    public byte mModeCode;
    /** 节能策略的模式 1 制冷 2 除湿 3 送风 4 制热 5 自动 */
    public byte mPolicyMode;
    /** 节能策略的温度（控制器单位） */
    public byte mPolicyTemp;
    /** 室内机 */
    public ClibAcSubCtrlStat[] mSubDevs;

    public static String[] memberSequence() {
        // The strings must match the field names exactly, so a renamed or added field needs its
        // entry here.
        return new String[]{"mBrandCode", "mModeCode", "mPolicyMode", "mPolicyTemp", "mSubDevs"};
    }

    @Override
    public ClibAcCtrlStat clone() throws CloneNotSupportedException {
        ClibAcCtrlStat stat = (ClibAcCtrlStat) super.clone();
        if (mSubDevs != null) {
            // Each element is cloned as well; null slots stay null in the copy.
            stat.mSubDevs = mSubDevs.clone();
            for (int i = 0; i < mSubDevs.length; i++) {
                stat.mSubDevs[i] = mSubDevs[i] == null ? null : mSubDevs[i].clone();
            }
        }
        return stat;
    }

    public byte getBrandCode() {
        return mBrandCode;
    }

    public byte getPolicyMode() {
        return mPolicyMode;
    }

    /** 节能策略的温度（摄氏度） */
    public float getPolicyTemp() {
        // DONGZHI stores half degrees, so a raw 50 gives 25.0; other brands return the raw value
        // unchanged, so 25 gives 25.0.
        return AcCtrlUtilHelper.tempToLocal(mPolicyTemp, mBrandCode);
    }
}
