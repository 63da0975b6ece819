/*
 * Adapts the common history record parser to door magnet records, keyed on each item's mType and
 * mValue. checkHisItem passes only types 0, 1 and 3 on to the superclass check, and any other type
 * yields null. Type 0 is the open or close record, where mValue 1 means open and any other value
 * means closed; it gets its own text, background colour and list entry. Type 3 gets a low power
 * text, and every other case uses the superclass result.
 */
package com.galmevo.mcbdoormagnet.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.mcbdoormagnet.R;

/**
 * description： 门磁设备历史记录解析类
 */
public class DoorMagnetHisRecdParser extends CommMcbHisRecdParser {

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        String desc;
        switch (item.mType) {
            // 门磁开合记录
            case 0:
                desc = item.mValue == 1 ? ThemeManager.getString(R.string.drmg_his_door_open) : ThemeManager.getString(R.string.drmg_his_door_close);
                break;

            // 低电量记录
            case 3:
                desc = ThemeManager.getString(R.string.drmg_his_power_low);
                break;

            default:
                desc = super.parseHisItemDesc(item);
                break;
        }
        return desc;
    }

    /**
     * Example: a type 0 item with mValue 1 gets the red colour, and with mValue 0 the blue one.
     * Any other type uses the superclass colour.
     */
    @Override
    public int getBgColor(ClibMcbHisRecdItem item) {
        return item.mType != 0 ? super.getBgColor(item)
                :  (item.mValue == 1 ? ThemeManager.getColor(R.color.drmg_his_recd_red) : ThemeManager.getColor(R.color.drmg_his_recd_blue));
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
        // The item built here from the timestamp is replaced by the superclass result for any type
        // other than 0.
        HisRecordLvItemData HisLvItem = new HisRecordLvItemData(item.mTimeStamp);
        switch (item.mType) {
            // 门磁开合记录
            case 0:
                if (item.mValue == 1) {
                    HisLvItem.setColorType(HisRecordLvItemData.DrawableColor.LIGHT_RED);
                    HisLvItem.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_on);
                    HisLvItem.itemDesc = new SpannableString(ThemeManager.getString(R.string.drmg_door_open));
                } else {
                    HisLvItem.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
                    HisLvItem.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_off);
                    HisLvItem.itemDesc = new SpannableString(ThemeManager.getString(R.string.drmg_door_close));
                }
                break;

            default:
                HisLvItem = super.parseHisItemLv(item);
                break;
        }
        return HisLvItem;
    }

    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem item) {
        switch (item.mType) {
            case 0:
            case 1:
            case 3:
                break;

            default:
                return null;
        }
        return super.checkHisItem(item);
    }
}
