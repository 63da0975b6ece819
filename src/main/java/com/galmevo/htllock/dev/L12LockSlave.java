/*
 * HtlLockSlave variant that differs only in the branch id it reports.
 */
package com.galmevo.htllock.dev;

import com.galmevo.htllock.data.HtlLockInfo;

/**
 * L12 门锁 (subtype 158 / ext 17): 用户按名称和开锁类型分组显示, 可删除非管理员用户, 无语言设置.
 */
public class L12LockSlave extends HtlLockSlave {
    public L12LockSlave(HtlLockInfo info) {
        super(info);
    }

    @Override
    public String branchId() {
        // Unbound L12 locks share the general unbound branch; bound ones go to their own group.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return L12LockBranchSlave.BRANCH_ID;
    }
}
