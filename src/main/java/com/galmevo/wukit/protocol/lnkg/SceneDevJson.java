package com.galmevo.wukit.protocol.lnkg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 场景中一个设备的动作（联动执行设备的 JSON）：
 * {"device_name": 名字, "sn": 主设备序列号, "selt_dev_sns": [子设备序列号], "config": {键: 值, ...}}
 */
public class SceneDevJson extends JSONObject {
    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_SN = "sn";
    public static final String KEY_SELT_DEV_SNS = "selt_dev_sns";
    public static final String KEY_CONFIG = "config";

    public void setDeviceName(String name) {
        put(KEY_DEVICE_NAME, name);
    }

    /**
     * @param masterSn 主设备（网关）序列号
     * @param devSn 执行的设备序列号，与主设备相同时不单列
     */
    public void setSn(long masterSn, long devSn) {
        put(KEY_SN, masterSn);
        JSONArray sns = new JSONArray();
        if (devSn != 0 && devSn != masterSn) {
            sns.add(devSn);
        }
        put(KEY_SELT_DEV_SNS, sns);
    }

    /** 设置动作的各项配置 */
    public void setConfigs(JSONObject... configs) {
        JSONObject config = new JSONObject(true);
        if (configs != null) {
            for (JSONObject c : configs) {
                if (c != null) {
                    config.putAll(c);
                }
            }
        }
        put(KEY_CONFIG, config);
    }

    /** 一项配置 {key: value} */
    public static JSONObject buildConfig(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }
}
