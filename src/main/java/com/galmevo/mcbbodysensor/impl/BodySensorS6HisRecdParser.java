/*
 * Applies the same mapping as BodySensorHisRecdParser to ClibTmGHisRecdItem records under
 * CommTmGHisRecdParser, reusing that class's type codes. Type 0 is a body detection. Type 2 is a
 * defense change, shown as off when mValue is 0 and as on otherwise. isFilterType and checkHisItem
 * accept only types 0, 2 and 3; the filter rejects any other type and the check drops it as null.
 * Types not handled in the row and text methods fall back to the parent.
 */
package com.galmevo.mcbbodysensor.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommTmGHisRecdParser;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.mcbbodysensor.R;

public class BodySensorS6HisRecdParser extends CommTmGHisRecdParser {
    public static final byte HC_TYPE_ALL = 0;

    /**
     * hcIdx is passed unchanged to the parent constructor.
     */
    public BodySensorS6HisRecdParser(int hcIdx) {
        super(hcIdx);
    }

    /**
     * filterType is never consulted; the result depends only on the record's type and is true for
     * types 0, 2 and 3.
     */
    @Override
    public boolean isFilterType(int filterType, ClibTmGHisRecdItem item) {
        switch (item.mType) {
            case BodySensorHisRecdParser.TYPE_DETECT_BODY:
            case BodySensorHisRecdParser.TYPE_INFRE_DEFENSE:
            case 3:
                return true;

            default:
                return false;
        }
    }

    /**
     * For type 0, the row gets the detection label and brown. For type 2, mValue 0 gives the
     * guard-off label in red and any nonzero value gives guard-on in blue. Each row takes the
     * record's timestamp; other types are built by the parent.
     */
    @Override
    public HisRecordLvItemData parseHisItemLv(ClibTmGHisRecdItem item) {
        HisRecordLvItemData lvItem;
        switch (item.mType) {
            case BodySensorHisRecdParser.TYPE_DETECT_BODY:
                lvItem = new HisRecordLvItemData(item.mTimeStamp);
                lvItem.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_detect);
                lvItem.itemDesc = new SpannableString(ThemeManager.getString(R.string.bdsr_his_body));
                lvItem.setColorType(HisRecordLvItemData.DrawableColor.BROWN);
                break;
            case BodySensorHisRecdParser.TYPE_INFRE_DEFENSE:
                lvItem = new HisRecordLvItemData(item.mTimeStamp);
                if (item.mValue == 0) {
                    lvItem.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_guard_off);
                    lvItem.itemDesc = new SpannableString(ThemeManager.getString(R.string.bdsr_his_defense_no));
                    lvItem.setColorType(HisRecordLvItemData.DrawableColor.RED);
                } else {
                    lvItem.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_guard_on);
                    lvItem.itemDesc = new SpannableString(ThemeManager.getString(R.string.bdsr_his_defense));
                    lvItem.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
                }
                break;
            default:
                lvItem = super.parseHisItemLv(item);
        }
        return lvItem;
    }

    /**
     * Returns an empty string for every option.
     */
    @Override
    public String getItemDesc(int option) {
        return "";
    }

    /**
     * For types 0 and 2, returns the same string used as itemDesc in parseHisItemLv, keeping the
     * list and the text in step.
     */
    @Override
    public String parseHisItemDesc(ClibTmGHisRecdItem item) {
        String desc;
        switch (item.mType) {
            case BodySensorHisRecdParser.TYPE_DETECT_BODY:
                desc = ThemeManager.getString(R.string.bdsr_his_body);
                break;
            case BodySensorHisRecdParser.TYPE_INFRE_DEFENSE:
                if (item.mValue == 0) {
                    desc = ThemeManager.getString(R.string.bdsr_his_defense_no);
                } else {
                    desc = ThemeManager.getString(R.string.bdsr_his_defense);
                }
                break;
            default:
                desc = super.parseHisItemDesc(item);
        }
        return desc;
    }

    /**
     * Uses the same type set as isFilterType: 0, 2 and 3 go on to the parent's check, and anything
     * else returns null.
     */
    @Override
    public ClibTmGHisRecdItem checkHisItem(ClibTmGHisRecdItem item) {
        switch (item.mType) {
            case BodySensorHisRecdParser.TYPE_DETECT_BODY:
            case BodySensorHisRecdParser.TYPE_INFRE_DEFENSE:
            case 3:
                return super.checkHisItem(item);

            default:
                return null;
        }
    }
}
