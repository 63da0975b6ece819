/*
 * Turns history records from the three-in-one sensor into display text, list-row data, background
 * colors and filter matches. Record types 1 to 6 are handled here, and any other type goes to the
 * CommTmGHisRecdParser superclass. For alarm types, parseHisItemLv reuses parseHisItemDesc. For
 * fault types it uses a per-sensor string instead of the one shared fault string that
 * parseHisItemDesc returns. isFilterType and getItemDesc share the FILTER_TYPE numbering, which
 * differs from the record type numbering.
 */
package com.galmevo.multisensor3.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommTmGHisRecdParser;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.multisensor3.R;

/**
 * 多功能三合一设备历史记录描述解析
 */

public class MulSensor3HisRecdParser extends CommTmGHisRecdParser {
    /**
     * The handle is passed to the superclass unchanged; this class adds no instance state of its
     * own.
     */
    public MulSensor3HisRecdParser(int handle) {
        super(handle);
    }

    /**
     * Record type codes compared with item.mType: 1 to 3 are alarms and 4 to 6 are faults, each
     * triple ordered gas, smoke, CO.
     */
    public static final int TYPE_JD_3IN1_ALARM_GAS          = 1;
    public static final int TYPE_JD_3IN1_ALARM_SMOKE        = 2;
    public static final int TYPE_JD_3IN1_ALARM_CO           = 3;
    public static final int TYPE_JD_3IN1_FAULT_GAS          = 4;
    public static final int TYPE_JD_3IN1_FAULT_SMOKE        = 5;
    public static final int TYPE_JD_3IN1_FAULT_CO           = 6;
    // 全部
    public static final int FILTER_TYPE_ALL = 0;
    // 一氧化碳
    public static final int FILTER_TYPE_CO = 1;
    // 可燃气体
    public static final int FILTER_TYPE_GAS = 2;
    // 烟雾
    public static final int FILTER_TYPE_SMOKE = 3;

    /**
     * All three fault types yield the same generic fault string, so this text alone does not tell
     * which sensor failed; unknown types get the superclass description.
     */
    @Override
    public String parseHisItemDesc(ClibTmGHisRecdItem item) {
        String desc;
        switch (item.mType) {
            case TYPE_JD_3IN1_ALARM_GAS:
                desc = ThemeManager.getString(R.string.mul3_his_alarm_on_gas);
                break;

            case TYPE_JD_3IN1_ALARM_SMOKE:
                desc = ThemeManager.getString(R.string.mul3_his_alarm_on_smoke);
                break;

            case TYPE_JD_3IN1_ALARM_CO:
                desc = ThemeManager.getString(R.string.mul3_his_alarm_on_co);
                break;

            case TYPE_JD_3IN1_FAULT_GAS:
            case TYPE_JD_3IN1_FAULT_SMOKE:
            case TYPE_JD_3IN1_FAULT_CO:
                desc = ThemeManager.getString(R.string.mul3_panel_detect_fault);
                break;

            default:
                desc = super.parseHisItemDesc(item);
                break;
        }
        return desc;
    }

    /**
     * Builds a row stamped with the record's timestamp and the danger label, then picks a color
     * class per type: gas blue, smoke orange, CO violet, every fault brown.
     */
    @Override
    public HisRecordLvItemData parseHisItemLv(ClibTmGHisRecdItem item) {
        HisRecordLvItemData lvItem = new HisRecordLvItemData(item.mTimeStamp);
        lvItem.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_danger);
        switch (item.mType) {
            case TYPE_JD_3IN1_ALARM_GAS:
                lvItem.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
                lvItem.itemDesc = new SpannableString(parseHisItemDesc(item));
                break;

            case TYPE_JD_3IN1_ALARM_SMOKE:
                lvItem.setColorType(HisRecordLvItemData.DrawableColor.ORANGE);
                lvItem.itemDesc = new SpannableString(parseHisItemDesc(item));
                break;

            case TYPE_JD_3IN1_ALARM_CO:
                lvItem.setColorType(HisRecordLvItemData.DrawableColor.VIOLET);
                lvItem.itemDesc = new SpannableString(parseHisItemDesc(item));
                break;

            // Fault rows use sensor-specific strings here, unlike parseHisItemDesc, which returns
            // one shared string for all three fault types.
            case TYPE_JD_3IN1_FAULT_GAS:
                lvItem.setColorType(HisRecordLvItemData.DrawableColor.BROWN);
                lvItem.itemDesc = new SpannableString(ThemeManager.getString(R.string.mul3_his_fault_on_gas));
                break;

            case TYPE_JD_3IN1_FAULT_SMOKE:
                lvItem.setColorType(HisRecordLvItemData.DrawableColor.BROWN);
                lvItem.itemDesc = new SpannableString(ThemeManager.getString(R.string.mul3_his_fault_on_smoke));
                break;

            case TYPE_JD_3IN1_FAULT_CO:
                lvItem.setColorType(HisRecordLvItemData.DrawableColor.BROWN);
                lvItem.itemDesc = new SpannableString(ThemeManager.getString(R.string.mul3_his_fault_on_co));
                break;

            // The row built above is discarded and replaced whole by the superclass result, so the
            // danger label and timestamp set earlier only hold for types 1 to 6.
            default:
                lvItem = super.parseHisItemLv(item);
                break;
        }
        return lvItem;
    }

    /**
     * Each alarm type gets its own color resource, while all three fault types share one fault
     * color; other types use the superclass color.
     */
    @Override
    public int getBgColor(ClibTmGHisRecdItem item) {
        int color;
        switch (item.mType) {
            case TYPE_JD_3IN1_ALARM_GAS:
                color = ThemeManager.getColor(R.color.mul3_gas_alarm_color);
                break;
            case TYPE_JD_3IN1_ALARM_SMOKE:
                color = ThemeManager.getColor(R.color.mul3_smoke_alarm_color);
                break;
            case TYPE_JD_3IN1_ALARM_CO:
                color = ThemeManager.getColor(R.color.mul3_co_alarm_color);
                break;
            case TYPE_JD_3IN1_FAULT_GAS:
            case TYPE_JD_3IN1_FAULT_SMOKE:
            case TYPE_JD_3IN1_FAULT_CO:
                color = ThemeManager.getColor(R.color.mul3_alarm_sensor_fault);
                break;
            default:
                color = super.getBgColor(item);
                break;
        }
        return color;
    }

    /**
     * Returns true when the item belongs to the chosen filter; FILTER_TYPE_ALL matches everything,
     * each sensor filter matches both its alarm and its fault type, and an unknown filterType
     * matches nothing. For example, filterType 2 (gas) matches mType 1 and 4, while filterType 1
     * (CO) matches mType 3 and 6.
     */
    @Override
    public boolean isFilterType(int filterType, ClibTmGHisRecdItem item) {
        boolean needFilter = false;
        switch (filterType) {
            case FILTER_TYPE_ALL:
                needFilter = true;
                break;
            case FILTER_TYPE_GAS:
                needFilter = item.mType == TYPE_JD_3IN1_ALARM_GAS || item.mType == TYPE_JD_3IN1_FAULT_GAS;
                break;
            case FILTER_TYPE_CO:
                needFilter = item.mType == TYPE_JD_3IN1_ALARM_CO || item.mType == TYPE_JD_3IN1_FAULT_CO;
                break;
            case FILTER_TYPE_SMOKE:
                needFilter = item.mType == TYPE_JD_3IN1_ALARM_SMOKE || item.mType == TYPE_JD_3IN1_FAULT_SMOKE;
                break;
            default:
                break;
        }
        return needFilter;
    }

    /**
     * Looks up the filter label by position in R.array.mul3_his_filter; a negative or too-large
     * position falls back to index 0, the "all" entry, so position 9 on a four-entry array returns
     * the first label.
     */
    @Override
    public String getItemDesc(int position) {
        String[] items = ThemeManager.getStringArray(R.array.mul3_his_filter);
        return items[(position >= 0 && position < items.length) ? position : FILTER_TYPE_ALL];
    }

}
