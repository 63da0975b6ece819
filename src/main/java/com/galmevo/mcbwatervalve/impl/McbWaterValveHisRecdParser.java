/*
 * Turns a water valve's timed history records into list text. Only on/off events with a value of 1
 * or 0 pass checkHisItem and isFilterType, and checkHisItem returns null for every other record.
 * For on/off events, parseHisItemLv builds a row with an on/off label and colour, an HH:mm:ss time
 * followed by the source of the action, and a description from parseHisItemDesc. Other record
 * types go to the base parser.
 */
package com.galmevo.mcbwatervalve.impl;

import android.graphics.Color;
import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommTmGHisRecdParser;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.mcbwatervalve.R;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbWaterValveHisRecdParser extends CommTmGHisRecdParser {
    private static final int EXT_VALUE_APP     = 0;  // app控制
    private static final int EXT_VALUE_TIMER   = 1;  // 定时器控制
    private static final int EXT_VALUE_BUTTON  = 2;  // 物理按钮
    private static final int EXT_VALUE_FINISH  = 3;  // 完成动作
    private static final int EXT_TYPE_ONOFF =1; //标识开关事件
    public McbWaterValveHisRecdParser(int mHisType) {
        super(mHisType);
    }

    @Override
    public String parseHisItemDesc(ClibTmGHisRecdItem item) {
        if (item.mExType == EXT_TYPE_ONOFF) {
            // Any value other than 1 is described as off here, while checkHisItem admits only 0
            // and 1.
            String desc = (item.mValue == 1) ?
                    ThemeManager.getString(R.string.mwvl_his_valve_on) :
                    ThemeManager.getString(R.string.mwvl_his_valve_off);
            if (!SysUtils.Text.isEmpty(desc)) {
                // The source label is appended only when isFromHistorySet() is true;
                // parseHisItemLv already puts the source beside the time.
                return item.isFromHistorySet() ? desc + getDevTypeMsg(item.mExValue) : desc;
            }
        }

        return super.parseHisItemDesc(item);
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibTmGHisRecdItem item) {
        HisRecordLvItemData hisDataItem = new HisRecordLvItemData(item.mTimeStamp);
        if (item.mExType == EXT_TYPE_ONOFF) {
            if (item.mValue == 1) {
                hisDataItem.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_on);
                hisDataItem.setColorType(HisRecordLvItemData.DrawableColor.VIOLET);
            } else if (item.mValue == 0) {
                hisDataItem.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_off);
                hisDataItem.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
            }
            hisDataItem.itemTimeStamp = new SpannableString(SysUtils.Time.getFormatTime(
                    "HH:mm:ss", item.mTimeStamp) + " " + getDevTypeMsg(item.mExValue));
            hisDataItem.itemDesc = new SpannableString(parseHisItemDesc(item));
        } else {
            // Records that are not on/off events use the base parser's row, and the row built
            // above is discarded.
            hisDataItem =  super.parseHisItemLv(item);
        }

        return hisDataItem;
    }

    /**
     * Maps mExValue to what triggered the action; values outside 0 to 3 give an empty string, so
     * nothing visible is appended.
     */
    private String getDevTypeMsg(int exType) {
        String msg = "";
        switch (exType) {
            case EXT_VALUE_APP:
                msg = ThemeManager.getString(R.string.mwvl_his_valve_type_app);
                break;

            case EXT_VALUE_TIMER:
                msg = ThemeManager.getString(R.string.mwvl_his_valve_type_timer);
                break;
            case EXT_VALUE_BUTTON:
                msg = ThemeManager.getString(R.string.mwvl_his_valve_type_button);
                break;
            case EXT_VALUE_FINISH:
                msg = ThemeManager.getString(R.string.mwvl_his_valve_type_finish);
                break;
            default:break;

        }

        return msg;
    }

    @Override
    public ClibTmGHisRecdItem checkHisItem(ClibTmGHisRecdItem item) {
        // Returning null rejects the record, and accepted records still go through the base check.
        if (item.mExType == EXT_TYPE_ONOFF && (item.mValue == 1 || item.mValue == 0)) {
            return super.checkHisItem(item);
        }

        return null;
    }

    @Override
    public String getItemDesc(int type) {
        return "";
    }

    @Override
    public boolean isFilterType(int type, ClibTmGHisRecdItem item) {
        if (item.mExType == EXT_TYPE_ONOFF) {
            if (item.mValue == 1 || item.mValue == 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getBgColor(ClibTmGHisRecdItem item) {
        // Every record gets a white background, whatever its type or value.
        return Color.WHITE;
    }
}
