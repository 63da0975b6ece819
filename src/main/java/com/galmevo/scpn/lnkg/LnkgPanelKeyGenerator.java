/*
 * Supplies linkage-rule UI data for a scene-panel key. The first ScpnCpSlave among the given
 * handles is used, which includes T10 panels because they are a subclass. generatUiData lists key
 * ids 1 to the key count with display names. parseUiValue turns a stored key id back into a name.
 * Both return null when no panel is found.
 */
package com.galmevo.scpn.lnkg;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiDataGenerator;
import com.galmevo.decouple.lnkg.data.ValueList;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;

import java.util.List;

/**
 * 联动中情景面板按键控件（SCENE_PANEL）的数据：所选面板的按键和名称；值为按键ID
 */
public class LnkgPanelKeyGenerator implements LnkgUiDataGenerator {

    @Override
    public LnkgUiDataBase generatUiData(List<Long> handles, Object... extras) {
        // With no scene panel among the handles, no UI data is offered.
        ScpnCpSlave slave = firstPanel(handles);
        if (slave == null) {
            return null;
        }
        // 面板按键: ID 和显示名称, 按 ID 顺序
        ValueList keys = new ValueList();
        // Values and descriptions are added in pairs at the same index; a 3-key panel gives values
        // 1, 2, 3 with three names.
        for (byte id = 1; id <= slave.getKeyCount(); id++) {
            keys.mValues.add((int) id);
            keys.mDescs.add(keyName(slave, id));
        }
        return keys;
    }

    @Override
    public String parseUiValue(List<Long> handles, Integer... values) {
        // Only the first value is read; null, an empty array or a null first value yields null.
        if (values == null || values.length == 0 || values[0] == null) {
            return null;
        }
        ScpnCpSlave slave = firstPanel(handles);
        // Ids outside 1 to the current key count yield null, for example key 5 on a 4-key panel.
        if (slave == null || values[0] < 1 || values[0] > slave.getKeyCount()) {
            return null;
        }
        return keyName(slave, values[0].byteValue());
    }

    @Override
    public boolean onClickUiItem(@NonNull BaseFragment fragment, Bundle bundle, int index) {
        // Clicks are left to the caller.
        return false;
    }

    private static String keyName(ScpnCpSlave slave, byte keyId) {
        String name = slave.getKeyName(keyId);
        // Unnamed keys, which getKeyName returns as an empty string, are shown with the default
        // name, matching the edit page.
        return name.isEmpty() ? slave.getLocalDefaultKeyName(keyId) : name;
    }

    /** 所选设备（序列号）中的第一个情景面板 */
    private static ScpnCpSlave firstPanel(List<Long> handles) {
        // Handles are tried in list order, null entries are skipped, and the first one resolving
        // to a ScpnCpSlave is returned.
        if (handles == null) {
            return null;
        }
        for (Long h : handles) {
            if (h == null) {
                continue;
            }
            BaseDev dev = UiShareData.sApiFactory.getDev(h.longValue());
            if (dev instanceof ScpnCpSlave) {
                return (ScpnCpSlave) dev;
            }
        }
        return null;
    }
}
