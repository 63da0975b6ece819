/*
 * Gives rules stable sort numbers, separately for each community and rule type: the first time a
 * rule id is seen in a bucket it gets the next number, and later calls for it return that same
 * number. The mapping lives only in memory, and getSortId is synchronized.
 */
package com.galmevo.lnkg.ui.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 规则排序: 每个社区每类规则中, 规则按第一次出现的先后得到递增的排序号, 列表按排序号排列
 */
public class LnkgRuleSortHelper {
    private static final LnkgRuleSortHelper sHelper = new LnkgRuleSortHelper();

    /** "社区ID:类型" -> (规则ID -> 排序号) */
    private final Map<String, Map<Integer, Integer>> mSortIds = new HashMap<>();

    public static LnkgRuleSortHelper getHelper() {
        return sHelper;
    }

    /**
     * @param cmntyId 社区ID
     * @param ruleType 规则分类
     * @param ruleId 规则ID
     * @return 排序号: 同一分类中先出现的规则排在前面
     */
    public synchronized int getSortId(int cmntyId, int ruleType, int ruleId) {
        // Example: community 5 and rule type 2 share the bucket "5:2".
        String key = cmntyId + ":" + ruleType;
        Map<Integer, Integer> ids = mSortIds.get(key);
        if (ids == null) {
            ids = new HashMap<>();
            mSortIds.put(key, ids);
        }
        Integer sortId = ids.get(ruleId);
        if (sortId == null) {
            // Entries are never removed, so size + 1 is always a fresh number: rule ids 30 then 7
            // get 1 and 2.
            sortId = ids.size() + 1;
            ids.put(ruleId, sortId);
        }
        return sortId;
    }
}
