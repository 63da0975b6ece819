/*
 * Parses a V2 manifest that lists the devices usable in custom rules; each device has separate
 * control lists for use as trigger (if) and as executor (then). findDev looks a device up by ID,
 * and each Dev acts as an LnkgDevFilter that accepts a device digest when any of its controls
 * accepts it. getItems hides missing lists, so isMyDev and isSingle work on devices that define
 * only one side.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.data.ClibDevDigest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 自定义联动清单 V2: 自定义规则可用的设备, 每个设备作为触发(if)和执行(then)时的控件
 */
public class LnkgManifestV2 implements Serializable {
    private String mIconPath;
    private ArrayList<Dev> mDevices;

    public static LnkgManifestV2 parse(String json) {
        // Null or empty text gives null without parsing; any other text goes straight to fastjson.
        if (json == null || json.isEmpty()) {
            return null;
        }
        return JSON.parseObject(json, LnkgManifestV2.class);
    }

    /**
     * @return 图标所在目录
     */
    @JSONField(name = "icon_path")
    public String getIconPath() {
        return mIconPath;
    }

    @JSONField(name = "icon_path")
    public void setIconPath(String iconPath) {
        mIconPath = iconPath;
    }

    @JSONField(name = "devices")
    public ArrayList<Dev> getDevices() {
        return mDevices;
    }

    @JSONField(name = "devices")
    public void setDevices(ArrayList<Dev> devices) {
        mDevices = devices;
    }

    /**
     * @return 设备ID为 devId 的设备, 没有时为null
     */
    public Dev findDev(String devId) {
        if (mDevices != null && devId != null) {
            // The first device whose ID equals devId wins; a null list or null ID gives null.
            for (Dev dev : mDevices) {
                if (devId.equals(dev.mDevId)) {
                    return dev;
                }
            }
        }
        return null;
    }

    /**
     * 清单中的一个设备
     */
    public static class Dev implements Serializable, LnkgDevFilter {
        public String mDevId;
        public String mName;
        public String mIcon;
        public String mLiteIcon;
        /** 作为触发设备时一个设备最多可用于几条规则 */
        public int mMaxTrigger;
        /** 选设备时是否还要选子设备 */
        public boolean mNeedSubDev;
        /**
         * Filled from the "if" and "then" JSON arrays; either may be null when its key is absent.
         */
        public ArrayList<LnkgManifestCfgItemV2> mIfItems;
        public ArrayList<LnkgManifestCfgItemV2> mThenItems;

        @JSONField(name = "device")
        public void setDevId(String devId) {
            mDevId = devId;
        }

        @JSONField(name = "name")
        public void setName(String name) {
            mName = name;
        }

        @JSONField(name = "icon")
        public void setIcon(String icon) {
            mIcon = icon;
        }

        @JSONField(name = "lite_icon")
        public void setLiteIcon(String liteIcon) {
            mLiteIcon = liteIcon;
        }

        @JSONField(name = "max_trigger")
        public void setMaxTrigger(int maxTrigger) {
            mMaxTrigger = maxTrigger;
        }

        @JSONField(name = "need_sub_dev")
        public void setNeedSubDev(boolean needSubDev) {
            mNeedSubDev = needSubDev;
        }

        @JSONField(name = "if")
        public void setIfItems(ArrayList<LnkgManifestCfgItemV2> items) {
            mIfItems = items;
        }

        @JSONField(name = "then")
        public void setThenItems(ArrayList<LnkgManifestCfgItemV2> items) {
            mThenItems = items;
        }

        /**
         * @param isTrigger true: 作为触发设备; false: 作为执行设备
         */
        public ArrayList<LnkgManifestCfgItemV2> getItems(boolean isTrigger) {
            // Never returns null: the stored list itself is returned when present, so changes to
            // it reach the device; otherwise a new empty list.
            ArrayList<LnkgManifestCfgItemV2> items = isTrigger ? mIfItems : mThenItems;
            return items != null ? items : new ArrayList<LnkgManifestCfgItemV2>();
        }

        /**
         * @return 设备是否与某个控件匹配
         */
        @Override
        public boolean isMyDev(ClibDevDigest digest) {
            // Trigger controls are checked before executor controls and the first match returns
            // true; a device with no controls on either side gives false.
            for (LnkgManifestCfgItemV2 item : getItems(true)) {
                if (item.isMyDev(digest)) {
                    return true;
                }
            }
            for (LnkgManifestCfgItemV2 item : getItems(false)) {
                if (item.isMyDev(digest)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * @return 作为触发/执行设备时是否只能选一个设备(主控件为单选)
         */
        public boolean isSingle(boolean isTrigger) {
            ArrayList<LnkgManifestCfgItemV2> items = getItems(isTrigger);
            // Only the first control decides: if the first if-item is single and the second is
            // not, isSingle(true) is true; an empty list gives false.
            return !items.isEmpty() && items.get(0).isSingle();
        }
    }
}
