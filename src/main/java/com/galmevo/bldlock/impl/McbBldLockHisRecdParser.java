/*
 * Turns raw history records of the lock into description text, a background colour and list-row
 * data. The first byte of mCurve selects the record type, read unsigned. Opening methods, the app,
 * and alarms get lock-specific handling, and any other type falls back to the parent parser.
 * checkHisItem passes only those known types on to the parent check and drops the rest. setHandle
 * caches the lock device, which parseHisItemDesc uses to turn user ids into names, so it should be
 * set before records are parsed.
 */
package com.galmevo.bldlock.impl;

import android.text.SpannableString;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbBldLockHisRecdParser extends CommMcbHisRecdParser {
    /**
     * 锁报警：前后撬动
     */
    public static final byte TYPE_ALARM_TEAR = 0x01;
    /**
     * 锁报警：非法入侵
     */
    public static final byte TYPE_ALARM_ILLEGAL = 0x02;
    /**
     * 锁报警：低电量
     */
    public static final byte TYPE_ALARM_LOW_POWER = 0x03;
    /**
     * 锁报警：胁迫报警
     */
    public static final byte TYPE_ALARM_COERCION = 0x04;
    /**
     * 锁报警：强拆报警
     */
    public static final byte TYPE_ALARM_FORCE = 0x05;
    /**
     * 锁报警：门开未关
     */
    public static final byte TYPE_ALARM_UNCLOSE = 0x07;
    /**
     * 锁报警：门未开
     */
    public static final byte TYPE_ALARM_UNLOCK = 0x06;
    /**
     * 锁报警：内部有人未关锁
     */
    public static final byte TYPE_ALARM_HAVE_BODY = 0x08;
    /**
     * 锁报警：内部将机械钥匙反锁
     */
    public static final byte TYPE_ALARM_UNKEY = 0x09;
    /**
     * 锁报警：门开关锁报警
     */
    public static final byte TYPE_ALARM_OPEN_LOCK = 0x0A;
    /**
     * 锁报警：密码/指纹连续输错
     */
    public static final byte TYPE_ALARM_ERROR = 0x0B;
    /**
     * 锁报警：异常开门
     */
    public static final byte TYPE_ALARM_OPEN = 0x0C;

    /**
     * Record-type codes are compared with the unsigned first byte. A stored byte of -118 therefore
     * still matches TYPE_LOCK_APP (0x8A = 138).
     */
    public static final int TYPE_LOCK_ALARM = 0x11;
    public static final int TYPE_LOCK_FINGER = 0x0B;
    public static final int TYPE_LOCK_PASSWORD = 0x0C;
    public static final int TYPE_LOCK_CARD = 0x0E;
    public static final int TYPE_LOCK_REMOTE = 0x12;
    public static final int TYPE_LOCK_KEY = 0x2A;
    public static final int TYPE_LOCK_APP = 0x8A;

    /**
     * The field is only assigned when the handle resolves to a McbBldLockSlave. In every other
     * case it keeps its previous value, which may be null.
     */
    private McbBldLockSlave mMcbHmLockSlave;

    @Override
    public void setHandle(int handle) {
        super.setHandle(handle);
        refreshLockSlave();
    }

    private void refreshLockSlave() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof McbBldLockSlave) {
            mMcbHmLockSlave = (McbBldLockSlave) baseDev;
        }
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        // Descriptions need at least four bytes. A null or shorter curve returns null without
        // asking the parent, while the other methods here need only one byte.
        if (item.mCurve != null && item.mCurve.length > 3) {
            switch (getHisRecdType(item.mCurve[0])) {
                case TYPE_LOCK_FINGER:
                case TYPE_LOCK_PASSWORD:
                case TYPE_LOCK_CARD:
                case TYPE_LOCK_REMOTE:
                case TYPE_LOCK_KEY:
                    // The id is built big-endian from bytes 0 to 2, with the type byte on top. For
                    // example, {0x0B, 0x00, 0x05} gives 0x0B0005, which is 720901.
                    int uid = ((item.mCurve[0] & 0xFF) << 16) | ((item.mCurve[1] & 0xFF) << 8) | (item.mCurve[2] & 0xFF);
                    CharSequence uName = McbBldLockSlave.parseUserName(mMcbHmLockSlave, uid);
                    String desc = SysUtils.Text.format(ThemeManager.getString(R.string.bldl_his_open_lock), uName);
                    return desc;
                case TYPE_LOCK_ALARM:
                    // For alarm records, byte 1 selects the alarm kind and byte 2 is its
                    // parameter.
                    return SysUtils.Text.format(ThemeManager.getString(R.string.bldl_his_alarm),
                            getAlarmDesc(item.mCurve[1], item.mCurve[2]));
                case TYPE_LOCK_APP:
                    // App openings carry no user, so the opening text is formatted with an empty
                    // name.
                    return SysUtils.Text.format(ThemeManager.getString(R.string.bldl_his_open_lock), "");
                default:
                    return super.parseHisItemDesc(item);
            }
        }
        return null;
    }

    @Override
    public int getBgColor(ClibMcbHisRecdItem item) {
        // An empty or null curve gives a colour of 0. Openings share one colour and alarms use
        // another.
        if (item.mCurve != null && item.mCurve.length > 0) {
            switch (getHisRecdType(item.mCurve[0])) {
                case TYPE_LOCK_FINGER:
                case TYPE_LOCK_PASSWORD:
                case TYPE_LOCK_CARD:
                case TYPE_LOCK_REMOTE:
                case TYPE_LOCK_KEY:
                case TYPE_LOCK_APP:
                    return ThemeManager.getColor(R.color.bldl_his_lock_onoff);
                case TYPE_LOCK_ALARM:
                    return ThemeManager.getColor(R.color.bldl_his_lock_force);
                default:
                    return super.getBgColor(item);
            }
        }
        return 0;
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
        HisRecordLvItemData itemData = null;
        if (item.mCurve != null && item.mCurve.length > 0) {
            // The type is read once and reused for the colour, label and icon choices below.
            int type = getHisRecdType(item.mCurve[0]);
            switch (type) {
                case TYPE_LOCK_FINGER:
                case TYPE_LOCK_CARD:
                case TYPE_LOCK_REMOTE:
                case TYPE_LOCK_PASSWORD:
                case TYPE_LOCK_KEY:
                case TYPE_LOCK_ALARM:
                case TYPE_LOCK_APP:
                    itemData = new HisRecordLvItemData(item.mTimeStamp);
                    String desc = parseHisItemDesc(item);
                    // parseHisItemDesc returns null for curves of one to three bytes, so those
                    // rows get an empty description instead of failing.
                    itemData.itemDesc = new SpannableString(desc != null ? desc : "");
                    // Alarms are marked red with the alarm label. Every opening type is marked
                    // blue with the generic "on" label.
                    if (type == TYPE_LOCK_ALARM) {
                        itemData.setColorType(HisRecordLvItemData.DrawableColor.RED);
                        itemData.itemTypeDesc = ThemeManager.getString(R.string.bldl_desc_alarm);
                    } else {
                        itemData.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
                        itemData.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_on);
                    }
                    if (type == TYPE_LOCK_FINGER) {
                        itemData.iconRid = R.drawable.bldl_type_fingerprint;
                    } else if (type == TYPE_LOCK_PASSWORD) {
                        itemData.iconRid = R.drawable.bldl_type_password;
                    } else if (type == TYPE_LOCK_CARD) {
                        itemData.iconRid = R.drawable.bldl_type_card;
                    } else if (type == TYPE_LOCK_REMOTE) {
                        itemData.iconRid = R.drawable.bldl_type_remote;
                    } else if (type == TYPE_LOCK_KEY) {
                        itemData.iconRid = R.drawable.bldl_type_key;
                    } else if (type == TYPE_LOCK_APP) {
                        itemData.iconRid = R.drawable.bldl_type_app;
                    } else {
                        // Only TYPE_LOCK_ALARM reaches this branch, so alarm rows have no icon.
                        itemData.iconRid = 0;
                    }
                    break;
                default:
                    itemData = super.parseHisItemLv(item);
                    break;
            }
        }
        return itemData;
    }

    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem item) {
        // Records of unknown type, or with an empty or null curve, return null and are filtered
        // out. Known types still have to pass the parent's check.
        if (item.mCurve != null && item.mCurve.length > 0) {
            switch (getHisRecdType(item.mCurve[0])) {
                case TYPE_LOCK_FINGER:
                case TYPE_LOCK_PASSWORD:
                case TYPE_LOCK_CARD:
                case TYPE_LOCK_REMOTE:
                case TYPE_LOCK_KEY:
                case TYPE_LOCK_APP:
                case TYPE_LOCK_ALARM:
                    return super.checkHisItem(item);
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Masking maps the signed byte to 0 to 255, so codes above 0x7F can match the int constants.
     */
    private int getHisRecdType(byte type) {
        return type & 0xFF;
    }

    /**
     * Maps an alarm kind to its text. An unknown kind returns an empty string, so the caller's
     * format still gets an argument. Only TYPE_ALARM_ERROR uses alarmPrarm.
     */
    public static String getAlarmDesc(byte alarmType, byte alarmPrarm) {
        String alarmDesc = "";
        switch (alarmType) {
            case TYPE_ALARM_TEAR:
                alarmDesc = ThemeManager.getString(R.string.bldl_his_tear_alarm);
                break;
            case TYPE_ALARM_ILLEGAL:
                alarmDesc = ThemeManager.getString(R.string.bldl_his_illegal_alarm);
                break;
            case TYPE_ALARM_LOW_POWER:
                alarmDesc = ThemeManager.getString(R.string.bldl_his_low_power);
                break;
            case TYPE_ALARM_COERCION:
                alarmDesc = ThemeManager.getString(R.string.bldl_his_coercion_alarm);
                break;
            case TYPE_ALARM_FORCE:
                alarmDesc = ThemeManager.getString(R.string.bldl_his_force_alarm);
                break;
            case TYPE_ALARM_UNLOCK:
                alarmDesc = ThemeManager.getString(R.string.bldl_his_unlock_alarm);
                break;
            case TYPE_ALARM_UNCLOSE:
                alarmDesc = ThemeManager.getString(R.string.bldl_his_unclose_alarm);
                break;
            case TYPE_ALARM_HAVE_BODY:
                alarmDesc = ThemeManager.getString(R.string.bldl_his_have_body);
                break;
            case TYPE_ALARM_UNKEY:
                alarmDesc = ThemeManager.getString(R.string.bldl_his_unkey_alarm);
                break;
            case TYPE_ALARM_OPEN_LOCK:
                alarmDesc = ThemeManager.getString(R.string.bldl_his_open_lock_alarm);
                break;
            case TYPE_ALARM_ERROR:
                // The count is placed in front as a signed decimal. A parameter of 0x03 gives "3"
                // followed by the text, while a byte of 0x80 or above shows as a negative number.
                alarmDesc = alarmPrarm + ThemeManager.getString(R.string.bldl_his_error_alarm);
                break;
            case TYPE_ALARM_OPEN:
                alarmDesc = ThemeManager.getString(R.string.bldl_his_open_alarm);
                break;
            default:
                break;
        }
        return alarmDesc;
    }
}
