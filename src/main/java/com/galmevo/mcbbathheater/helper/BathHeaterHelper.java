/*
 * Singleton that offers stateless checks on a bath heater stat and builds the ordered list of
 * function items for the control page. getModeItemFunc branches on mMode. Mode 1 gets one combined
 * heat item with a strength note plus an auto-bath item; any other mode gets a separate item for
 * each heat channel. Every item carries its name string, icon, on/off flag and the shared click
 * listener.
 */
package com.galmevo.mcbbathheater.helper;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbathheater.R;
import com.galmevo.mcbbathheater.data.ClibBathHeaterStat;
import com.galmevo.mcbbathheater.ui.BthhFuncHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 浴霸状态的判断和控制页功能条目的生成
 */
public class BathHeaterHelper {
    /** 室温有效范围（摄氏度） */
    private static final int ROOM_TEMP_MIN = -30;
    /**
     * Both bounds are inclusive: -30 and 70 pass, while -31 and 71 fail.
     */
    private static final int ROOM_TEMP_MAX = 70;

    private static final BathHeaterHelper sInstance = new BathHeaterHelper();

    private BathHeaterHelper() {
    }

    public static BathHeaterHelper getInstance() {
        return sInstance;
    }

    /** 任一路加热打开 */
    public boolean isHeat(ClibBathHeaterStat stat) {
        // A null stat counts as not heating.
        return stat != null && (stat.mHeat1 || stat.mHeat2);
    }

    /** 室温是否为有效读数 */
    public boolean roomTempEffect(int roomTemp) {
        return roomTemp >= ROOM_TEMP_MIN && roomTemp <= ROOM_TEMP_MAX;
    }

    /**
     * 控制页的功能条目。模式 1：加热档位、灯光、送风、抽气、自动洗浴、智能待机；
     * 其他模式：加热 1、加热 2、灯光、送风、抽气、智能待机。条目名称即控制页匹配的字符串。
     */
    public List<BthhFuncHolderData> getModeItemFunc(ClibBathHeaterStat stat,
                                                    IItemClickListener<BthhFuncHolderData> listener) {
        List<BthhFuncHolderData> list = new ArrayList<>();
        // A null stat gives an empty list rather than null, so callers can iterate the result
        // directly.
        if (stat == null) {
            return list;
        }
        if (stat.mMode == 1) {
            BthhFuncHolderData heat = build(R.string.bthh_bath_heater_hot, R.drawable.bthh_dev_short_heat_high,
                    isHeat(stat), listener);
            // For example, mHeat1 true with mHeat2 false gives the weak label and both true give
            // the strong one; with neither on, no description is set.
            if (isHeat(stat)) {
                // 加热时附带档位：两路为强热，一路为弱热
                heat.mItemDesc = ThemeManager.getString(stat.mHeat1 && stat.mHeat2
                        ? R.string.bthh_bath_heater_hot_strong : R.string.bthh_bath_heater_hot_weak);
            }
            list.add(heat);
        } else {
            // Outside mode 1, each channel gets its own item whose open flag is that channel's
            // state alone.
            list.add(build(R.string.bthh_bath_heater_hot_pass1, R.drawable.bthh_dev_short_heat_1, stat.mHeat1, listener));
            list.add(build(R.string.bthh_bath_heater_hot_pass2, R.drawable.bthh_dev_short_heat_2, stat.mHeat2, listener));
        }
        list.add(build(R.string.bthh_bath_heater_light, R.drawable.bthh_dev_short_light, stat.mLight, listener));
        list.add(build(R.string.bthh_bath_heater_wind, R.drawable.bthh_dev_short_wind, stat.mWind, listener));
        list.add(build(R.string.bthh_bath_heater_gas, R.drawable.bthh_dev_short_air, stat.mGasEnable, listener));
        // Auto bath is offered only in mode 1, so both mode paths produce six items: mode 1 has
        // the combined heat item and auto bath, while other modes have two heat items instead.
        if (stat.mMode == 1) {
            list.add(build(R.string.bthh_bath_heater_auto_shower, R.drawable.bthh_dev_short_shower, stat.mAutoBath, listener));
        }
        list.add(build(R.string.bthh_bath_heater_auto_power, R.drawable.bthh_dev_short_onoff, stat.mSmartWait, listener));
        return list;
    }

    private BthhFuncHolderData build(int nameRid, int iconRid, boolean open,
                                     IItemClickListener<BthhFuncHolderData> listener) {
        BthhFuncHolderData data = new BthhFuncHolderData();
        // The name is resolved through ThemeManager when the item is built, so the text stays
        // fixed until the list is rebuilt.
        data.mItemName = ThemeManager.getString(nameRid);
        data.mIconRid = iconRid;
        data.isOpen = open;
        data.mItemClickListener = listener;
        return data;
    }
}
