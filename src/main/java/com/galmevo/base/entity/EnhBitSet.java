package com.galmevo.base.entity;

import java.util.BitSet;

/**
 * 位集合 (例如设备支持的滑动菜单项, 每一位表示一项).
 * <p>在 {@link BitSet} 的基础上增加按位掩码设置和读取.</p>
 */
public class EnhBitSet extends BitSet {

    public EnhBitSet() {
        super();
    }

    /**
     * 按掩码设置: mask 中为 1 的位全部设置
     */
    public EnhBitSet setMask(long mask) {
        for (int i = 0; i < Long.SIZE; i++) {
            if ((mask & (1L << i)) != 0) {
                set(i);
            }
        }
        return this;
    }

    /**
     * 低 64 位的掩码值
     */
    public long toMask() {
        long[] words = toLongArray();
        return words.length == 0 ? 0 : words[0];
    }
}
