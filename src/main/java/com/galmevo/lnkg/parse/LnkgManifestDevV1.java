/*
 * One device of a V1 manifest as fastjson fills it from the keys device, name, subtype, exttype
 * and config, where exttype is a list of integer lists. The lists are stored and returned as
 * given, without copies.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 模板清单(manifest V1)中的一个设备: 设备ID, 显示名, 子类型/扩展类型, 设备自己的配置项
 */
public class LnkgManifestDevV1 implements Serializable {
    private String mDevId;
    private String mName;
    private ArrayList<Integer> mSubTypes;
    private ArrayList<ArrayList<Integer>> mExtTypes;
    private ArrayList<LnkgManifestCfgItemV1> mConfigs;

    @JSONField(name = "device")
    public void setDevId(String devId) {
        mDevId = devId;
    }

    @JSONField(name = "device")
    public String getDevId() {
        return mDevId;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        mName = name;
    }

    @JSONField(name = "name")
    public String getName() {
        return mName;
    }

    @JSONField(name = "subtype")
    public void setSubTypes(ArrayList<Integer> subTypes) {
        mSubTypes = subTypes;
    }

    @JSONField(name = "subtype")
    public ArrayList<Integer> getSubTypes() {
        return mSubTypes;
    }

    @JSONField(name = "exttype")
    public void setExtTypes(ArrayList<ArrayList<Integer>> extTypes) {
        mExtTypes = extTypes;
    }

    @JSONField(name = "exttype")
    public ArrayList<ArrayList<Integer>> getExtTypes() {
        return mExtTypes;
    }

    @JSONField(name = "config")
    public void setConfigs(ArrayList<LnkgManifestCfgItemV1> configs) {
        mConfigs = configs;
    }

    @JSONField(name = "config")
    public ArrayList<LnkgManifestCfgItemV1> getConfigs() {
        return mConfigs;
    }

    /**
     * @return 设备自己的名为 name 的配置项, 没有时为null
     */
    LnkgManifestCfgItemV1 findCfg(String name) {
        // Uses the shared lookup in LnkgManifestV1: the first config whose name equals name wins,
        // and a null config list or null name gives null, so devices without a config section are
        // handled.
        return LnkgManifestV1.findIn(mConfigs, name);
    }
}
