/*
 * Groups any device whose branchId is non-null into its branch on the label page; devices with a
 * null id stay ungrouped.
 */
package com.galmevo.community;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchStrategy;

/**
 * 标签页面的分组策略: 属于某个分组的设备(有分组id)都归入它的分组显示
 */
public class LabelBranchStrategy implements BranchStrategy {
    @Override
    public boolean isBranch(@NonNull BaseDev dev) {
        return dev.branchId() != null;
    }
}
