/*
 * Turns body-sensor history records into list rows and plain text. Type 0 is a body detection.
 * Type 2 is a defense change, shown as off when mValue is 0 and as on for any other value. All
 * other types go to CommMcbHisRecdParser. checkHisItem admits only types 0, 2 and 3, passing them
 * to the parent's check and returning null for the rest.
 */
package com.galmevo.mcbbodysensor.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.mcbbodysensor.R;

public class BodySensorHisRecdParser extends CommMcbHisRecdParser {
    /**
     * Record type codes matched against mType; BodySensorS6HisRecdParser uses them too.
     */
    public static final int TYPE_DETECT_BODY = 0;
    public static final int TYPE_INFRE_DEFENSE = 2;

    /**
     * Each handled case builds a row stamped with the record's timestamp, plus a type label, a
     * description and a colour. For type 2, an mValue of 0 gives the guard-off label in red, and
     * any nonzero value gives the guard-on label in blue.
     */
    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
        HisRecordLvItemData lvItem;
        switch (item.mType) {
            case TYPE_DETECT_BODY:
                lvItem = new HisRecordLvItemData(item.mTimeStamp);
                lvItem.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_detect);
                lvItem.itemDesc = new SpannableString(ThemeManager.getString(R.string.bdsr_his_body));
                lvItem.setColorType(HisRecordLvItemData.DrawableColor.BROWN);
                break;
            case TYPE_INFRE_DEFENSE:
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
     * For types 0 and 2, returns the same string that parseHisItemLv puts in itemDesc, so the list
     * row and the standalone text agree.
     */
    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        String desc;
        switch (item.mType) {
            case TYPE_DETECT_BODY:
                desc = ThemeManager.getString(R.string.bdsr_his_body);
                break;
            case TYPE_INFRE_DEFENSE:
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
     * Type 3 passes this check, but its row and text come from the parent. Returning null drops a
     * record of any other type.
     */
    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem item) {
        switch (item.mType) {
            case TYPE_DETECT_BODY:
            case TYPE_INFRE_DEFENSE:
            case 3:
                return super.checkHisItem(item);
            default:
                return null;
        }
    }
}
