/*
 * Holds one device entry of a custom rule: a device id string, a mixed list of selected SNs and a
 * list of config items, which fastjson maps to the keys device, sn and config. On deserialization,
 * parseSns builds the SN list from a JSON array: Long values for standalone devices and LnkgMcbSn
 * objects for bus devices. In code, addSn and setSeltDevSns edit that list. getSeltDevSn and
 * containDevSn read it by expanding bus entries into their slaves, and findDevConfig looks up
 * config items by name.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义规则中的设备: 设备ID(插件类型), 选中的设备SN, 配置项
 * <p>SN 列表的元素为独立设备的 Long 或总线设备的 {@link LnkgMcbSn}</p>
 */
public class LnkgRuleDev implements Serializable {
    public static final String KEY_DEVICE = "device";
    public static final String KEY_SN = "sn";
    public static final String KEY_CONFIG = "config";

    private String mDevId;
    /**
     * parseSns stores only Long or LnkgMcbSn here; setSeltDevSns copies whatever it is given, and
     * the readers skip other types.
     */
    private ArrayList<Object> mSns;
    private ArrayList<LnkgCfgItemBase> mDevConfigs;

    @JSONField(name = KEY_DEVICE)
    public void setDevId(String devId) {
        mDevId = devId;
    }

    @JSONField(name = KEY_DEVICE)
    public String getDevId() {
        return mDevId;
    }

    @JSONField(name = KEY_SN)
    public void setSn(JSONArray sns) {
        // Taking the raw JSONArray lets parseSns sort numbers from objects; a null array leaves
        // mSns null.
        mSns = parseSns(sns);
    }

    @JSONField(name = KEY_SN)
    public ArrayList<Object> getSn() {
        return mSns;
    }

    /**
     * 设置选中的设备SN (Long 或 LnkgMcbSn), null 表示清空
     */
    @JSONField(serialize = false, deserialize = false)
    public void setSeltDevSns(List<Object> sns) {
        mSns = sns == null ? null : new ArrayList<>(sns);
    }

    /**
     * @return 所有选中的设备SN: 独立设备和总线子设备, 不含网关
     */
    @JSONField(serialize = false)
    public List<Long> getSeltDevSn() {
        // Bus entries contribute their slaves, not the master: [5L, bus with slaves 11 and 12]
        // yields [5, 11, 12], and a null list yields an empty result.
        List<Long> result = new ArrayList<>();
        if (mSns != null) {
            for (Object o : mSns) {
                if (o instanceof Long) {
                    result.add((Long) o);
                } else if (o instanceof LnkgMcbSn) {
                    result.addAll(((LnkgMcbSn) o).getSlaves());
                }
            }
        }
        return result;
    }

    @JSONField(name = KEY_CONFIG)
    public void setDevConfigs(ArrayList<LnkgCfgItemBase> configs) {
        mDevConfigs = configs;
    }

    @JSONField(name = KEY_CONFIG)
    public ArrayList<LnkgCfgItemBase> getDevConfigs() {
        return mDevConfigs;
    }

    /**
     * 按名称找配置项
     */
    @JSONField(serialize = false)
    public LnkgCfgItemBase findDevConfig(String name) {
        if (mDevConfigs != null && name != null) {
            for (LnkgCfgItemBase item : mDevConfigs) {
                if (name.equals(item.getName())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * @return 独立设备SN等于 devSn, 或某个总线设备包含子设备 devSn
     */
    public boolean containDevSn(long devSn) {
        if (!SysUtils.Arrays.isEmpty(mSns)) {
            for (Object o : mSns) {
                // Casting to Long unboxes it, so this compares values rather than object
                // references.
                if (o instanceof Long && (Long) o == devSn) {
                    return true;
                }
                if (o instanceof LnkgMcbSn && ((LnkgMcbSn) o).getSlaves().contains(devSn)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加设备: slaveSn 为0时 masterSn 为独立设备, 否则添加到该主设备下(没有时新建)
     */
    public void addSn(long masterSn, long slaveSn) {
        if (mSns == null) {
            mSns = new ArrayList<>();
        }
        // A slaveSn of 0 marks a standalone device, so 0 cannot be added as a real slave.
        if (slaveSn == 0) {
            // masterSn is autoboxed to Long and matched with equals, so a standalone SN is stored
            // once.
            if (!mSns.contains(masterSn)) {
                mSns.add(masterSn);
            }
            return;
        }
        // Joins the first bus entry with the same master, so through this method each master gets
        // at most one entry.
        for (Object o : mSns) {
            if (o instanceof LnkgMcbSn && ((LnkgMcbSn) o).getMasterSn() == masterSn) {
                ((LnkgMcbSn) o).addSlaveSn(slaveSn);
                return;
            }
        }
        mSns.add(new LnkgMcbSn(masterSn, slaveSn));
    }

    /**
     * JSON 中的SN数组: 数字为独立设备, 对象为总线设备
     */
    static ArrayList<Object> parseSns(JSONArray sns) {
        if (sns == null) {
            return null;
        }
        ArrayList<Object> result = new ArrayList<>();
        for (int i = 0; i < sns.size(); i++) {
            Object o = sns.get(i);
            // Every JSON number becomes a Long, so the Long checks in containDevSn and addSn match
            // it.
            if (o instanceof Number) {
                result.add(((Number) o).longValue());
            } else if (o instanceof JSONObject) {
                JSONObject jobj = (JSONObject) o;
                // A sub_dev_id key selects the subclass so the sub-device ids are kept.
                if (jobj.containsKey("sub_dev_id")) {
                    result.add(jobj.toJavaObject(LnkgSubDevMcbSn.class));
                } else {
                    result.add(jobj.toJavaObject(LnkgMcbSn.class));
                }
            } else if (o instanceof LnkgMcbSn) {
                result.add(o);
            }
        }
        return result;
    }
}
