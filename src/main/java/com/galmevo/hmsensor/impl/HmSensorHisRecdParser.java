/*
 * Turns sensor history records into list rows, plain descriptions and background colours. Records
 * are keyed by mType, with types 0, 1 and 3 handled here and a value of 1 or 0 picking between the
 * two states of each type. checkHisItem discards every other type, and handled types carrying any
 * other value fall through to the common parser, except for colours.
 */
package com.galmevo.hmsensor.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.hmsensor.R;

/**
 * 历史记录类型：0 报警，1 暂停报警，3 电量
 */
public class HmSensorHisRecdParser extends CommMcbHisRecdParser {
    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
        // Each handled type and value pair gets its own title, description and colour; for example
        // type 1 with value 1 yields the pause-alarm row in violet, while type 1 with value 2
        // drops to super.parseHisItemLv.
        switch (item.mType) {
            case 0:
                if (1 == item.mValue){
                    // Every branch keeps the record's timestamp; only the texts and colour type
                    // differ.
                    HisRecordLvItemData lvitem = new HisRecordLvItemData(item.mTimeStamp);
                    lvitem.itemTypeDesc = ThemeManager
                            .getString(R.string.hmsr_history_alarm_title);
                    lvitem.itemDesc = new SpannableString(ThemeManager
                            .getString(R.string.hmsr_history_alarm_desc));
                    lvitem.setColorType(HisRecordLvItemData.DrawableColor.RED);

                    return lvitem;
                } else if (item.mValue == 0){
                    HisRecordLvItemData lvitem = new HisRecordLvItemData(item.mTimeStamp);
                    lvitem.itemTypeDesc = ThemeManager
                            .getString(R.string.hmsr_history_safe_title);
                    lvitem.itemDesc = new SpannableString(ThemeManager
                            .getString(R.string.hmsr_history_safe_desc));
                    lvitem.setColorType(HisRecordLvItemData.DrawableColor.LIGHT_RED);

                    return lvitem;
                }
                break;
            case 1:
                if (1 == item.mValue){
                    HisRecordLvItemData lvitem = new HisRecordLvItemData(item.mTimeStamp);
                    lvitem.itemTypeDesc = ThemeManager
                            .getString(R.string.hmsr_history_pause_alarm_title);
                    lvitem.itemDesc = new SpannableString(ThemeManager
                            .getString(R.string.hmsr_history_pause_alarm_desc));
                    lvitem.setColorType(HisRecordLvItemData.DrawableColor.VIOLET);

                    return lvitem;
                } else if (item.mValue == 0){
                    HisRecordLvItemData lvitem = new HisRecordLvItemData(item.mTimeStamp);
                    lvitem.itemTypeDesc = ThemeManager
                            .getString(R.string.hmsr_history_pause_alarm_cancel_title);
                    lvitem.itemDesc = new SpannableString(ThemeManager
                            .getString(R.string.hmsr_history_pause_alarm_cancel_desc));
                    lvitem.setColorType(HisRecordLvItemData.DrawableColor.BLUE);

                    return lvitem;
                }
                break;
            case 3:
                if (1 == item.mValue){
                    HisRecordLvItemData lvitem = new HisRecordLvItemData(item.mTimeStamp);
                    lvitem.itemTypeDesc = ThemeManager
                            .getString(R.string.hmsr_history_pause_battery_low_title);
                    lvitem.itemDesc = new SpannableString(ThemeManager
                            .getString(R.string.hmsr_history_pause_battery_low_desc));
                    lvitem.setColorType(HisRecordLvItemData.DrawableColor.RED);

                    return lvitem;
                } else if (item.mValue == 0){
                    HisRecordLvItemData lvitem = new HisRecordLvItemData(item.mTimeStamp);
                    lvitem.itemTypeDesc = ThemeManager
                            .getString(R.string.hmsr_history_pause_battery_normal_title);
                    lvitem.itemDesc = new SpannableString(ThemeManager
                            .getString(R.string.hmsr_history_pause_battery_normal_desc));
                    lvitem.setColorType(HisRecordLvItemData.DrawableColor.YELLOW);

                    return lvitem;
                }
                break;
            default:
                break;
        }

        // Reached for unhandled types and for handled types whose value is neither 0 nor 1.
        return super.parseHisItemLv(item);
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        // Uses the same description strings as parseHisItemLv, so the list row and the plain text
        // agree for each pair.
        switch (item.mType) {
            case 0:
                if (1 == item.mValue){
                    return ThemeManager
                            .getString(R.string.hmsr_history_alarm_desc);
                } else if (item.mValue == 0){
                    return ThemeManager
                            .getString(R.string.hmsr_history_safe_desc);
                }
                break;
            case 1:
                if (1 == item.mValue){
                   return ThemeManager
                            .getString(R.string.hmsr_history_pause_alarm_desc);
                } else if (item.mValue == 0){
                    return ThemeManager
                            .getString(R.string.hmsr_history_pause_alarm_cancel_desc);
                }
                break;
            case 3:
                if (1 == item.mValue){
                   return ThemeManager
                            .getString(R.string.hmsr_history_pause_battery_low_desc);
                } else if (item.mValue == 0){
                    return ThemeManager
                            .getString(R.string.hmsr_history_pause_battery_normal_desc);
                }
                break;
            default:
                break;
        }

        // Unmatched pairs get the common description.
        return super.parseHisItemDesc(item);
    }

    @Override
    public int getBgColor(ClibMcbHisRecdItem item) {
        // 默认报警
        int color = ThemeManager.getColor(R.color.hmsr_his_alarm_color);
        switch (item.mType) {
            case 0:
                if (1 == item.mValue){
                    color = ThemeManager.getColor(R.color.hmsr_his_alarm_color);
                } else if (item.mValue == 0){
                    color = ThemeManager.getColor(R.color.hmsr_his_safe_color);
                }
                break;
            case 1:
                if (1 == item.mValue){
                    color = ThemeManager.getColor(R.color.hmsr_his_alarm_pause_color);
                } else if (item.mValue == 0){
                    color = ThemeManager.getColor(R.color.hmsr_his_alarm_pause_cancel_color);
                }
                break;
            case 3:
                if (1 == item.mValue){
                    color = ThemeManager.getColor(R.color.hmsr_his_battery_low_color);
                } else if (item.mValue == 0){
                    color = ThemeManager.getColor(R.color.hmsr_his_battery_normal_color);
                }
                break;
            default:
                // Only types outside 0, 1 and 3 take the superclass colour.
                color = super.getBgColor(item);
                break;
        }
        return color;
    }

    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem item) {
        // Types 0, 1 and 3 still go through the common check and its result is returned as is; any
        // other type yields null here.
        switch (item.mType) {
            case 0:
            case 1:
            case 3:
                return super.checkHisItem(item);
            default:
                break;
        }

        return null;
    }

}
