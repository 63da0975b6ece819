/*
 * A fastjson object that builds one device action in a scene. Setters fill in the device name, the
 * serial-number array and the config array.
 */
package com.galmevo.wukit.protocol.lnkg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 场景中一个设备的动作, 即联动执行设备的 JSON:
 * {"device": 设备ID, "sn": [独立设备序列号 或 {"master_sn": 主设备序列号, "slave_sn": [子设备序列号]}],
 * "config": [{"config_name": 键, "set_value": 值}, ...]}
 */
public class SceneDevJson extends JSONObject {
    public static final String KEY_DEVICE_NAME = "device";
    public static final String KEY_SN = "sn";
    public static final String KEY_MASTER_SN = "master_sn";
    public static final String KEY_SLAVE_SN = "slave_sn";
    public static final String KEY_CONFIG = "config";
    public static final String KEY_CONFIG_NAME = "config_name";
    public static final String KEY_SET_VALUE = "set_value";

    public void setDeviceName(String name) {
        put(KEY_DEVICE_NAME, name);
    }

    /**
     * @param masterSn 主设备（网关）序列号
     * @param devSn 执行的设备序列号，与主设备相同(或为0)时是独立设备
     */
    public void setSn(long masterSn, long devSn) {
        JSONArray sns = new JSONArray();
        // devSn 0 or equal to masterSn means a standalone device. For example, setSn(100, 0)
        // writes [100], while setSn(100, 205) writes [{"master_sn":100,"slave_sn":[205]}].
        if (devSn == 0 || devSn == masterSn) {
            sns.add(masterSn);
        } else {
            // The ordered JSONObject(true) keeps master_sn before slave_sn in the output.
            JSONObject mcbSn = new JSONObject(true);
            mcbSn.put(KEY_MASTER_SN, masterSn);
            JSONArray slaves = new JSONArray();
            slaves.add(devSn);
            mcbSn.put(KEY_SLAVE_SN, slaves);
            sns.add(mcbSn);
        }
        // Replaces any sn value set earlier.
        put(KEY_SN, sns);
    }

    /** 独立设备（不在网关下）的序列号 */
    public void setSn(long sn) {
        setSn(sn, 0);
    }

    /** 设置动作的各项配置 */
    public void setConfigs(JSONObject... configs) {
        JSONArray config = new JSONArray();
        // A null varargs array and null entries are skipped, so setConfigs() and setConfigs(null)
        // both write an empty array.
        if (configs != null) {
            for (JSONObject c : configs) {
                if (c != null) {
                    config.add(c);
                }
            }
        }
        put(KEY_CONFIG, config);
    }

    /** 一项配置 {"config_name": key, "set_value": value}, 数组值 (如 int[]) 存为 JSONArray */
    public static JSONObject buildConfig(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(KEY_CONFIG_NAME, key);
        // JSON.toJSON turns arrays and beans into JSON structures. For example, int[]{1, 2}
        // becomes the JSONArray [1, 2], while strings and numbers are stored as they are.
        o.put(KEY_SET_VALUE, JSON.toJSON(value));
        return o;
    }
}
