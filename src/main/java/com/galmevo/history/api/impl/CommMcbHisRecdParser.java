/*
 * Maps Mcb history records to display text, a background color and a list-row item, keyed on the
 * record's mType. Only types 1 and 3 are recognised; any other type gives null, 0 or null.
 * checkHisItem marks timestamps that are too small with -1, changing the record in place.
 */
package com.galmevo.history.api.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;

/**
 * Mcb通用的的历史记录解析器实现
 */
public class CommMcbHisRecdParser implements IHisRecdParser<ClibMcbHisRecdItem> {

    /**
     * Set through setHandle; no method shown here reads it.
     */
    protected int mHandle = 0;

    public void setHandle(int handle) {
        mHandle = handle;
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        String result = null;
        int type = item.mType;
        // Type 1 gives the vibrate text and type 3 the low-power text; any other type gives null.
        switch (type){
            case 1:
                result = ThemeManager.getString(R.string.hsry_comm_vibrate);
                break;

            case 3:
                result = ThemeManager.getString(R.string.hsry_comm_low_power);
                break;

            default:
                break;
        }
        return result;
    }

    @Override
    public int getBgColor(ClibMcbHisRecdItem item) {
        int type = item.mType;
        // Stays 0 for any unrecognised type, and callers get that 0 back as the color.
        int bg = 0;
        switch (type) {
            case 1:
                bg = ThemeManager.getColor(R.color.comm_yellow);
                break;

            case 3:
                bg = ThemeManager.getColor(R.color.comm_rose_red);
                break;

            default:
                break;
        }
        return bg;
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
        int type = item.mType;
        HisRecordLvItemData ret = null;
        // Types 1 and 3 build a row with a matching color, category text and description. Any
        // other type returns null, which parseFilterData2UI stores unchanged as a child's
        // itemData.
        switch (type) {
            case 1:
                ret = new HisRecordLvItemData(item.mTimeStamp);
                ret.setColorType(HisRecordLvItemData.DrawableColor.YELLOW);
                ret.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_danger);
                ret.itemDesc = new SpannableString(ThemeManager.getString(R.string.hsry_comm_vibrate));
                break;

            case 3:
                ret = new HisRecordLvItemData(item.mTimeStamp);
                ret.setColorType(HisRecordLvItemData.DrawableColor.LIGHT_RED);
                ret.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_power);
                ret.itemDesc = new SpannableString(ThemeManager.getString(R.string.hsry_comm_low_power));
                break;

            default:
                break;
        }
        return ret;
    }

    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem item) {
        // Changes the record in place and returns the same object, never null. A timestamp below
        // 946656000 becomes -1, and mValid is left as it was.
        if (item.mTimeStamp < 946656000) {
            item.mTimeStamp = -1;
        }
        return item;
    }
}
