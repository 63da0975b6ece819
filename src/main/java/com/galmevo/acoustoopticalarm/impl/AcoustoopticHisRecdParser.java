/*
 * Turns a device's history records into list rows, description text and background colors. Type 1
 * (alarm) and type 2 (indicator light) are handled here, and other cases go to
 * CommMcbHisRecdParser. checkHisItem is the filter: only types 1 and 2 reach the base check, and
 * every other type is dropped as null. In each method an mValue of 1 or 0 picks the title,
 * description and color for the type. The three parse methods repeat the same type/value mapping,
 * so a change to one has to be mirrored in the others.
 */
package com.galmevo.acoustoopticalarm.impl;

import android.text.SpannableString;

import com.galmevo.acoustoopticalarm.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;

public class AcoustoopticHisRecdParser extends CommMcbHisRecdParser {
    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem item) {
        // For example, a record with mType 3 returns null here whatever the base class would
        // decide.
        switch (item.mType) {
            case 1:
            case 2:
                return super.checkHisItem(item);
            default:
                return null;
        }
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
        switch (item.mType) {
            case 1:
                // 0：报警停止，1：报警开始
                if (1 == item.mValue) {
                    // The row keeps the record's own timestamp. Alarm start uses RED and alarm
                    // stop uses YELLOW, so the two events look different in the list.
                    HisRecordLvItemData data = new HisRecordLvItemData(item.mTimeStamp);
                    data.itemTypeDesc = ThemeManager.getString(R.string.atal_history_alarm_start_title);
                    data.itemDesc = new SpannableString(ThemeManager.getString(R.string.atal_history_alarm_start_desc));
                    data.setColorType(HisRecordLvItemData.DrawableColor.RED);
                    return data;
                } else if (0 == item.mValue) {
                    HisRecordLvItemData data = new HisRecordLvItemData(item.mTimeStamp);
                    data.itemTypeDesc = ThemeManager.getString(R.string.atal_history_alarm_stop_title);
                    data.itemDesc = new SpannableString(ThemeManager.getString(R.string.atal_history_alarm_stop_desc));
                    data.setColorType(HisRecordLvItemData.DrawableColor.YELLOW);
                    return data;
                }
                // A type-1 value other than 0 or 1 leaves the switch and is parsed by the base
                // class.
                break;
            case 2:
                // 0：指示灯关，1：指示灯开
                if (1 == item.mValue) {
                    // Light on is shown as LIGHT_RED and light off as BLUE, which keeps light
                    // events apart from the alarm colors.
                    HisRecordLvItemData data = new HisRecordLvItemData(item.mTimeStamp);
                    data.itemTypeDesc = ThemeManager.getString(R.string.atal_history_light_on_title);
                    data.itemDesc = new SpannableString(ThemeManager.getString(R.string.atal_history_light_on_desc));
                    data.setColorType(HisRecordLvItemData.DrawableColor.LIGHT_RED);
                    return data;
                } else if (0 == item.mValue) {
                    HisRecordLvItemData data = new HisRecordLvItemData(item.mTimeStamp);
                    data.itemTypeDesc = ThemeManager.getString(R.string.atal_history_light_off_title);
                    data.itemDesc = new SpannableString(ThemeManager.getString(R.string.atal_history_light_off_desc));
                    data.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
                    return data;
                }
                break;
            default:
                break;
        }
        // This is reached when the type is not 1 or 2, or when the value is neither 0 nor 1.
        return super.parseHisItemLv(item);
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        // These are the same strings used for itemDesc in parseHisItemLv, so the plain-text
        // description matches the row.
        switch (item.mType) {
            case 1:
                // 0：报警停止，1：报警开始
                if (1 == item.mValue) {
                    return ThemeManager.getString(R.string.atal_history_alarm_start_desc);

                } else if (0 == item.mValue) {
                    return ThemeManager.getString(R.string.atal_history_alarm_stop_desc);
                }
                break;
            case 2:
                // 0：指示灯关，1：指示灯开
                if (1 == item.mValue) {
                    return ThemeManager.getString(R.string.atal_history_light_on_desc);
                } else if (0 == item.mValue) {
                    return ThemeManager.getString(R.string.atal_history_light_off_desc);
                }
                break;
            default:
                break;
        }
        return super.parseHisItemDesc(item);
    }

    @Override
    public int getBgColor(ClibMcbHisRecdItem item) {
        // This preset is the fallback for types 1 and 2 when the value is outside 0 and 1, unlike
        // the other methods, which defer to the base class. For example, type 2 with value 5 gets
        // atal_his_alarm_start_color.
        int color = ThemeManager.getColor(R.color.atal_his_alarm_start_color);
        switch (item.mType) {
            case 1:
                // 0：报警停止，1：报警开始
                if (1 == item.mValue) {
                    color = ThemeManager.getColor(R.color.atal_his_alarm_start_color);
                } else if (0 == item.mValue) {
                    color = ThemeManager.getColor(R.color.atal_his_alarm_stop_color);
                }
                break;
            case 2:
                // 0：灯关，1：灯开
                if (1 == item.mValue) {
                    color = ThemeManager.getColor(R.color.atal_his_light_on_color);
                } else if (0 == item.mValue) {
                    color = ThemeManager.getColor(R.color.atal_his_light_off_color);
                }
                break;
            default:
                // Only types other than 1 and 2 take their color from the base class.
                color = super.getBgColor(item);
        }
        return color;
    }
}
