package com.galmevo.lnkg.ui.helper;

import com.galmevo.lnkg.parse.LnkgRuleAction;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgRuleDev;

import java.util.HashMap;
import java.util.Map;

/**
 * 联动编辑页面之间传递的缓存: 正在编辑的规则按 uid, 正在配置的动作(设备)按 aid 存取,
 * 页面只在参数中传递 uid/aid
 */
public class LnkgCacheManager {
    private static final LnkgCacheManager sManager = new LnkgCacheManager();

    private final Map<Long, LnkgRuleBase> mRules = new HashMap<>();
    private final Map<Integer, Object> mActions = new HashMap<>();
    private long mNextUid = 1;
    private int mNextAid = 1;

    public static LnkgCacheManager getManager() {
        return sManager;
    }

    /**
     * @return 规则的 uid (从1开始)
     */
    public synchronized long cacheLnkgRule(LnkgRuleBase rule) {
        long uid = mNextUid++;
        mRules.put(uid, rule);
        return uid;
    }

    /**
     * @return uid 对应的规则, 没有时为null
     */
    public synchronized LnkgRuleBase peekLnkgRule(long uid) {
        return mRules.get(uid);
    }

    public synchronized LnkgRuleBase removeLnkgRule(long uid) {
        return mRules.remove(uid);
    }

    /**
     * @param action 动作或规则中的设备 ({@link LnkgRuleAction} / {@link LnkgRuleDev})
     * @return 动作的 aid (从1开始)
     */
    public synchronized int cacheLnkgAction(Object action) {
        int aid = mNextAid++;
        mActions.put(aid, action);
        return aid;
    }

    /**
     * @return aid 对应的动作, 没有时为null
     */
    public synchronized Object peekLnkgAction(int aid) {
        return mActions.get(aid);
    }

    public synchronized Object removeLnkgAction(int aid) {
        return mActions.remove(aid);
    }
}
