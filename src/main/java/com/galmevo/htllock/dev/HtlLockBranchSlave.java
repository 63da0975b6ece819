/*
 * Device-list group for bound locks, shown with the lock icon.
 */
package com.galmevo.htllock.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.htllock.R;

/**
 * 门锁的分支 (设备列表分组).
 */
public class HtlLockBranchSlave extends BranchDev<HtlLockSlave> {
    /**
     * HtlLockSlave.branchId returns this id for bound locks, which ties them to this group.
     */
    public static final String BRANCH_ID = "branch.HtlLockSlave";

    @Override
    public int getIconRid() {
        return R.drawable.hlck_dev_icon;
    }

    @Override
    public String branchId() {
        return BRANCH_ID;
    }
}
