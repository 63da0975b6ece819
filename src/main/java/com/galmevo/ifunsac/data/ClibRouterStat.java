/*
 * Holds the controller state with plain getters for the page code. clone builds a copy that shares
 * no stat, AP or template objects with the original.
 */
package com.galmevo.ifunsac.data;

import com.galmevo.wukit.data.ClibApAcStat;

/**
 * iFuns 路由/AP 控制器的状态：工作模式、AP 列表和模板，由 SDK 填充
 */
public class ClibRouterStat implements Cloneable {
    /** 工作模式（路由/旁路） */
    public ClibApAcStat mApAcStat;
    /** 是否支持 AP 列表 */
    public boolean mSupportApList;
    public ClibApItem[] mApItems;
    public ClibApTemplateItem[] mTemplates;
    /** AP 工作模式：1 路由，2 旁路 */
    public byte mApMode;

    public static String[] memberSequence() {
        return new String[]{"mApAcStat", "mSupportApList", "mApItems", "mTemplates", "mApMode"};
    }

    @Override
    public ClibRouterStat clone() throws CloneNotSupportedException {
        // Both arrays and each non-null element are cloned, so changing an AP or template in the
        // copy leaves the original untouched. mApAcStat relies on its own clone. Null arrays and
        // null entries stay null.
        ClibRouterStat stat = (ClibRouterStat) super.clone();
        stat.mApAcStat = mApAcStat == null ? null : mApAcStat.clone();
        if (mApItems != null) {
            stat.mApItems = mApItems.clone();
            for (int i = 0; i < mApItems.length; i++) {
                stat.mApItems[i] = mApItems[i] == null ? null : mApItems[i].clone();
            }
        }
        if (mTemplates != null) {
            stat.mTemplates = mTemplates.clone();
            for (int i = 0; i < mTemplates.length; i++) {
                stat.mTemplates[i] = mTemplates[i] == null ? null : mTemplates[i].clone();
            }
        }
        return stat;
    }

    public ClibApAcStat getApAcStat() {
        return mApAcStat;
    }

    public boolean isSupportApList() {
        return mSupportApList;
    }

    /** AP 个数 */
    public int getApItemCount() {
        // A null AP array counts as zero, so callers can size loops without a null check.
        return mApItems == null ? 0 : mApItems.length;
    }

    public ClibApItem[] getApItems() {
        return mApItems;
    }

    public ClibApTemplateItem[] getTemplates() {
        return mTemplates;
    }

    public byte getApMode() {
        return mApMode;
    }
}
