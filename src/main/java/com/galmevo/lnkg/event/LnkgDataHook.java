/*
 * Keeps the link cache in the LnkgDataManager singleton in step with the SDK. It can reload
 * everything, only one community's rules, or only the manifest, and each path returns the
 * manager's result code. findOnlineCmnty reads community data directly instead.
 */
package com.galmevo.lnkg.event;

import com.galmevo.lnkg.data.ClibLnkgCmntyInfo;
import com.galmevo.lnkg.data.LnkgInfo;
import com.galmevo.wukit.tools.JniUtil;

/**
 * 联动数据刷新入口: 联动命令完成或收到联动更新事件后, 从SDK重新取联动数据到缓存
 */
public final class LnkgDataHook {
    private LnkgDataHook() {
    }

    /**
     * 取所有社区的联动信息, 清单和规则
     * @return 0 成功
     */
    public static int refresh() {
        return LnkgDataManager.getInstance().update();
    }

    /**
     * 只刷新一个社区的规则 (社区还未取到时先取全部)
     * @return 0 成功
     */
    public static int refreshCmnty(int hcmnty) {
        if (LnkgDataManager.getInstance().cloneCmntyInfo(hcmnty) == null) {
            return refresh();
        }
        return LnkgDataManager.getInstance().updateCmnty(hcmnty);
    }

    /**
     * @return SDK中第一个在线社区的联动信息, 没有时为null
     */
    public static ClibLnkgCmntyInfo findOnlineCmnty() {
        LnkgInfo info = new LnkgInfo();
        // Builds a fresh LnkgInfo through JNI rather than reading the cache; a non-zero JNI return
        // or a null community array gives null.
        if (LnkgInfo.jniUpdate(JniUtil.toJniClassName(LnkgInfo.class.getName()), info) != 0
                || info.mCmntyInfos == null) {
            return null;
        }
        for (ClibLnkgCmntyInfo cmnty : info.mCmntyInfos) {
            // Null entries are skipped and the first online community in array order wins.
            if (cmnty != null && cmnty.isOnline()) {
                return cmnty;
            }
        }
        return null;
    }

    /**
     * 刷新清单
     */
    public static int refreshManifest() {
        return LnkgDataManager.getInstance().updateManifest();
    }
}
