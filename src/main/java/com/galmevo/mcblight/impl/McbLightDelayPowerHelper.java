/*
 * Keeps the power-delay choice per light device, group or remote in a preference store named
 * "rf_light_delay", and translates between stored values, list indices and display labels. Values
 * {0, 8, 12, 20} pair by index with close, low, mid and high labels. Setting pages read the stored
 * value, turn it into an index for its label, and write back indexToValue of the chosen index.
 */
package com.galmevo.mcblight.impl;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblight.R;
import com.galmevo.wukit.storage.helper.AbsConfigHelper;

/**
 * 所有延时开关的帮助类，区分到设备、群组和遥控器三种场景
 */
public class McbLightDelayPowerHelper extends AbsConfigHelper {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static McbLightDelayPowerHelper instance = null;

    public enum TYPE {
        DEVICE,    // 灯设备
        GROUP,     // 灯群组
        REMOTER     // 遥控器
    }

    private static final String PREF_NAME = "rf_light_delay";
    /**
     * Returned when nothing has been saved yet; 8 sits at index 1, the low label.
     */
    private static final byte DF_DELAY_VALUE = 8;

    /**
     * Must keep the same length and order as delaySectionDesc, because both arrays are read with
     * the same index.
     */
    private int[] delaySectionValue = {0, 8, 12, 20};
    private String[] delaySectionDesc = {ThemeManager.getString(R.string.cmlt_power_switch_delay_close),
            ThemeManager.getString(R.string.cmlt_power_switch_delay_low),
            ThemeManager.getString(R.string.cmlt_power_switch_delay_mid),
            ThemeManager.getString(R.string.cmlt_power_switch_delay_high)};


    public static McbLightDelayPowerHelper getInstance() {
        if (instance == null) {
            instance = new McbLightDelayPowerHelper();
        }
        return instance;
    }

    private McbLightDelayPowerHelper() {
        super(PREF_NAME);
    }

    /**
     * 获取所有延时开关值选项描述
     */
    public String[] getDescValues() {
        return delaySectionDesc;
    }

    /**
     * 将延时开关的实际值转换为索引
     */
    public int valueToIndex(int value) {
        // An unlisted value maps to index 0; e.g. 12 gives 2, but 10 gives 0.
        int idx = 0;
        for (int i = 0; i < delaySectionValue.length; i++) {
            if (delaySectionValue[i] == value) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    /**
     * 将索引转换为延时开关实际值
     */
    public int indexToValue(int idx) {
        int value = 0;
        if (idx >= 0 && idx < delaySectionValue.length) {
            value = delaySectionValue[idx];
        }
        return value;
    }

    /**
     * 获取延时开关索引最大值
     */
    public int getMaxDelayLength() {
        // Returns the option count (4), used by callers as an exclusive upper bound for valid
        // indices.
        return delaySectionDesc.length;
    }

    /**
     * 通过索引获取延时开关对应的描述
     */
    public String getDelayValueDesc(int idx) {
        String value = "";
        if (idx >= 0 && idx < delaySectionDesc.length) {
            value = delaySectionDesc[idx];
        }
        return value;
    }

    /**
     * 保存设备的延时开关值
     */
    public void saveDelayValue(long devSn, int value) {
        mSharedPrfHelper.save(buildKey(devSn, TYPE.DEVICE, 0), value);
    }

    /**
     * 保存群组或遥控器场景的延时开关值
     */
    public void saveDelayValue(long devSn, TYPE type, int index, int value) {
        mSharedPrfHelper.save(buildKey(devSn, type, index), value);
    }

    /**
     * 获取设备上次选中的延时开关值 默认是8
     */
    public int getDelayValue(long devSn) {
        // The stored number is narrowed with byteValue before being returned as an int.
        return mSharedPrfHelper.take(buildKey(devSn, TYPE.DEVICE, 0),DF_DELAY_VALUE).byteValue();
    }

    /**
     * 获取群组或遥控器上次选中的延时开关值 默认是8
     */
    public int getDelayValue(long devSn, TYPE type, int index) {
        return mSharedPrfHelper.take(buildKey(devSn, type, index),DF_DELAY_VALUE).byteValue();
    }

    private String buildKey(long sn, TYPE type, int index) {
        // 遥控器不区分网关的sn
        if (type == TYPE.REMOTER) {
            // Remote keys omit the serial, e.g. "type2_5" for remote 5, so one remote shares its
            // setting across gateways.
            return "type"+type.ordinal()+"_"+index;
        }
        // E.g. a device gives "type0_<sn>_0" and group 3 gives "type1_<sn>_3".
        return "type"+type.ordinal()+"_"+sn+"_"+index;
    }
}
