/*
 * Pairs a bus gateway SN (mcb_sn) with a list of group ids (group_id). The list starts empty and
 * every setter keeps it non-null.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 规则中的总线设备分组: 一个网关下的若干分组ID (如灯组)
 */
public class LnkgRuleGroup implements Serializable {
    private long mMcbGwSn;
    private ArrayList<Integer> mGroupIds = new ArrayList<>();

    public LnkgRuleGroup() {
    }

    public LnkgRuleGroup(long mcbGwSn, int groupId) {
        mMcbGwSn = mcbGwSn;
        addGroupId(groupId);
    }

    @JSONField(name = "mcb_sn")
    public void setMcbGwSn(long mcbGwSn) {
        mMcbGwSn = mcbGwSn;
    }

    @JSONField(name = "mcb_sn")
    public long getMcbGwSn() {
        return mMcbGwSn;
    }

    @JSONField(name = "group_id")
    public void setGroupId(List<Integer> groupIds) {
        // A fresh list turns a null input into an empty list and does not share the caller's list.
        // Unlike addGroupId, it keeps duplicates from the input.
        mGroupIds = new ArrayList<>();
        if (groupIds != null) {
            mGroupIds.addAll(groupIds);
        }
    }

    @JSONField(name = "group_id")
    public List<Integer> getGroupId() {
        return mGroupIds;
    }

    /**
     * 添加分组ID, 已有的不重复添加
     */
    public void addGroupId(int groupId) {
        if (!mGroupIds.contains(groupId)) {
            mGroupIds.add(groupId);
        }
    }
}
