/*
 * Turns Wukong history records into display text and list-row data. checkHisItem acts as a filter:
 * it keeps only known trigger types and resets timestamps that are too early, and returns null for
 * everything else. The two parse methods build text from the same pair of static helpers:
 * getStateDesc describes the power, mode and temperature, and getDevTypeMsg names what triggered
 * the change. The trigger type also picks the row's color.
 */
package com.galmevo.wukong.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wukong.R;
import com.galmevo.wukong.data.ClibWukongHisRecdItem;

/**
 * 悟空历史记录解析对象。
 *
 */
public class WukongHisRecdParser implements IHisRecdParser<ClibWukongHisRecdItem> {
    @Override
    public String parseHisItemDesc(ClibWukongHisRecdItem item) {
        StringBuilder builder = new StringBuilder();
        // The result has the state text, then two spaces, then the trigger label; an unknown type
        // leaves the label empty after the spaces.
        builder.append(getStateDesc(item.mOnOff, item.mMode, item.mTemp));
        // 追加设备类型描述
        builder.append("  ").append(getDevTypeMsg(item.mType));
        return builder.toString();
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibWukongHisRecdItem item) {
        // The row is keyed by the raw timestamp. Its time line formats that same value as HH:mm:ss
        // and adds the trigger label.
        HisRecordLvItemData lvItemData = new HisRecordLvItemData(item.mTimeStamp);
        // 时间 + 触发类型
        lvItemData.itemTimeStamp = new SpannableString(
                (SysUtils.Time.getFormatTime("HH:mm:ss", item.mTimeStamp)
                        + " " + getDevTypeMsg(item.mType)));
        // The type text says only whether the record turned the device on or off; mode and
        // temperature go into itemDesc below.
        String desc = ThemeManager.getString(
                item.mOnOff ? R.string.hsry_desc_on : R.string.hsry_desc_off);
        lvItemData.itemTypeDesc = desc;
        // 类型对应的颜色
        lvItemData.setColorType(getDevTypeDrawableRid(item));
        // 描述开关/模式/温度
        lvItemData.itemDesc = new SpannableString(getStateDesc(item.mOnOff, item.mMode, item.mTemp));
        return lvItemData;
    }

    @Override
    public ClibWukongHisRecdItem checkHisItem(ClibWukongHisRecdItem item) {
        // Types 11 through 21 and 23 are kept, and every other type, including 22, gives null.
        // Kept items are changed in place and returned.
        switch (item.mType) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 23:
                // 早于2000年的时间视为非法时间,置为-1
                if (item.mTimeStamp < 946656000) {
                    item.mTimeStamp = -1;
                }
                return item;

            default:
                break;
        }
        return null;
    }

    @Override
    public int getBgColor(ClibWukongHisRecdItem item) {
        // The same value, -1, is returned for every item.
        return -1;
    }

    private HisRecordLvItemData.DrawableColor getDevTypeDrawableRid(ClibWukongHisRecdItem item) {
        // Types 12 and 13 share violet, 20 and 21 share light green, and 19 and 23 share deep
        // blue. Any type not listed gets black.
        switch (item.mType) {
            case 11:
                return HisRecordLvItemData.DrawableColor.YELLOW;

            case 12:
            case 13:
                return HisRecordLvItemData.DrawableColor.VIOLET;

            case 14:
                return HisRecordLvItemData.DrawableColor.GREEN;

            case 15:
                return HisRecordLvItemData.DrawableColor.LIGHT_YELLOW;

            case 16:
                return HisRecordLvItemData.DrawableColor.WHITE;

            case 17:
                return HisRecordLvItemData.DrawableColor.BROWN;

            case 18:
                return HisRecordLvItemData.DrawableColor.BLUE;

            case 20:
            case 21:
                return HisRecordLvItemData.DrawableColor.LIGHT_GREEN;

            case 19:
            case 23:
                return HisRecordLvItemData.DrawableColor.DEEP_BLUE;

            default:
                break;
        }
        return HisRecordLvItemData.DrawableColor.BLACK;
    }

    public static String getDevTypeMsg(byte type) {
        // An unlisted type returns this empty label. Types 19 and 23 share the linkage label.
        String text = "";

        switch (type) {
            case 11:
                text = ThemeManager.getString(R.string.wukg_alarm_timer);
                break;

            case 12:
                text = ThemeManager.getString(R.string.wukg_alarm_remote);
                break;

            case 13:
                text = ThemeManager.getString(R.string.wukg_alarm_smart_temp);
                break;

            case 15:
                text = ThemeManager.getString(R.string.wukg_alarm_smart_off);
                break;

            case 16:
                text = ThemeManager.getString(R.string.wukg_alarm_smart_on);
                break;

            case 14:
                text = ThemeManager.getString(R.string.wukg_alarm_smart_curve);
                break;

            case 17:
                text = ThemeManager.getString(R.string.wukg_alarm_recover_state);
                break;

            case 18:
                text = ThemeManager.getString(R.string.wukg_alarm_client_phone);
                break;

            case 19:
            case 23:
                text = ThemeManager.getString(R.string.wukg_alarm_linkage);
                break;

            case 20:
                text = ThemeManager.getString(R.string.wukg_alarm_current_detect);
                break;

            case 21:
                text = ThemeManager.getString(R.string.wukg_alarm_cloud);
                break;

            default:
                break;
        }

        return text;
    }

    public static String getStateDesc(boolean isOn, byte mode, byte temp) {
        StringBuilder builder = new StringBuilder();
        // When off, only the power-off text is returned. When on, the text is power-on, a
        // separator, the mode, another separator, then the temperature. For example, mode 4 with
        // temp 26 gives power-on, separator, heating, separator, then the text getCentTempDesc
        // makes for 26.
        if (isOn) {
            builder.append(ThemeManager.getString(R.string.cmac_power_on));
            builder.append(ThemeManager.getString(R.string.wukg_alarm_separate));
            switch (mode) {
                case 1: { // 制冷模式
                    builder.append(ThemeManager.getString(R.string.cmac_mode_cold));
                    break;
                }

                case 3: { // 风模式
                    builder.append(ThemeManager.getString(R.string.cmac_mode_wind));
                    break;
                }

                case 0: { // 自动模式
                    builder.append(ThemeManager.getString(R.string.cmac_mode_auto));
                    break;
                }

                case 4: { // 制热模式
                    builder.append(ThemeManager.getString(R.string.cmac_mode_hot));
                    break;
                }

                case 2: { // 除湿模式
                    builder.append(ThemeManager.getString(R.string.cmac_mode_hum));
                    break;
                }

                // An unknown mode adds no text, so the two separators end up next to each other.
                default:
                    break;
            }
            builder.append(ThemeManager.getString(R.string.wukg_alarm_separate));
            builder.append(UiUtils.TempHum.getCentTempDesc(temp));
        } else {
            builder.append(ThemeManager.getString(R.string.cmac_power_off));
        }

        return builder.toString();
    }
}
