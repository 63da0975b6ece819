/*
 * Keeps one process-wide LnkgInfo, refreshes it from native code, then pushes manifests, module
 * URLs and per-community rules into LnkgShareData.sLnkgMemCache. Each native refresh of mLnkgInfo
 * and each clone runs while holding the mLnkgInfo monitor, and callers only ever receive copies of
 * community data. update refreshes everything and then calls updateCmntyRule for each community,
 * while updateCmnty and updateManifest each refresh one part. The update methods are
 * package-private, so only code in this package can start a refresh.
 */
package com.galmevo.lnkg.event;

import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.data.ClibLnkgCmntyInfo;
import com.galmevo.lnkg.data.ClibLnkgManifest;
import com.galmevo.lnkg.data.LnkgInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动数据管理类
 */
public class LnkgDataManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LnkgDataManager sInstance;
    /**
     * Never reassigned, so it can serve as the monitor for every refresh and clone.
     */
    private final LnkgInfo mLnkgInfo;

    public static LnkgDataManager getInstance() {
        if (sInstance == null) {
            synchronized (LnkgDataManager.class) {
                if (sInstance == null) {
                    sInstance = new LnkgDataManager();
                }
            }
        }
        return sInstance;
    }

    private LnkgDataManager() {
        mLnkgInfo = new LnkgInfo();
    }

    /** 云联动数据更新 */
    int update() {
        int ret;
        synchronized (mLnkgInfo) {
            // The native call receives mLnkgInfo as the object to update, and its raw code is
            // mapped through KitRs.clibRsMap; the cache steps below run whatever that result is.
            ret = KitRs.clibRsMap(LnkgInfo.jniUpdate(JniUtil.toJniClassName(LnkgInfo.class.getName()), mLnkgInfo));
        }
        LnkgShareData.sLnkgMemCache.fetchManifestV1(mLnkgInfo.getTManifest(), mLnkgInfo.getTManifestTimestamp());
        LnkgShareData.sLnkgMemCache.fetchManifestV2(mLnkgInfo.getCManifest(), mLnkgInfo.getCManifestTimestamp());
        List<String> moduleUrls = mLnkgInfo.getModuleUrls() ;
        int moduleTs = mLnkgInfo.getModuleTimestamp();
        if (!SysUtils.Arrays.isEmpty(moduleUrls)) {
            for (String url : moduleUrls) {
                LnkgShareData.sLnkgMemCache.fetchModule(url, moduleTs);
            }
        }

        // Collects the id of every community present after the refresh; removeInactiveRuleQuery
        // gets this list, which is empty when there are no communities.
        List<Integer> activeIds = new ArrayList<>();
        if (!SysUtils.Arrays.isEmpty(mLnkgInfo.mCmntyInfos)) {
            for (ClibLnkgCmntyInfo cmntyInfo : mLnkgInfo.mCmntyInfos) {
                updateCmntyRule(cmntyInfo.getHandle());
                activeIds.add(cmntyInfo.getId());
            }
        }

        // 清理不活动的资源
        LnkgShareData.sLnkgMemCache.removeInactiveRuleQuery(activeIds);
        return ret;
    }

    /** 联动云数据更新 */
    int updateCmnty(int hcmnty) {
        int ret;
        synchronized (mLnkgInfo) {
            ClibLnkgCmntyInfo cmntyInfo = mLnkgInfo.findCmnty(hcmnty);
            if (null == cmntyInfo) {
                // An unknown handle returns -5 without calling native code or touching the rule
                // cache.
                return -5;
            }

            ret = KitRs.clibRsMap(LnkgInfo.jniUpdateCmnty(JniUtil.toJniClassName(ClibLnkgCmntyInfo.class.getName()),
                    cmntyInfo, hcmnty));
        }

        // Rules are pushed to the cache only when the mapped result is 0.
        if (ret == 0) {
            updateCmntyRule(hcmnty);
        }

        return ret;
    }

    /** 联动模板/自定义清单更新 */
    int updateManifest() {
        int ret;
        synchronized (mLnkgInfo) {
            // Reads both manifests from mLnkgUserInfo, so mLnkgUserInfo must already be filled,
            // e.g. by update, before this is called.
            ret = KitRs.clibRsMap(LnkgInfo.jniUpdateManifestInfo(JniUtil.toJniClassName(ClibLnkgManifest.class.getName()),
                    mLnkgInfo.mLnkgUserInfo.mTemplateManifest, mLnkgInfo.mLnkgUserInfo.mCustomManifest));
        }
        LnkgShareData.sLnkgMemCache.fetchManifestV1(mLnkgInfo.getTManifest(), mLnkgInfo.getTManifestTimestamp());
        LnkgShareData.sLnkgMemCache.fetchManifestV2(mLnkgInfo.getCManifest(), mLnkgInfo.getCManifestTimestamp());
        return ret;
    }

    /** 克隆云信息对象 */
    public ClibLnkgCmntyInfo cloneCmntyInfo(int hcmnty) {
        synchronized (mLnkgInfo) {
            ClibLnkgCmntyInfo cmntyInfo = mLnkgInfo.findCmnty(hcmnty);
            // Returns a copy taken under the lock, or null when no community has that handle.
            return null != cmntyInfo ? cmntyInfo.clone() : null;
        }
    }

    public ClibLnkgCmntyInfo cloneCmntyInfoById(int cmntyid) {
        synchronized (mLnkgInfo) {
            ClibLnkgCmntyInfo cmntyInfo = mLnkgInfo.findCmntyById(cmntyid);
            return null != cmntyInfo ? cmntyInfo.clone() : null;
        }
    }

    /** 更新云信息规则 */
    private void updateCmntyRule(int hcmnty) {
        final ClibLnkgCmntyInfo cmntyInfo = mLnkgInfo.findCmnty(hcmnty);
        if (null == cmntyInfo) {
            return;
        }
        // 查询规则
        if (!LnkgShareData.sLnkgMemCache.isCmntyRuleQueried(cmntyInfo.mId) && cmntyInfo.isOnline()) {
            cmntyInfo.queryRule();
            // 标记已查询过
            LnkgShareData.sLnkgMemCache.setRuleQueried(cmntyInfo.mId);
        }
        // 更新规则时间戳和内容
        LnkgShareData.sLnkgMemCache.updateRule(cmntyInfo.mId, cmntyInfo.getRules(), cmntyInfo.getRuleTimestamp());
    }
}
