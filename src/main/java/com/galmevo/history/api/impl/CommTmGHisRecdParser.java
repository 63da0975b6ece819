/*
 * Abstract base for time-temperature-curve history parsers, mapping a record's mType to display
 * text, a background color and a list-row item. Only types 1 and 3 are recognised; any other type
 * gives null, 0 or null. The handle passed to the constructor is kept in mHandle for subclasses.
 */
package com.galmevo.history.api.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.history.api.IHisRecdTmGParser;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;

/**
 * 有时温度曲线通用的的历史记录解析器
 */
public abstract class CommTmGHisRecdParser implements IHisRecdTmGParser {
    /**
     * Equal to 0 and not read by any method in this class.
     */
    public static final byte HC_TYPE_ALL = 0;
    protected int mHandle = 0;

    public CommTmGHisRecdParser(int handle) {
        mHandle = handle;
    }

    @Override
    public String parseHisItemDesc(ClibTmGHisRecdItem item) {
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
    public int getBgColor(ClibTmGHisRecdItem item) {
        int type = item.mType;
        // Returns 0 for any unrecognised type.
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
    public HisRecordLvItemData parseHisItemLv(ClibTmGHisRecdItem item) {
        int type = item.mType;
        HisRecordLvItemData ret = null;
        // Type 1 gives a yellow danger row and type 3 a light-red power row, both carrying the
        // record's timestamp; other types return null.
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
    public ClibTmGHisRecdItem checkHisItem(ClibTmGHisRecdItem item) {
        // Changes and returns the same record, never null. Timestamps below 946656000 become -1,
        // and mValid is left as it was, so this check alone does not make parseFilterData2UI drop
        // the record.
        if (item.mTimeStamp < 946656000) {
            item.mTimeStamp = -1;
        }
        return item;
    }
}
