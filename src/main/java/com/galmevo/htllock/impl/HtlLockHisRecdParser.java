/*
 * Turns the lock's history records into display text and list rows. parseHisItemDesc maps each of
 * the nine lock record types to a localized alarm string, building the unlock entry from the user
 * id packed in the record and the current device's user list. parseHisItemLv reuses that text and
 * adds a color and category per type. checkHisItem decides which records reach the superclass
 * check. Types without a constant here get their text and row from the superclass.
 */
package com.galmevo.htllock.impl;

import android.text.SpannableString;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.htllock.R;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.helper.HtlLockHelper;

public class HtlLockHisRecdParser extends CommMcbHisRecdParser {
    /**
     * Record type codes compared with mType; codes 1 and 4 have no constant, so a type-4 record,
     * for example, gets its text and row from the superclass.
     */
    public static final byte TYPE_FORCE_LOCK = 2;
    public static final byte TYPE_LOW_POWER = 3;
    public static final byte TYPE_LOCK_ONOFF = 5;
    public static final byte TYPE_DOOR_UNLOCK = 6;
    public static final byte TYPE_PWD_ERROR = 7;
    public static final byte TYPE_HIJACK = 8;
    public static final byte TYPE_MECHANICAL = 9;
    public static final byte TYPE_FINGER_ERROR = 10;
    public static final byte TYPE_CARD_ERROR = 11;

    /**
     * Cached lock device for the current handle; null until a lookup returns an HtlLockSlave.
     */
    private HtlLockSlave mHtlLockSlave;

    /**
     * Looks the device up by mHandle and replaces the cache only when it is an HtlLockSlave, so a
     * failed lookup keeps the previous slave; returns whether any slave is held.
     */
    private boolean refreshHtlLockSlave() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof HtlLockSlave) {
            mHtlLockSlave = (HtlLockSlave) baseDev;
        }
        return mHtlLockSlave != null;
    }

    @Override
    public void setHandle(int handle) {
        super.setHandle(handle);
        // The boolean result is ignored here; the unlock case below handles a null slave itself.
        refreshHtlLockSlave();
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem clibMcbHisRecdItem) {
        String langStr = "";
        switch (clibMcbHisRecdItem.mType) {
            case TYPE_FORCE_LOCK:
                langStr = ThemeManager.getString(R.string.hlck_pry_alarm);
                break;
            case TYPE_LOW_POWER:
                langStr = ThemeManager.getString(R.string.hlck_low_electric_alarm);
                break;
            case TYPE_LOCK_ONOFF:
                // The device lookup gives a copy of the device's data as it is now, so the slave is
                // looked up again for each record: user names and bindings change.
                refreshHtlLockSlave();

                // user create id: high byte from mValue, low byte from mExValue
                int userCreateHighId = (clibMcbHisRecdItem.mValue << 8) & 0xFF00;
                // Masking keeps only the low 8 bits, so a negative value such as -1 adds 0xFF
                // instead of spilling into the high byte; mValue 0x01 with mExValue 0x2A gives
                // 0x012A, which is 298.
                int userCreateLowId = clibMcbHisRecdItem.mExValue & 0xFF;
                // The combined id is narrowed to short and passed through
                // HtlLockHelper.getHtlLockCreateId together with the slave, which may still be
                // null here.
                short msgDataUserCreateId = HtlLockHelper.getHtlLockCreateId(mHtlLockSlave, (short) (userCreateHighId | userCreateLowId));
                // Without a slave the name comes from the id alone via parseLockTypeID; with one,
                // it is looked up among the slave's current user records. The unlock suffix is
                // appended in both cases.
                langStr = mHtlLockSlave == null ? HtlLockHelper.parseLockTypeID(msgDataUserCreateId)
                        : HtlLockHelper.getNameByCreateId(mHtlLockSlave.getUserManages(), msgDataUserCreateId);

                langStr = langStr + ThemeManager.getString(R.string.hlck_l12_unlock);
                break;
            case TYPE_DOOR_UNLOCK:
                langStr = ThemeManager.getString(R.string.hlck_not_lock_alarm);
                break;
            case TYPE_PWD_ERROR:
                langStr = ThemeManager.getString(R.string.hlck_error_pwd_alarm);
                break;
            case TYPE_HIJACK:
                langStr = ThemeManager.getString(R.string.hlck_rob_alarm);
                break;
            case TYPE_MECHANICAL:
                langStr = ThemeManager.getString(R.string.hlck_mechanical_lock_alarm);
                break;
            case TYPE_FINGER_ERROR:
                langStr = ThemeManager.getString(R.string.hlck_error_finger_alarm);
                break;
            case TYPE_CARD_ERROR:
                langStr = ThemeManager.getString(R.string.hlck_error_card_alarm);
                break;
            default:
                langStr = super.parseHisItemDesc(clibMcbHisRecdItem);
                break;
        }

        return langStr;
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem clibMcbHisRecdItem) {
        // Builds the row from the record's timestamp and the text from parseHisItemDesc, then
        // picks color and category by type.
        final HisRecordLvItemData listData = new HisRecordLvItemData(
                clibMcbHisRecdItem.mTimeStamp);
        SpannableString spJson = new SpannableString(parseHisItemDesc(clibMcbHisRecdItem));
        listData.itemDesc = spJson;
        switch (clibMcbHisRecdItem.mType) {
            // The seven alarm types share the yellow danger style.
            case TYPE_FORCE_LOCK:
            case TYPE_FINGER_ERROR:
            case TYPE_MECHANICAL:
            case TYPE_HIJACK:
            case TYPE_PWD_ERROR:
            case TYPE_DOOR_UNLOCK:
            case TYPE_CARD_ERROR:
                listData.setColorType(HisRecordLvItemData.DrawableColor.YELLOW);
                listData.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_danger);
                break;
            case TYPE_LOW_POWER:
                listData.setColorType(HisRecordLvItemData.DrawableColor.LIGHT_RED);
                listData.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_power);
                break;
            case TYPE_LOCK_ONOFF:
                listData.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
                listData.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_on);
                break;
            default:
                // Other types return the superclass row, so the object built above is discarded.
                return super.parseHisItemLv(clibMcbHisRecdItem);
        }
        return listData;
    }

    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem clibMcbHisRecdItem) {
        // Records stamped below 946656000 skip the type filter and go straight to the superclass
        // check.
        if(clibMcbHisRecdItem.mTimeStamp < 946656000) {
            return super.checkHisItem(clibMcbHisRecdItem);
        } else {
            // At or above that stamp only the nine types defined here reach the superclass check;
            // any other type, such as 4, returns null.
            if (clibMcbHisRecdItem.mType == TYPE_FORCE_LOCK
                    || clibMcbHisRecdItem.mType == TYPE_LOW_POWER
                    || clibMcbHisRecdItem.mType == TYPE_LOCK_ONOFF
                    || clibMcbHisRecdItem.mType == TYPE_DOOR_UNLOCK
                    || clibMcbHisRecdItem.mType == TYPE_PWD_ERROR
                    || clibMcbHisRecdItem.mType == TYPE_HIJACK
                    || clibMcbHisRecdItem.mType == TYPE_MECHANICAL
                    || clibMcbHisRecdItem.mType == TYPE_FINGER_ERROR
                    || clibMcbHisRecdItem.mType == TYPE_CARD_ERROR) {
                return super.checkHisItem(clibMcbHisRecdItem);
            } else {
                return null;
            }
        }
    }
}
