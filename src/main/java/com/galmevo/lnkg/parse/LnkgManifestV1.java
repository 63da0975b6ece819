/*
 * Turns V1 manifest JSON into three lists (global, common and per-device config items) and looks
 * items up in them by name or device ID. parse is the entry point; the find methods then scan the
 * lists linearly and return the first match. findIn is shared with LnkgManifestDevV1, so a
 * device's own configs are searched the same way.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 模板清单 V1: 模板中用到的设备和配置项的说明
 * <ul>
 * <li>global_config: 全局设备(如云端定时 link_server)的配置项</li>
 * <li>comm_config: 所有设备公用的配置项(如延时)</li>
 * <li>devices: 各设备及其配置项</li>
 * </ul>
 */
public class LnkgManifestV1 implements Serializable {
    /** 全局设备: 不对应具体设备 */
    private static final String[] GLOBAL_DEVS = {LnkgTemplateDev.KEY_TIMER_DEV};

    private ArrayList<LnkgManifestCfgItemV1> mGlobalConfigs;
    private ArrayList<LnkgManifestCfgItemV1> mCommConfigs;
    private ArrayList<LnkgManifestDevV1> mDevices;

    /**
     * @return 解析后的清单, JSON 为空时为null
     */
    public static LnkgManifestV1 parse(String json) {
        // Null or empty text returns null before fastjson is called; other text is parsed with no
        // try, so a parse error reaches the caller.
        if (json == null || json.isEmpty()) {
            return null;
        }
        return JSON.parseObject(json, LnkgManifestV1.class);
    }

    public static boolean isGlobalDev(String devId) {
        // A null devId gives false, since equals on a listed ID never matches null.
        for (String id : GLOBAL_DEVS) {
            if (id.equals(devId)) {
                return true;
            }
        }
        return false;
    }

    @JSONField(name = "global_config")
    public void setGlobalConfigs(ArrayList<LnkgManifestCfgItemV1> configs) {
        mGlobalConfigs = configs;
    }

    @JSONField(name = "global_config")
    public ArrayList<LnkgManifestCfgItemV1> getGlobalConfigs() {
        return mGlobalConfigs;
    }

    @JSONField(name = "comm_config")
    public void setCommConfigs(ArrayList<LnkgManifestCfgItemV1> configs) {
        mCommConfigs = configs;
    }

    @JSONField(name = "comm_config")
    public ArrayList<LnkgManifestCfgItemV1> getCommConfigs() {
        return mCommConfigs;
    }

    @JSONField(name = "devices")
    public void setDevices(ArrayList<LnkgManifestDevV1> devices) {
        mDevices = devices;
    }

    @JSONField(name = "devices")
    public ArrayList<LnkgManifestDevV1> getDevices() {
        return mDevices;
    }

    LnkgManifestCfgItemV1 findCfgInGlobal(String name) {
        return findIn(mGlobalConfigs, name);
    }

    LnkgManifestCfgItemV1 findCfgInComm(String name) {
        return findIn(mCommConfigs, name);
    }

    /**
     * @return 设备ID为 devId 的设备, 没有时为null
     */
    public LnkgManifestDevV1 findLnkgDev(String devId) {
        // The first device with an equal ID wins; a null device list or null ID gives null.
        if (mDevices != null && devId != null) {
            for (LnkgManifestDevV1 dev : mDevices) {
                if (devId.equals(dev.getDevId())) {
                    return dev;
                }
            }
        }
        return null;
    }

    static LnkgManifestCfgItemV1 findIn(List<LnkgManifestCfgItemV1> items, String name) {
        // Linear search where the first match wins, so a later item with the same name is never
        // found; items whose name is null never match.
        if (items != null && name != null) {
            for (LnkgManifestCfgItemV1 item : items) {
                if (name.equals(item.getName())) {
                    return item;
                }
            }
        }
        return null;
    }
}
