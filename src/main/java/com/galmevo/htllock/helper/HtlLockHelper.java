/*
 * Decodes lock data for display. A 16-bit create id carries the unlock type in its top 4 bits and
 * the lock-side number in its low 12. The methods turn ids into names and icons, restore the type
 * bits of number-only history ids from the lock's user table, and format history times and
 * temporary password text. Everything is static and keeps no state.
 */
package com.galmevo.htllock.helper;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibHtlLockSetPin;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.dev.HtlLockSlave;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 门锁数据的解析工具. create id 的高 4 位是开锁类型 (1 指纹, 2 密码, 3 卡), 低 12 位是锁内编号.
 */
public final class HtlLockHelper {
    public static final int LOCK_TYPE_FINGER = 1;
    public static final int LOCK_TYPE_PWD = 2;
    public static final int LOCK_TYPE_CARD = 3;

    /** 身份类型 */
    public static final byte ID_TYPE_ADMIN = 1;
    public static final byte ID_TYPE_NORMAL = 2;
    public static final byte ID_TYPE_TEMP = 3;

    private HtlLockHelper() {
    }

    /** 开锁类型: create id 的高 4 位 */
    public static int getLockType(short createId) {
        // The short is sign-extended before the shift, so the 0x0F mask keeps the result in 0..15
        // even for negative ids; e.g. 0x2003 gives 2 (password) and 0xF001 gives 15.
        return (createId >> 12) & 0x0F;
    }

    /** 锁内编号: create id 的低 12 位 */
    public static int getLockID(short createId) {
        return createId & 0x0FFF;
    }

    /** 开锁类型名称, 类型取自 create id 的高 4 位 */
    public static String parseLockType(short createId) {
        switch (getLockType(createId)) {
            case LOCK_TYPE_FINGER:
                return ThemeManager.getString(R.string.hlck_l12_select_user_type_2);
            case LOCK_TYPE_PWD:
                return ThemeManager.getString(R.string.hlck_l12_select_user_type_1);
            case LOCK_TYPE_CARD:
                return ThemeManager.getString(R.string.hlck_l12_select_user_type_3);
            default:
                return ThemeManager.getString(R.string.hlck_unnamed);
        }
    }

    /** 开锁类型名称加三位编号, 如 "Password 003" */
    public static String parseLockTypeID(short createId) {
        // %03d pads to three digits without cutting: 0x2003 gives the password name followed by
        // 003, while number 1234 prints as four digits.
        return parseLockType(createId) + " " + String.format(Locale.US, "%03d", getLockID(createId));
    }

    /** 身份类型的角标图标; 无对应图标时为 0 */
    public static int getIdTypeIcon(byte idType) {
        switch (idType) {
            case ID_TYPE_ADMIN:
                return R.drawable.hlck_id_type_admin;
            case ID_TYPE_NORMAL:
                return R.drawable.hlck_id_type_normal;
            case ID_TYPE_TEMP:
                return R.drawable.hlck_id_type_temp;
            default:
                return 0;
        }
    }

    /** 开锁类型图标, 类型取自 create id */
    public static int getLockIcon(int createId) {
        // The cast keeps only the low 16 bits of the int. Unlike parseLockType, type 0 and unknown
        // types fall back to the password icon here.
        switch (getLockType((short) createId)) {
            case LOCK_TYPE_FINGER:
                return R.drawable.hlck_type_finger;
            case LOCK_TYPE_CARD:
                return R.drawable.hlck_type_card;
            default:
                return R.drawable.hlck_type_pwd;
        }
    }

    /** 锁认识的 create id (删除用户时使用) */
    public static short getRealCreateId(ClibUserManage userManage) {
        return userManage.getCreateId();
    }

    /**
     * 历史记录里的 create id. 没有类型位的 id (只有编号) 从锁的用户表中补齐类型; 找不到时原样返回.
     */
    public static short getHtlLockCreateId(HtlLockSlave slave, short createId) {
        // An id that already has type bits, or a call with no lock to search, is returned
        // unchanged.
        if (getLockType(createId) != 0 || slave == null) {
            return createId;
        }
        ClibUserManage[] users = slave.getUserManages();
        if (users != null) {
            for (ClibUserManage user : users) {
                // Matches on the low 12 bits only and returns the first valid user found; e.g.
                // history id 0x0005 with a user 0x1005 becomes 0x1005.
                if (user.isDataValid() && getLockID(user.getCreateId()) == getLockID(createId)) {
                    return user.getCreateId();
                }
            }
        }
        return createId;
    }

    /**
     * 开锁记录显示的名字: 开锁方式所属用户有名称时显示用户名称, 否则显示开锁类型和编号.
     */
    public static String getNameByCreateId(ClibUserManage[] users, short createId) {
        if (users != null) {
            for (ClibUserManage user : users) {
                if (!user.isDataValid() || user.getCreateId() != createId) {
                    continue;
                }
                for (ClibUserManage parent : users) {
                    // The owner is the valid entry whose index equals this entry's parent index; a
                    // null or blank owner name falls through to the entry's own show name.
                    if (parent.isDataValid() && parent.getIndex() == user.getParentIndex()
                            && parent.getName() != null && !parent.getName().trim().isEmpty()) {
                        return parent.getName();
                    }
                }
                return user.getShowName();
            }
        }
        return parseLockTypeID(createId);
    }

    /** 历史记录时间 (UTC 秒), 本地时区显示 */
    public static String parseHisTimestamp(int timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        // 1000L widens to long before multiplying, so values above 2147483 seconds do not overflow
        // int. A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return format.format(new Date(timestamp * 1000L));
    }

    /** 云天锁的历史记录时间已是锁所在地的时间, 按 UTC 显示不再换算 */
    public static String parseYTHisTimestamp(int timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        // With the formatter in UTC, the stored wall-clock time is printed as is; e.g. a value
        // meaning 08:30 shows 08:30 on any device.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timestamp * 1000L));
    }

    /** 临时密码的说明: 有效时长 (剩余分钟) */
    public static String generateTempPwdDesc(ClibHtlLockSetPin pin) {
        int remain = pin == null ? 0 : pin.mRemainTime;
        // A null pin shows 0 and 0. The two format arguments are remain / 60 and remain % 60, so
        // 95 gives 1 and 35.
        return ThemeManager.getString(R.string.hlck_temp_pwd_desc, remain / 60, remain % 60);
    }
}
