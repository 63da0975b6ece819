package host.clib;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.bldlock.BldLockModule;
import com.galmevo.bolt.BoltModule;
import com.galmevo.wukit.event.KitUeEventProc;

import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Stand-in (not the real SDK): the water valve and the locks under a gateway. Their state lives
 * in the simulated device's info data under the field names their info classes read: the valve's
 * "mStat" (mOnOff 1 on / 2 off, mWaterTime, mOnDurationTime, mOffDurationTime, mBattery). Every
 * change records a history item and sends the update event 4.
 * <p>
 * The Htl locks keep "mStat" (mBattery), "mSetPin" (the last temporary password), "mNotifyStat"
 * (notice switches) and "mUserManage": the lock's entries, one per password / fingerprint / card
 * (mValid, mIndex, mParentIndex, mCreateId = type << 12 | number, mIdType, mPicId, mRemind,
 * mName). Their commands answer with the lock's clib events (1218..1240, 2085, 2086) that
 * HtlLockEventMapper maps for the pages; adding a user answers {@link #ADD_USER_MS} later, as the
 * lock does once the finger, card or password has been given. A run sets "addUserResult" in the
 * info data to make the lock refuse (1 or 2), and calls {@link #lockOpened} / {@link #lockAlarm}
 * to make the lock report an opening or an alarm (recorded as history).
 * <p>
 * The BLD lock (subtype 30, exttype 0x65, BldLockModule's own code) reports its openings and
 * alarms as history records whose state bytes say what happened (McbBldLockHisRecdParser): an
 * opening [way, number high, number low, 0] (the opening id is way << 8 | number), an alarm
 * [0x11, alarm type, 0, 0].
 * <p>
 * The electric bolt (subtype 30, exttype 0x66, BoltModule's own code) keeps its settings in its
 * info: "mBoltWiFi" (mWiFiOn, mWiFiOff), "mGuard", "mUnlockTimeoutEnable", "mUnlockTimeout"
 * (minutes). The common slave control (jniMacbeeSlaveCommCtrl) type 1 / 2 is wireless unlock /
 * lock on or off, 3 the guard push, 4 the unlock time-out push (value: minutes, 0 off).
 */
public final class LockStandIn {
    /** McbWaterValveInfo.ACT_SF_* */
    static final byte VALVE_ONOFF = 1;
    static final byte VALVE_WATER_TIME = 2;
    static final byte VALVE_ON_DURATION = 3;
    static final byte VALVE_OFF_DURATION = 4;

    private LockStandIn() {
    }

    /** a slave of a gateway that answers commands, or the error code */
    static int reachable(SimDevice sd) {
        if (sd == null || sd.gateway == 0) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (!sd.online || McbGwStandIn.isUnbound(sd)) {
            return ClibStandIn.RS_OFFLINE;
        }
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- water valve

    /** McbWaterValveInfo.jniCtrlSimple */
    static synchronized int valveCtrlSimple(int handle, byte action, int value) {
        SimDevice sd = ClibStandIn.get().device(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (!sd.info.containsKey("mStat")) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        JSONObject stat = McbGwStandIn.obj(sd, "mStat");
        switch (action) {
            case VALVE_ONOFF:
                if (value != 1 && value != 2) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                stat.put("mOnOff", value);
                break;
            case VALVE_WATER_TIME:
                if (value <= 0 || value > Short.MAX_VALUE) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                stat.put("mWaterTime", value);
                break;
            case VALVE_ON_DURATION:
                if (value <= 0 || value > Short.MAX_VALUE) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                stat.put("mOnDurationTime", value);
                break;
            case VALVE_OFF_DURATION:
                if (value <= 0 || value > Short.MAX_VALUE) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                stat.put("mOffDurationTime", value);
                break;
            default:
                return ClibStandIn.RS_INVALID_PARAM;
        }
        McbGwStandIn.changed(sd, "mStat", stat);
        if (action == VALVE_ONOFF) {
            // the valve's on/off record (curve type 1, the types the app queries are those the
            // device has records of): ext type 1, value 1 on / 0 off, ext value 0 = by the app
            ShadowHistoryRecordModule.record(sd.handle, 1, value == 1 ? 1 : 0, 1, 0);
        }
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- Htl locks

    /** how long the lock takes to take a new finger, card or password */
    public static final long ADD_USER_MS = 3000;
    /** clib events of the Htl lock */
    static final int EV_SET_NAME_OK = 1220;
    static final int EV_SET_NAME_FAIL = 1221;
    static final int EV_SET_PIC_OK = 1222;
    static final int EV_SET_PIC_FAIL = 1223;
    static final int EV_BIND_OK = 1224;
    static final int EV_BIND_FAIL = 1225;
    static final int EV_UNBIND_OK = 1226;
    static final int EV_UNBIND_FAIL = 1227;
    static final int EV_NOTICE_OK = 1228;
    static final int EV_NOTICE_FAIL = 1229;
    static final int EV_SET_PIN_OK = 1237;
    static final int EV_QUERY_PIN_OK = 1240;
    static final int EV_ADD_USER = 2085;
    static final int EV_DEL_USER = 2086;
    /** HtlLockHisRecdParser types */
    public static final int HIS_LOCK_ONOFF = 5;
    /** user name limit of the lock, bytes */
    static final int MAX_USER_NAME = 36;

    private static final Random sRandom = new Random();

    static boolean isHtlLock(SimDevice d) {
        return d != null && ((d.subtype == 30 && d.exttype == 49) || (d.subtype == 152 && d.exttype == 1)
                || (d.subtype == 158 && d.exttype == 17));
    }

    private static SimDevice lock(int handle) {
        SimDevice sd = ClibStandIn.get().device(handle);
        return isHtlLock(sd) ? sd : null;
    }

    static JSONArray users(SimDevice sd) {
        JSONArray a = sd.info.getJSONArray("mUserManage");
        if (a == null) {
            a = new JSONArray();
            sd.info.put("mUserManage", a);
        }
        return a;
    }

    static JSONObject userByIndex(SimDevice sd, int index) {
        for (Object o : users(sd)) {
            JSONObject u = (JSONObject) o;
            if (u.getBooleanValue("mValid") && u.getIntValue("mIndex") == index) {
                return u;
            }
        }
        return null;
    }

    private static void usersChanged(SimDevice sd, int event, int err) {
        ClibStandIn.get().recordHistory(sd, "mUserManage", null);
        ClibStandIn.get().postEvent(event, sd.handle, err);
        ClibStandIn.get().postEvent(KitUeEventProc.EV_DEV_INFO, sd.handle, 0);
    }

    /** jniCtrlAddUser: the lock waits for the credential, then answers event 2085 */
    static synchronized int addUser(int handle, final byte type, final byte roll, byte[] keys) {
        final SimDevice sd = lock(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (type < 1 || type > 3 || (type == 2 && (keys == null || keys.length != 6))) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        ClibStandIn.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (LockStandIn.class) {
                    int result = sd.info.getIntValue("addUserResult");
                    if (result == 0) {
                        JSONArray list = users(sd);
                        int index = 0;
                        int number = 0;
                        for (Object o : list) {
                            JSONObject u = (JSONObject) o;
                            index = Math.max(index, u.getIntValue("mIndex"));
                            if (((u.getIntValue("mCreateId") >> 12) & 0x0F) == type) {
                                number = Math.max(number, u.getIntValue("mCreateId") & 0x0FFF);
                            }
                        }
                        JSONObject u = new JSONObject();
                        u.put("mValid", true);
                        u.put("mIndex", index + 1);
                        u.put("mParentIndex", index + 1);
                        u.put("mCreateId", (type << 12) | (number + 1));
                        u.put("mIdType", roll);
                        u.put("mPicId", 0);
                        u.put("mRemind", false);
                        u.put("mName", "");
                        list.add(u);
                    }
                    usersChanged(sd, EV_ADD_USER, result);
                }
            }
        }, ADD_USER_MS);
        return ClibStandIn.RS_OK;
    }

    /** jniCtrlDeleteUser: its credentials become users of their own; event 2086 (1 when none) */
    static synchronized int deleteUser(int handle, short createId) {
        SimDevice sd = lock(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONArray list = users(sd);
        JSONObject found = null;
        for (Object o : list) {
            JSONObject u = (JSONObject) o;
            if (u.getBooleanValue("mValid") && (short) u.getIntValue("mCreateId") == createId) {
                found = u;
                break;
            }
        }
        if (found == null) {
            ClibStandIn.get().postEvent(EV_DEL_USER, handle, 1);
            return ClibStandIn.RS_OK;
        }
        int index = found.getIntValue("mIndex");
        list.remove(found);
        for (Object o : list) {
            JSONObject u = (JSONObject) o;
            if (u.getIntValue("mParentIndex") == index) {
                u.put("mParentIndex", u.getIntValue("mIndex"));
            }
        }
        usersChanged(sd, EV_DEL_USER, 0);
        return ClibStandIn.RS_OK;
    }

    /** jniCtrlSample: 100 volume 1..4, 101 language 1..2, 103 query the last temporary password */
    static synchronized int ctrlSample(int handle, byte type, int value) {
        SimDevice sd = lock(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        switch (type) {
            case 100:
                if (value < 1 || value > 4) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                sd.info.put("volume", value);
                ClibStandIn.get().recordHistory(sd, "volume", value);
                return ClibStandIn.RS_OK;
            case 101:
                if (value < 1 || value > 2) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                sd.info.put("language", value);
                ClibStandIn.get().recordHistory(sd, "language", value);
                return ClibStandIn.RS_OK;
            case 103:
                JSONObject pin = sd.info.getJSONObject("mSetPin");
                if (pin != null) {
                    long setAt = pin.getLongValue("setAt");
                    int remain = pin.getIntValue("mTime") - (int) ((System.currentTimeMillis() - setAt) / 60000L);
                    pin.put("mRemainTime", Math.max(0, remain));
                }
                ClibStandIn.get().postEvent(EV_QUERY_PIN_OK, handle, 0);
                return ClibStandIn.RS_OK;
            default:
                return ClibStandIn.RS_INVALID_PARAM;
        }
    }

    /** jniCtrlSetPin: the lock makes a 6-digit password valid for the given minutes */
    static synchronized int setPin(int handle, short minutes) {
        SimDevice sd = lock(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (minutes <= 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            digits.append(sRandom.nextInt(10));
        }
        JSONObject pin = new JSONObject();
        pin.put("mPwd", digits.toString().getBytes(StandardCharsets.US_ASCII));
        pin.put("mTime", minutes);
        pin.put("mRemainTime", minutes);
        pin.put("setAt", System.currentTimeMillis());
        sd.info.put("mSetPin", pin);
        ClibStandIn.get().recordHistory(sd, "mSetPin", minutes);
        ClibStandIn.get().postEvent(EV_SET_PIN_OK, handle, 0);
        ClibStandIn.get().postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        return ClibStandIn.RS_OK;
    }

    /** jniCtrlBind: bind (or unbind) the credential childIndex to (from) the user index */
    static synchronized int bind(int handle, short index, short childIndex, boolean bind) {
        SimDevice sd = lock(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject parent = userByIndex(sd, index);
        JSONObject child = userByIndex(sd, childIndex);
        boolean ok;
        if (bind) {
            ok = parent != null && child != null && index != childIndex
                    && parent.getIntValue("mParentIndex") == index
                    && child.getIntValue("mParentIndex") == childIndex;
            if (ok) {
                child.put("mParentIndex", index);
            }
        } else {
            ok = child != null && index != childIndex && child.getIntValue("mParentIndex") == index;
            if (ok) {
                child.put("mParentIndex", childIndex);
            }
        }
        if (!ok) {
            ClibStandIn.get().postEvent(bind ? EV_BIND_FAIL : EV_UNBIND_FAIL, handle, 0);
            return ClibStandIn.RS_OK;
        }
        usersChanged(sd, bind ? EV_BIND_OK : EV_UNBIND_OK, 0);
        return ClibStandIn.RS_OK;
    }

    /** jniCtrlUserRemind: remind when this user opens the door (answers as a notice change) */
    static synchronized int userRemind(int handle, short index, boolean remind) {
        SimDevice sd = lock(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject u = userByIndex(sd, index);
        if (u == null) {
            ClibStandIn.get().postEvent(EV_NOTICE_FAIL, handle, 0);
            return ClibStandIn.RS_OK;
        }
        u.put("mRemind", remind);
        usersChanged(sd, EV_NOTICE_OK, 0);
        return ClibStandIn.RS_OK;
    }

    /** jniCtrlUserName */
    static synchronized int userName(int handle, short index, String name) {
        SimDevice sd = lock(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (name == null || name.trim().isEmpty()
                || name.getBytes(StandardCharsets.UTF_8).length > MAX_USER_NAME) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject u = userByIndex(sd, index);
        if (u == null) {
            ClibStandIn.get().postEvent(EV_SET_NAME_FAIL, handle, 0);
            return ClibStandIn.RS_OK;
        }
        u.put("mName", name);
        usersChanged(sd, EV_SET_NAME_OK, 0);
        return ClibStandIn.RS_OK;
    }

    /** jniCtrlUserPic */
    static synchronized int userPic(int handle, short index, short picId) {
        SimDevice sd = lock(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject u = userByIndex(sd, index);
        if (u == null || picId < 0) {
            ClibStandIn.get().postEvent(EV_SET_PIC_FAIL, handle, 0);
            return ClibStandIn.RS_OK;
        }
        u.put("mPicId", picId);
        usersChanged(sd, EV_SET_PIC_OK, 0);
        return ClibStandIn.RS_OK;
    }

    /** jniCtrlNotice: switch one notice type of the lock */
    static synchronized int notice(int handle, byte type, boolean notice) {
        SimDevice sd = lock(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONArray stats = sd.info.getJSONArray("mNotifyStat");
        if (stats != null) {
            for (Object o : stats) {
                JSONObject st = (JSONObject) o;
                if (st.getIntValue("mType") == type && st.getBooleanValue("mSupport")) {
                    st.put("mNotice", notice);
                    ClibStandIn.get().recordHistory(sd, "mNotifyStat", type);
                    ClibStandIn.get().postEvent(EV_NOTICE_OK, handle, 0);
                    ClibStandIn.get().postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
                    return ClibStandIn.RS_OK;
                }
            }
        }
        ClibStandIn.get().postEvent(EV_NOTICE_FAIL, handle, 0);
        return ClibStandIn.RS_OK;
    }

    /** the lock is opened with the credential createId (password, finger or card): a history item */
    public static synchronized void lockOpened(long sn, short createId) {
        SimDevice sd = ClibStandIn.get().deviceBySn(sn);
        if (isBldLock(sd)) {
            bldLockReport(sd, new byte[] {(byte) (createId >> 8), 0, (byte) createId, 0});
            return;
        }
        if (!isHtlLock(sd)) {
            throw new IllegalArgumentException("no Htl lock " + sn);
        }
        ShadowHistoryRecordModule.record(sd.handle, HIS_LOCK_ONOFF, (createId >> 8) & 0xFF, 0, createId & 0xFF);
    }

    /** the lock raises an alarm of the given HtlLockHisRecdParser type (2 pried, 7 wrong password, ...) */
    public static synchronized void lockAlarm(long sn, int type) {
        SimDevice sd = ClibStandIn.get().deviceBySn(sn);
        if (SensorStandIn.isDetector(sd)) { // a smoke / gas detector: 1 alarm, 0 cleared
            SensorStandIn.detectorAlarm(sn, type != 0);
            return;
        }
        if (SensorStandIn.isSensor3(sd)) { // the 3-in-1 sensor: MulSensor3HisRecdParser type 1-6
            SensorStandIn.sensor3Alarm(sn, type);
            return;
        }
        if (isBldLock(sd)) {
            bldLockReport(sd, new byte[] {BLD_HIS_ALARM, (byte) type, 0, 0});
            return;
        }
        if (!isHtlLock(sd)) {
            throw new IllegalArgumentException("no Htl lock " + sn);
        }
        ShadowHistoryRecordModule.record(sd.handle, type, 1, 0, 0);
    }

    // ---------------------------------------------------------------- BLD lock

    /** McbBldLockHisRecdParser.TYPE_LOCK_ALARM */
    static final byte BLD_HIS_ALARM = 0x11;

    static boolean isBldLock(SimDevice d) {
        return d != null && d.subtype == BldLockModule.SUB_TYPE && d.exttype == BldLockModule.EXT_TYPE;
    }

    /** an offline or unbound lock reports nothing */
    private static void bldLockReport(SimDevice sd, byte[] curve) {
        if (reachable(sd) != ClibStandIn.RS_OK) {
            throw new IllegalStateException("the lock is not reachable: " + sd.sn);
        }
        ShadowHistoryRecordModule.record(sd.handle, curve[0] & 0xFF, curve[1], 0, 0, curve);
    }

    // ---------------------------------------------------------------- bolt

    static boolean isBolt(SimDevice d) {
        return d != null && d.subtype == BoltModule.SUB_TYPE && d.exttype == BoltModule.EXT_TYPE;
    }

    /** @return {@link Mul6StandIn#NOT_MINE} when the device is not a bolt */
    static synchronized int boltCtrl(int handle, byte type, byte value) {
        SimDevice sd = ClibStandIn.get().device(handle);
        if (!isBolt(sd)) {
            return Mul6StandIn.NOT_MINE;
        }
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        switch (type) {
            case 1:
            case 2:
                JSONObject wifi = McbGwStandIn.obj(sd, "mBoltWiFi");
                wifi.put(type == 1 ? "mWiFiOn" : "mWiFiOff", value != 0);
                McbGwStandIn.changed(sd, "mBoltWiFi", wifi);
                return ClibStandIn.RS_OK;
            case 3:
                McbGwStandIn.changed(sd, "mGuard", value != 0);
                return ClibStandIn.RS_OK;
            case 4:
                if (value < 0) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                if (value > 0) {
                    sd.info.put("mUnlockTimeout", value);
                }
                McbGwStandIn.changed(sd, "mUnlockTimeoutEnable", value > 0);
                return ClibStandIn.RS_OK;
            default:
                return ClibStandIn.RS_INVALID_PARAM;
        }
    }

    // ---------------------------------------------------------------- HLS lock

    /** an HLS lock answers when its info data holds "mStat" with mValid and a "hls" marker */
    static boolean isHlsLock(SimDevice d) {
        return d != null && d.info.getBooleanValue("hls");
    }

    /** jniQueryState / jniQueryHistory: the lock reports its state (update event 4) */
    static synchronized int hlsQuery(int handle) {
        SimDevice sd = ClibStandIn.get().device(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (!isHlsLock(sd)) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        ClibStandIn.get().postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        return ClibStandIn.RS_OK;
    }

    /** a setting of the HLS lock's state: field of "mStat" */
    static synchronized int hlsSet(int handle, String field, Object value) {
        SimDevice sd = ClibStandIn.get().device(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (!isHlsLock(sd)) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        JSONObject stat = McbGwStandIn.obj(sd, "mStat");
        stat.put(field, value);
        McbGwStandIn.changed(sd, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    /** jniFreezeUser: subCmd 1 freezes, 0 unfreezes */
    static synchronized int hlsFreeze(int handle, short userId, byte subCmd) {
        SimDevice sd = ClibStandIn.get().device(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (!isHlsLock(sd) || (subCmd != 0 && subCmd != 1)) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONArray users = sd.info.getJSONArray("mUsers");
        if (users != null) {
            for (Object o : users) {
                JSONObject u = (JSONObject) o;
                if (u.getIntValue("mId") == userId) {
                    u.put("mFreeze", subCmd == 1);
                    McbGwStandIn.changed(sd, "mUsers", users);
                    return ClibStandIn.RS_OK;
                }
            }
        }
        return ClibStandIn.RS_INVALID_PARAM;
    }
}
