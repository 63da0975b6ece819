/*
 * Adds selected sub-device ids to a bus device SN under the key sub_dev_id. LnkgRuleDev.parseSns
 * uses that same key to choose this class.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 带子设备ID的总线设备SN: 子设备内部还可以再分(如多路开关的某几路)
 */
public class LnkgSubDevMcbSn extends LnkgMcbSn {
    private ArrayList<Integer> mSubDevIds = new ArrayList<>();

    public LnkgSubDevMcbSn() {
    }

    /**
     * 设置选中的子设备ID
     */
    public void configSubDevIds(Collection<Integer> subDevIds) {
        // A fresh copy, so null input gives an empty list and the caller's collection is not
        // shared.
        mSubDevIds = new ArrayList<>();
        if (subDevIds != null) {
            mSubDevIds.addAll(subDevIds);
        }
    }

    @JSONField(name = "sub_dev_id")
    public void setSubDevIdList(List<Integer> subDevIds) {
        configSubDevIds(subDevIds);
    }

    @JSONField(name = "sub_dev_id")
    public List<Integer> getSubDevIdList() {
        return mSubDevIds;
    }
}
