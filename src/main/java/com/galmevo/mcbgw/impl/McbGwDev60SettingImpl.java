/*
 * Builds the item list for a gateway settings page: seven optional feature items in a fixed order,
 * then the common device-info items. Each feature item comes from its own overridable builder, and
 * a builder that returns null adds nothing. A subclass can add or drop one item by overriding only
 * that builder.
 */
package com.galmevo.mcbgw.impl;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关设置页：网关的功能项（智能布防、WiFi 热点、WAN 设置、WiFi 模式、WiFi 状态管理、主控从机、
 * 组合报警）加上设备信息项。子类（4G 网关）去掉它不支持的项。
 * 这些功能项打开的设置页不在本工程中，所以此处各项为 null，不显示。
 */
public class McbGwDev60SettingImpl extends Default60DevSettingImpl {

    @Override
    public List<BaseHolderData> provideItemData(Void data) {
        List<BaseHolderData> items = new ArrayList<>();
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        // With no device for mHandle the page gets an empty list, so not even the device-info
        // items appear.
        if (baseDev == null) {
            return items;
        }
        // The order of these calls is the order in which the items are displayed.
        addIfAny(items, buildSmartDefenceItem());
        addIfAny(items, buildWiFiHotpotItem());
        addIfAny(items, buildWanConfigItem());
        addIfAny(items, buildWiFiModeItem());
        addIfAny(items, buildWiFiStateManageItem());
        addIfAny(items, buildMasterDevItem());
        addIfAny(items, buildUnionAlarmItem());
        // Device-info items always come after every feature item that was added.
        loadCommDevInfoItems(items, baseDev);
        return items;
    }

    private static void addIfAny(List<BaseHolderData> items, BaseHolderData item) {
        if (item != null) {
            items.add(item);
        }
    }

    /** 智能布防 */
    protected SimpleCheckData buildSmartDefenceItem() {
        return null;
    }

    /** WiFi 热点 */
    protected SimpleNextData buildWiFiHotpotItem() {
        return null;
    }

    /** WAN 设置 */
    protected SimpleNextData buildWanConfigItem() {
        return null;
    }

    /** WiFi 模式 */
    protected SimpleNextData buildWiFiModeItem() {
        return null;
    }

    /** WiFi 状态管理 */
    protected SimpleNextData buildWiFiStateManageItem() {
        return null;
    }

    /** 主控从机 */
    protected SimpleNextData buildMasterDevItem() {
        return null;
    }

    /** 组合报警 */
    protected SimpleCheckData buildUnionAlarmItem() {
        return null;
    }
}
