/*
 * Native-filled user linkage info with two manifests and the template module URLs. The getters
 * turn a missing manifest into a timestamp of 0 or null content instead of failing. clone copies
 * the manifests and the URL array, so the copy's fields are separate from the original's.
 */
package com.galmevo.lnkg.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动用户信息 (native 填充): 模板清单, 自定义清单, 模板模块地址
 */
public class ClibLnkgUserInfo implements Cloneable {
    public ClibLnkgManifest mTemplateManifest;
    public ClibLnkgManifest mCustomManifest;
    /** 模板模块文件地址 */
    public String[] mModuleUrls;
    public int mModuleTimestamp;

    public static String[] memberSequence() {
        return new String[]{"mTemplateManifest", "mCustomManifest", "mModuleUrls", "mModuleTimestamp"};
    }

    public int getTManifestTimestamp() {
        // A missing template manifest reads as timestamp 0, the same as a manifest whose timestamp
        // is 0.
        return mTemplateManifest != null ? mTemplateManifest.mTimestamp : 0;
    }

    public int getCManifestTimestamp() {
        return mCustomManifest != null ? mCustomManifest.mTimestamp : 0;
    }

    public int getModuleTimestamp() {
        return mModuleTimestamp;
    }

    public String getTManifest() {
        return mTemplateManifest != null ? mTemplateManifest.mContent : null;
    }

    public String getCManifest() {
        return mCustomManifest != null ? mCustomManifest.mContent : null;
    }

    public List<String> getModuleUrls() {
        // A new list is built on every call and is empty when no URLs are set; null entries are
        // kept.
        List<String> urls = new ArrayList<>();
        if (mModuleUrls != null) {
            for (String url : mModuleUrls) {
                urls.add(url);
            }
        }
        return urls;
    }

    @Override
    public ClibLnkgUserInfo clone() {
        try {
            ClibLnkgUserInfo info = (ClibLnkgUserInfo) super.clone();
            // ClibLnkgManifest holds only Strings and an int, so its shallow clone is enough to
            // separate each manifest.
            info.mTemplateManifest = mTemplateManifest != null ? mTemplateManifest.clone() : null;
            info.mCustomManifest = mCustomManifest != null ? mCustomManifest.clone() : null;
            info.mModuleUrls = mModuleUrls != null ? mModuleUrls.clone() : null;
            return info;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
