/*
 * Turns native library event codes into this module's own UI event IDs, and decides how their
 * error codes pass through. doMapEvent looks up each native code one to one in a switch, where
 * success and failure usually sit on neighbouring codes (1220 is name set OK, 1221 is name set
 * failed). mapError hands the raw error through for the two user-notify codes and leaves every
 * other code to the base mapper.
 */
package com.galmevo.htllock;

import com.galmevo.wukit.event.BaseClibEventMapper;

public class HtlLockEventMapper extends BaseClibEventMapper {
    public static final String DEF_MAPPER_NAME = "htl_lock_event_mapper";
    // 映射事件ID
    public static final int HE_LOGIN_OK = 1101;
    public static final int HE_LOGIN_FAIL = 1102;
    public static final int HE_SET_NAME_OK = 1103;
    public static final int HE_SET_NAME_FAIL = 1104;
    public static final int HE_SET_PIC_OK = 1105;
    public static final int HE_SET_PIC_FAIL = 1106;
    public static final int HE_SET_PIN_OK = 1107;
    public static final int HE_SET_PIN_FAIL = 1108;
    public static final int HE_SET_BIND_OK = 1109;
    public static final int HE_SET_BIND_FAIL = 1110;
    public static final int HE_SET_UNBIND_OK = 1111;
    public static final int HE_SET_UNBIND_FAIL = 1112;
    public static final int HE_SET_NOTICE_OK = 1113;
    public static final int HE_SET_NOTICE_FAIL = 1114;
    public static final int HE_SET_REMIND_OK = 1115;
    public static final int HE_SET_REMIND_FAIL = 1116;
    public static final int HE_OPEN_LOCK_OK = 1117;
    public static final int HE_QUERY_PIN_OK = 1118;

    public static final int YUN_TIAN_ADD_USER_NOTIFY = 1119;
    public static final int YUN_TIAN_DEL_USER_NOFIFY = 1120;

    /**
     * errorBeg and errorEnd go straight to the base mapper. The module builds this mapper with
     * 1200 and 1299, then adds 2000-2099 with addEventRange.
     */
    public HtlLockEventMapper(int errorBeg, int errorEnd) {
        super(DEF_MAPPER_NAME, errorBeg, errorEnd);
    }

    @Override
    public int mapError(int clibEvId, int errorCode) {
        switch (clibEvId) {
            // For 2085 and 2086 the native error code is returned unchanged and does not go
            // through the base mapping.
            case 2085:
            case 2086:
                return errorCode;
            default:
                return super.mapError(clibEvId, errorCode);
        }
    }

    @Override
    public int doMapEvent(int clibEvId, int slaveId) {
        int uiEvId;
        switch (clibEvId) {
            case 1218:
                uiEvId = HE_LOGIN_OK;
                break;
            case 1219:
                uiEvId = HE_LOGIN_FAIL;
                break;
            case 1220:
                uiEvId = HE_SET_NAME_OK;
                break;
            case 1221:
                uiEvId = HE_SET_NAME_FAIL;
                break;
            case 1222:
                uiEvId = HE_SET_PIC_OK;
                break;
            case 1223:
                uiEvId = HE_SET_PIC_FAIL;
                break;
            case 1224:
                uiEvId = HE_SET_BIND_OK;
                break;
            case 1225:
                uiEvId = HE_SET_BIND_FAIL;
                break;
            case 1226:
                uiEvId = HE_SET_UNBIND_OK;
                break;
            case 1227:
                uiEvId = HE_SET_UNBIND_FAIL;
                break;
            case 1228:
                uiEvId = HE_SET_NOTICE_OK;
                break;
            case 1229:
                uiEvId = HE_SET_NOTICE_FAIL;
                break;
            case 1230:
                uiEvId = HE_SET_REMIND_OK;
                break;
            case 1231:
                uiEvId = HE_SET_REMIND_FAIL;
                break;

            // Native 1232 to 1236 have no case. The PIN, open-lock and query-PIN results come from
            // 1237 to 1240.
            case 1237:
                uiEvId = HE_SET_PIN_OK;
                break;
            case 1238:
                uiEvId = HE_SET_PIN_FAIL;
                break;
            case 1239:
                uiEvId = HE_OPEN_LOCK_OK;
                break;
            case 1240:
                uiEvId = HE_QUERY_PIN_OK;
                break;
            case 2085:
                uiEvId = YUN_TIAN_ADD_USER_NOTIFY;
                break;
            case 2086:
                uiEvId = YUN_TIAN_DEL_USER_NOFIFY;
                break;
            // Any native code without a case, such as 1241 or 2087, maps to -2.
            default :
                return -2;
        }
        return uiEvId;
    }

}
