/*
 * Base for a supported device class: a list of subtypes, an optional parallel list of allowed
 * exttypes per subtype, and factories for device info objects. isMatch ignores extratype at this
 * level, and DevExtraType adds that check. getDesc defaults to the runtime class name.
 */
package com.galmevo.wukit.dev;

import com.galmevo.wukit.data.DevInfoInterface;

/**
 * 一类支持的设备：主类型(subtype)及每个主类型下的扩展类型(exttype)，并负责创建设备信息对象。
 * 以类名作为描述，用于移除支持。
 */
public abstract class DevType {
    /** 主类型 */
    protected final int[] mTypes;
    /** 每个主类型对应的扩展类型，null 或空表示该主类型下全部支持 */
    protected final int[][] mExtTypes;

    public DevType(int[] types, int[][] extTypes) {
        mTypes = types == null ? new int[0] : types;
        mExtTypes = extTypes;
    }

    /** 类型描述，默认为类名 */
    public String getDesc() {
        return getClass().getName();
    }

    /**
     * 是否属于此类设备
     * @param subtype 主类型
     * @param exttype 扩展类型
     * @param extratype 附加类型
     */
    public boolean isMatch(int subtype, int exttype, int extratype) {
        for (int i = 0; i < mTypes.length; i++) {
            if (mTypes[i] != subtype) {
                // The loop keeps scanning after a failed exttype check, so a repeated subtype lets
                // a later entry supply other exttypes.
                continue;
            }
            // Row i of mExtTypes belongs to mTypes[i], and a missing, null or empty row means any
            // exttype. With types {10, 20} and extTypes {{1, 2}}, subtype 20 matches every
            // exttype, while subtype 10 with exttype 3 fails.
            int[] exts = (mExtTypes != null && i < mExtTypes.length) ? mExtTypes[i] : null;
            if (exts == null || exts.length == 0) {
                return true;
            }
            for (int e : exts) {
                if (e == exttype) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 创建设备信息对象 */
    public abstract DevInfoInterface createDevInfo();

    /** 按附加类型创建设备信息对象，默认不区分 */
    public DevInfoInterface createDevInfo(int extratype) {
        // Ignores extratype unless a subclass overrides this method.
        return createDevInfo();
    }
}
