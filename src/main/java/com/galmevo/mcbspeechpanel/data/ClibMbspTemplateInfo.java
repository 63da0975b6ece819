/*
 * Holds the speech panel's template items as an array indexed by major version, and makes deep
 * copies of it. findTemplateItem uses the major version directly as an array position. clone
 * copies both the array and each item, so the copy shares no item objects with the source.
 */
package com.galmevo.mcbspeechpanel.data;

import android.support.annotation.Nullable;

import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Arrays;

/**
 * 语音面板的模板信息列表。
 * @see ClibMbspTemplateItem
 */
public class ClibMbspTemplateInfo implements Cloneable {
    public ClibMbspTemplateItem mTempItems[];

    @SuppressWarnings("unused")
    public static String[] memberSequence() {
        return new String[]{"mTempItems"};
    }

    @Nullable
    public ClibMbspTemplateItem findTemplateItem(int majorVer) {
        if(SysUtils.Arrays.isEmpty(mTempItems)) {
            return null;
        }
        // A major version works only as an in-range index: with three items, majorVer 2 returns
        // mTempItems[2], while 3 or -1 return null.
        if(majorVer >= 0 && majorVer < mTempItems.length) {
            return mTempItems[majorVer];
        }
        return null;
    }

    @Override
    protected ClibMbspTemplateInfo clone() throws CloneNotSupportedException {
        ClibMbspTemplateInfo info = (ClibMbspTemplateInfo) super.clone();
        if(null != mTempItems) {
            info.mTempItems = mTempItems.clone();
            for(int i=0; i<mTempItems.length; i++) {
                info.mTempItems[i] = mTempItems[i].clone();
            }
        }
        return info;
    }

    @Override
    public String toString() {
        return "ClibMbspTemplateInfo{" +
                "mTempItems=" + Arrays.toString(mTempItems) +
                '}';
    }
}
