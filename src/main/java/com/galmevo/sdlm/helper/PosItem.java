/*
 * Maps one grid cell, given by row and column, to the devices bound to it, where each device entry
 * carries a serial number, handles and an enabled flag. The first enabled entry in list order
 * serves as the primary, which most of the query methods look up. checkConflictSn, enableSn and
 * disableSn change or test the enabled flags and the list order, and enableSn moves the entry it
 * enables to the end of the list.
 */
package com.galmevo.sdlm.helper;

import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.sdlm.SdlModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标数据以及与之关联的多个设备数据
 *
 *
 */
public final class PosItem {
    public int row;
    public int col;
    /**
     * Entries stay in insertion order except where enableSn moves one; that order decides which
     * enabled entry is primary.
     */
    public List<DevItem> devs = new ArrayList<>();

    public PosItem() {
    }

    public PosItem(int r , int c) {
        row = r;
        col = c;
    }

    /**
     * 移除一个关联SN 比如解绑
     * @param sn sn
     * @return 是否有效删除
     */
    public boolean removeSn(long sn) {
        // Removes only the first entry with the serial number; the loop stops right after the
        // removal because going on iterating a list changed in a for-each loop would throw
        // ConcurrentModificationException.
        boolean isRemoved = false;
        if(!devs.isEmpty()) {
            for (DevItem devItem : devs) {
                if(devItem.sn == sn) {
                    devs.remove(devItem);
                    isRemoved = true;
                    break;
                }
            }
        }
        return isRemoved;
    }

    /** 生成坐标key */
    public int getKey(int column) {
        // Row-major index, for example row 2, col 3 with 5 columns gives 2 * 5 + 3 = 13; the
        // column count must be the grid width for keys to stay unique.
        return row * column + col;
    }

    /** 是否存在关联设备 */
    public boolean existSn() {
        // True even when every entry is disabled; isRelation checks the enabled flags instead.
        return devs != null && !devs.isEmpty();
    }

    /** 是否存在关联设备可用 */
    public boolean isRelation() {
        if(devs != null && !devs.isEmpty()) {
            for (DevItem item : devs) {
                if(item.enable) {
                    return true;
                }
            }
        }
        return false;
    }


    /** 获取一个可用的sn */
    public long takePrimarySn() {
        // Takes the first enabled entry; 0 means there is no enabled entry or that entry's serial
        // is 0.
        if(devs != null && !devs.isEmpty()) {
            for (DevItem item : devs) {
                if(item.enable) {
                    return item.sn;
                }
            }
        }
        return 0;
    }

    /** 获取一个可用的设备句柄 */
    public int takePrimaryHandle() {
        if(devs != null && !devs.isEmpty()) {
            for (DevItem item : devs) {
                if(item.enable) {
                    return item.handle;
                }
            }
        }
        return 0;
    }

    /** 获取一个可用关联 */
    public DevItem takePrimaryItem() {
        if(devs != null && !devs.isEmpty()) {
            for (DevItem item : devs) {
                if(item.enable) {
                    return item;
                }
            }
        }
        return null;
    }

    public int takePrimaryGwHandle() {
        if(devs != null && !devs.isEmpty()) {
            for (DevItem item : devs) {
                if(item.enable) {
                    return item.gwHandle;
                }
            }
        }
        return 0;
    }

    /**
     * Tests only the first enabled entry, so an enabled sn further down the list still returns
     * false.
     */
    public boolean isPrimary(long sn) {
        if(devs != null && !devs.isEmpty()) {
            for (DevItem item : devs) {
                if(item.enable) {
                    return item.sn == sn;
                }
            }
        }
        return false;
    }

    /**
     * 该sn是否存在可用的关联
     * @param sn sn
     * @return 如果不存在或者不可用返回false
     */
    public boolean containSn(long sn) {
        if(devs != null && !devs.isEmpty()) {
            for (DevItem item : devs) {
                if(item.sn == sn && item.enable) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Disables only the first enabled entry with the serial number; it returns false when the
     * serial is absent or already disabled.
     */
    public boolean disableSn(long sn) {
        if(devs != null && !devs.isEmpty()) {
            for (DevItem item : devs) {
                if(item.sn == sn && item.enable) {
                    item.enable = false;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the serial number has a disabled entry and the list also has some enabled
     * entry, for example {A enabled, B disabled} gives true for B, while {B disabled} alone gives
     * false.
     */
    public boolean checkConflictSn(long sn) {
        if(devs != null && !devs.isEmpty()) {
            boolean isAdd = false;
            boolean enableSn = false;
            for (DevItem item : devs) {
                if(item.enable) {
                    enableSn = true;
                }

                if(item.sn == sn && !item.enable) {
                    isAdd = true;
                }

                if(isAdd && enableSn) {
                    break;
                }
            }

            return isAdd && enableSn;
        }
        return false;
    }

    /**
     * The loop only leaves early when it finds a disabled entry with the serial number and enables
     * it, so index < size means a match was found; that entry is moved to the end, after the list
     * is cleared when isLoseOthers is set, leaving it as the only entry.
     */
    public boolean enableSn(long sn, boolean isLoseOthers) {
        if(devs != null && !devs.isEmpty()) {
            int index = 0;
            for (; index < devs.size(); ++index) {
                final DevItem item = devs.get(index);
                if(item.sn == sn && !item.enable) {
                    item.enable = true;
                    break;
                }
            }
            if (index < devs.size()) {
                DevItem gw = devs.remove(index);
                if(isLoseOthers) {
                    devs.clear();
                }
                devs.add(gw);
                return true;
            }
        }
        return false;
    }

    /**
     * The handles are read once from the light slave when the entry is built and are not refreshed
     * later.
     */
    static class DevItem {
        public long sn;
        public int handle;
        public int gwHandle;
        public boolean enable;

        public DevItem(long sn) {
            this.sn = sn;
        }

        /**
         * Returns null when the serial number does not resolve to a light slave, or when
         * isCheckUnBound is set and the slave reports it is unbound.
         */
        public static DevItem buildDevItem(long sn , boolean enable, boolean isCheckUnBound) {
            McbLightSlave slave = SdlModule.findLightSlaveBySn(sn);
            if (slave != null && (!isCheckUnBound || !slave.isUnBound())) {
                DevItem item = new DevItem(sn);
                item.handle = slave.getHandle();
                item.gwHandle = slave.getMasterHandle();
                item.enable = enable;
                return item;
            }
            return null;
        }

    }
}
