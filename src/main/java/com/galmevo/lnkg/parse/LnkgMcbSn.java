/*
 * Holds one master SN and an ordered list of slave SNs, bound to master_sn and slave_sn in rule
 * JSON. Slaves are added one at a time with addSlaveSn or replaced in bulk by setSlaveSn when
 * read, and equality depends on the master and the exact slave order.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 规则中的总线(MCB)设备SN: 一个主设备(网关)和它下面被选中的子设备
 */
public class LnkgMcbSn implements Serializable {
    private long mMasterSn;
    private ArrayList<Long> mSlaves = new ArrayList<>();

    public LnkgMcbSn() {
    }

    public LnkgMcbSn(long masterSn, long slaveSn) {
        mMasterSn = masterSn;
        addSlaveSn(slaveSn);
    }

    @JSONField(name = "master_sn")
    public void setMasterSn(long masterSn) {
        mMasterSn = masterSn;
    }

    @JSONField(name = "master_sn")
    public long getMasterSn() {
        return mMasterSn;
    }

    @JSONField(name = "slave_sn")
    public void setSlaveSn(List<Long> slaves) {
        mSlaves = new ArrayList<>();
        if (slaves != null) {
            // Accepts any Number element and converts it to long; null and non-number elements are
            // dropped, and the old list is replaced even when slaves is null.
            for (Object o : slaves) {
                if (o instanceof Number) {
                    mSlaves.add(((Number) o).longValue());
                }
            }
        }
    }

    @JSONField(name = "slave_sn")
    public List<Long> getSlaves() {
        return mSlaves;
    }

    /**
     * @return 第一个子设备SN (场景编辑中也可能是分组ID), 没有时为0
     */
    @JSONField(serialize = false)
    public long getFirstSlaveSn() {
        return mSlaves.isEmpty() ? 0 : mSlaves.get(0);
    }

    @JSONField(serialize = false)
    public int getSlaveNum() {
        return mSlaves.size();
    }

    /**
     * 添加子设备, 0 和已有的子设备不添加
     * @return 是否添加了
     */
    public boolean addSlaveSn(long slaveSn) {
        // 0 is refused, so new LnkgMcbSn(master, 0) has a master and no slaves.
        if (slaveSn == 0 || mSlaves.contains(slaveSn)) {
            return false;
        }
        mSlaves.add(slaveSn);
        return true;
    }

    public boolean removeSlaveSn(long slaveSn) {
        // Boxing to Long selects remove(Object), so the SN value is removed rather than the
        // element at that index.
        return mSlaves.remove(Long.valueOf(slaveSn));
    }

    /**
     * @return 主设备为 masterSn 且包含子设备 slaveSn
     */
    public boolean containSn(long masterSn, long slaveSn) {
        return mMasterSn == masterSn && mSlaves.contains(slaveSn);
    }

    /**
     * 删除无效的子设备
     * @return 删除后是否还有子设备
     */
    boolean removeInvalidSlave(List<Long> invalidSns) {
        // invalidSns must not be null, as ArrayList.removeAll rejects null.
        mSlaves.removeAll(invalidSns);
        return !mSlaves.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LnkgMcbSn)) {
            return false;
        }
        LnkgMcbSn other = (LnkgMcbSn) o;
        // Slave order matters: [1, 2] and [2, 1] are not equal.
        return mMasterSn == other.mMasterSn && mSlaves.equals(other.mSlaves);
    }

    @Override
    public int hashCode() {
        // Folds the two 32-bit halves of the master SN as Long.hashCode does and uses the same
        // fields as equals, so equal objects hash alike.
        return (int) (mMasterSn ^ (mMasterSn >>> 32)) * 31 + mSlaves.hashCode();
    }

    @Override
    public String toString() {
        return "LnkgMcbSn{master=" + mMasterSn + ", slaves=" + mSlaves + "}";
    }
}
