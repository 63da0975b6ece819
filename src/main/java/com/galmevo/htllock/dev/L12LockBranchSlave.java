/*
 * Device-list group for bound L12 locks, shown with the same lock icon.
 */
package com.galmevo.htllock.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.htllock.R;

/**
 * L12 门锁的分支 (设备列表分组).
 */
public class L12LockBranchSlave extends BranchDev<L12LockSlave> {
    /**
     * L12LockSlave.branchId returns this id instead of HtlLockBranchSlave.BRANCH_ID.
     */
    public static final String BRANCH_ID = "branch.L12LockSlave";

    @Override
    public int getIconRid() {
        return R.drawable.hlck_dev_icon;
    }

    @Override
    public String branchId() {
        return BRANCH_ID;
    }
}
