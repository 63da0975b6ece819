/*
 * Adapts the gateway settings item builders inherited from McbGwDev60SettingImpl for the 4G
 * gateway. Five builders hand back exactly what the parent builds. The master-device and
 * union-alarm builders return null instead of an item.
 */
package com.galmevo.mcbgw.impl;

import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;

public class McbGw4GDevSettingImpl extends McbGwDev60SettingImpl {
    /**
     * These pass-through overrides add no behaviour; they only mark which inherited items the 4G
     * variant keeps unchanged.
     */
    @Override
    protected SimpleCheckData buildSmartDefenceItem() {
        return super.buildSmartDefenceItem();
    }

    @Override
    protected SimpleNextData buildWiFiHotpotItem() {
        return super.buildWiFiHotpotItem();
    }

    @Override
    protected SimpleNextData buildWanConfigItem() {
        return super.buildWanConfigItem();
    }

    @Override
    protected SimpleNextData buildWiFiModeItem() {
        return super.buildWiFiModeItem();
    }

    @Override
    protected SimpleNextData buildWiFiStateManageItem() {
        return super.buildWiFiStateManageItem();
    }

    @Override
    protected SimpleNextData buildMasterDevItem() {
        // 4G 主机不支持 配置主控从机页面
        return null;
    }

    @Override
    protected SimpleCheckData buildUnionAlarmItem() {
        // 4G 主机不支持 组合报警
        return null;
    }

}
