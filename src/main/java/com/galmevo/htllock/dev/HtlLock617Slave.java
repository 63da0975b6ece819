/*
 * Lock model that keeps all HtlLockSlave behaviour and adds nothing of its own.
 */
package com.galmevo.htllock.dev;

import com.galmevo.htllock.data.HtlLockInfo;

/**
 * 617 型门锁 (subtype 152 / ext 1), 功能与汇泰龙门锁相同.
 */
public class HtlLock617Slave extends HtlLockSlave {
    public HtlLock617Slave(HtlLockInfo info) {
        super(info);
    }
}
