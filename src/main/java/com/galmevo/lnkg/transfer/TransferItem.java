/*
 * Row of pending slave-device transfers, bound through xutils column annotations. The empty
 * constructor serves row mapping and the three-argument one builds rows in code, while checkValid
 * filters out rows that cannot be applied.
 */
package com.galmevo.lnkg.transfer;

import com.galaxywind.xutils.db.annotation.Column;

/**
 * 待处理的子设备迁移 (slave_transfer.db 的一行): 子设备换到了另一个网关下,
 * 社区中引用它的规则要把它移到新网关下
 */
public class TransferItem {
    /** 数据库主键 */
    public int id;
    @Column(column = "c_community_id")
    public int communityId;
    /** 新网关SN */
    @Column(column = "c_master_sn")
    public long masterSn;
    @Column(column = "c_slave_sn")
    public long slaveSn;

    public TransferItem() {
    }

    public TransferItem(int communityId, long masterSn, long slaveSn) {
        this.communityId = communityId;
        this.masterSn = masterSn;
        this.slaveSn = slaveSn;
    }

    /**
     * @return 网关和子设备SN都有效
     */
    public boolean checkValid() {
        // A zero serial in either field makes the row unusable; for example, master 0 with slave
        // 1234 returns false.
        return masterSn != 0 && slaveSn != 0;
    }

    @Override
    public String toString() {
        return "TransferItem{cmnty=" + communityId + ", master=" + masterSn + ", slave=" + slaveSn + "}";
    }
}
