/*
 * Each command method here follows one path: it looks the handle up through ClibStandIn, gates it
 * with check, checkSlave (gateway slaves) or checkCtrl (the central controller, subtype 204), and
 * edits a clone of the device's info section taken by obj or cmac. It then hands the whole section
 * back through changed, so the new state reaches the info data only through ClibStandIn.setInfo.
 * Every handler with state is static synchronized on this class, so commands on different devices
 * also run one at a time, and the code-match counters in sMatchSteps are guarded by the same lock.
 * A code match needs its calls in order: matchStart sets the handle's step to 0, and each
 * matchStat adds one step. On the third query matchStat reports the result and forgets the handle,
 * so a further matchStat or matchStop without a new matchStart gives RS_INVALID_PARAM. query24Hour
 * and matchStat fill the caller's result object by reflection, matching its public field names.
 */
package host.clib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in (not the real SDK): the air conditioners and heating (Kxm, Ymt and Lk Wi-Fi units,
 * LH floor heating and HE air conditioners under a gateway). Each unit keeps its state in the
 * simulated device's info data under the field names its info class reads: "mStat" (Kxm, Lk, LH),
 * "mYmtStat" (Ymt), "mOnoff" (HE), "mCmacInfo" (smart temperature "mSmartTemp", curve
 * "mSmartCurve", child lock "mChildLockMode"; the LH keeps its smart temperature in "mSmartTemp"),
 * "mShortcutPower" and "m24HourRecord". A command changes that state the way it says, which
 * records a history item and sends the update event 4 ({@link ClibStandIn#setInfo}); an unknown
 * handle answers RS_INVALID_HANDLE, an offline unit RS_OFFLINE, a value out of range
 * RS_INVALID_PARAM.
 */
public final class AirconStandIn {
    /** Wi-Fi subtypes of the modules (KxmAirconModule, YmtAirconModule, LkAirconModule) */
    static final int KXM_SUBTYPE = 201;
    static final int YMT_SUBTYPE = 202;
    static final int LK_SUBTYPE = 203;

    private AirconStandIn() {
    }

    static ClibStandIn s() {
        return ClibStandIn.get();
    }

    /** the device of a handle, or null */
    static SimDevice dev(int handle) {
        return s().device(handle);
    }

    /** RS_OK when the device can take a command */
    static int check(SimDevice d) {
        if (d == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (!d.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        return ClibStandIn.RS_OK;
    }

    static JSONObject obj(SimDevice d, String key) {
        JSONObject o = d.info.getJSONObject(key);
        return o == null ? new JSONObject() : (JSONObject) o.clone();
    }

    static void changed(SimDevice d, String key, Object value) {
        s().setInfo(d.handle, key, value);
    }

    // ---------------------------------------------------------------- Kxm / Ymt

    /** KxmAirconDev.jniCtrlKxmAircon: 1 power, 2 mode, 3 temperature, 4 fan, 5 energy (on: 28 in Cool, else 16; PM2.5 25 on the Ymt fresh-air unit), 7 PM2.5/5 (Ymt) */
    static synchronized int ctrlKxm(int handle, byte type, byte value) {
        SimDevice d = dev(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (d.subtype != KXM_SUBTYPE && d.subtype != YMT_SUBTYPE) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        String key = d.subtype == YMT_SUBTYPE ? "mYmtStat" : "mStat";
        JSONObject stat = obj(d, key);
        switch (type) {
            case 1:
                stat.put("mOnoff", value != 0);
                break;
            case 2:
                if (value < 1 || value > (d.subtype == YMT_SUBTYPE ? 5 : 4)) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                stat.put("mWorkMode", value);
                break;
            case 3:
                if (value < 5 || value > 35) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                stat.put("mSetTemp", value);
                stat.put("mEnergyCons", false);
                break;
            case 4:
                if (value < 1 || value > 4) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                stat.put("mFanSpeed", value);
                break;
            case 5:
                stat.put("mEnergyCons", value != 0);
                // energy saving on takes the unit's energy set point, as its pages show it
                if (value != 0 && d.subtype == YMT_SUBTYPE && d.exttype == 3) {
                    stat.put("mSettingPm25", 25);
                } else if (value != 0) {
                    stat.put("mSetTemp", stat.getIntValue("mWorkMode") == 1 ? 28 : 16);
                }
                break;
            case 7:
                if (d.subtype != YMT_SUBTYPE) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                // the slider step is 5 (0..51 -> 0..255)
                stat.put("mSettingPm25", (value & 0xff) * 5);
                break;
            default:
                return ClibStandIn.RS_INVALID_PARAM;
        }
        changed(d, key, stat);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- Lk

    /** LkAirconDev.jniCtrlLkAircon: 0 power, 1 child lock, 2 scene, 3 run mode, 4 wind, 5 temperature in 0.1 degrees */
    static synchronized int ctrlLk(int handle, byte type, int value) {
        SimDevice d = dev(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (d.subtype != LK_SUBTYPE) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        JSONObject stat = obj(d, "mStat");
        switch (type) {
            case 0:
                stat.put("mOnoff", value != 0);
                break;
            case 1:
                stat.put("mChildLock", value != 0);
                break;
            case 2:
                if (value < 0 || value > 2) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                stat.put("mWorkMode", value);
                break;
            case 3:
                if (value < 0 || value > 2) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                stat.put("mRunMode", value);
                break;
            case 4:
                if (value < 0 || value > 3) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                stat.put("mWindSpeed", value);
                break;
            case 5:
                if (value < 50 || value > 350) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                stat.put("mSetTemp", value / 10f);
                break;
            default:
                return ClibStandIn.RS_INVALID_PARAM;
        }
        changed(d, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- shortcut timer

    static synchronized int shortcut(int handle, boolean enable, boolean onoff, int minutes) {
        SimDevice d = dev(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject sp = obj(d, "mShortcutPower");
        if (!sp.getBooleanValue("mSupport")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        sp.put("mEnable", enable);
        sp.put("mOnoff", onoff);
        sp.put("mTime", minutes);
        sp.put("mRemainTime", enable ? minutes * 60 : 0);
        changed(d, "mShortcutPower", sp);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- common AC (CommAirconModule)

    /** the cmac info of a Wi-Fi unit, null when it has none */
    static JSONObject cmac(SimDevice d) {
        JSONObject o = d.info.getJSONObject("mCmacInfo");
        return o == null ? null : (JSONObject) o.clone();
    }

    /** jniCtrlSmartTemp: the handle comes as the type (the devices' own convention) */
    static synchronized int smartTemp(int handle, Object sct) {
        SimDevice d = dev(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject cmac = cmac(d);
        if (cmac == null || sct == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject v = (JSONObject) JSON.toJSON(sct);
        if (v.getIntValue("mMin") > v.getIntValue("mMax")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        v.put("mSupport", true);
        v.put("mDataValid", true);
        cmac.put("mSmartTemp", v);
        changed(d, "mCmacInfo", cmac);
        return ClibStandIn.RS_OK;
    }

    static synchronized int tempCurve(int handle, Object stc) {
        SimDevice d = dev(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject cmac = cmac(d);
        if (cmac == null || stc == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject v = (JSONObject) JSON.toJSON(stc);
        v.put("mSupport", true);
        v.put("mDataValid", true);
        cmac.put("mSmartCurve", v);
        changed(d, "mCmacInfo", cmac);
        return ClibStandIn.RS_OK;
    }

    static synchronized int childLock(int handle, byte mode) {
        SimDevice d = dev(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject cmac = cmac(d);
        if (cmac == null || !cmac.getBooleanValue("mSupportChildLock")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (mode < 0 || mode > 2) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        cmac.put("mChildLockMode", mode);
        changed(d, "mCmacInfo", cmac);
        return ClibStandIn.RS_OK;
    }

    /** ClibCmac24HourRecord.jniQuery24HourRecord: the unit's last 24 hourly temperatures */
    static synchronized int query24Hour(int handle, Object record) {
        SimDevice d = dev(handle);
        if (d == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        JSONObject r = d.info.getJSONObject("m24HourRecord");
        if (r == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        try {
            java.lang.reflect.Field begin = record.getClass().getField("mBeginHour");
            java.lang.reflect.Field temps = record.getClass().getField("mTemps");
            begin.setByte(record, r.getByteValue("mBeginHour"));
            byte[] t = new byte[r.getJSONArray("mTemps").size()];
            for (int i = 0; i < t.length; i++) {
                t[i] = r.getJSONArray("mTemps").getByteValue(i);
            }
            temps.set(record, t);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- gateway slaves (LH, HE)

    /** a slave's command: unknown handle, not a slave, offline or unbound are refused */
    static int checkSlave(SimDevice d) {
        if (d == null || d.gateway == 0) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (!d.online || d.info.getBooleanValue("unbound")) {
            return ClibStandIn.RS_OFFLINE;
        }
        return ClibStandIn.RS_OK;
    }

    /** HEAirconSlave.jniHEAirconCtrlPower */
    static synchronized int hePower(int handle, boolean on) {
        SimDevice d = dev(handle);
        int rs = checkSlave(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        changed(d, "mOnoff", on);
        return ClibStandIn.RS_OK;
    }

    /** McbLHAirconSlave.jniCtrlLhAirconSample: 100 power (1/0), 101 set temperature 5..35 */
    static synchronized int lhSample(int handle, byte order, byte arg) {
        SimDevice d = dev(handle);
        int rs = checkSlave(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject stat = obj(d, "mStat");
        if (order == 100) {
            stat.put("mOnoff", arg != 0);
        } else if (order == 101) {
            if (arg < 5 || arg > 35) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            stat.put("mSettingTemp", arg);
        } else {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        changed(d, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    /** McbLHAirconSlave.jniCtrlLhAirconTemp: the smart temperature plan */
    static synchronized int lhSmartTemp(int handle, Object sct) {
        SimDevice d = dev(handle);
        int rs = checkSlave(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (sct == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject v = (JSONObject) JSON.toJSON(sct);
        if (v.getIntValue("mMin") > v.getIntValue("mMax")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        v.put("mSupport", true);
        v.put("mDataValid", true);
        changed(d, "mSmartTemp", v);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- central controller

    /** Wi-Fi subtype of AcCtrlModule */
    static final int AC_CTRL_SUBTYPE = 204;

    private static int checkCtrl(SimDevice d) {
        int rs = check(d);
        if (rs == ClibStandIn.RS_OK && d.subtype != AC_CTRL_SUBTYPE) {
            rs = ClibStandIn.RS_INVALID_HANDLE;
        }
        return rs;
    }

    /** AbsAcCtrlDev.jniCtrlSubDev: 1 power, 2 mode 0..4, 3 temperature (controller unit), 4 wind 0..2 */
    static synchronized int ctrlSubDev(int handle, byte subId, byte type, byte value) {
        SimDevice d = dev(handle);
        int rs = checkCtrl(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject stat = obj(d, "mStat");
        com.alibaba.fastjson.JSONArray subs = stat.getJSONArray("mSubDevs");
        JSONObject sub = null;
        for (int i = 0; subs != null && i < subs.size(); i++) {
            if (subs.getJSONObject(i).getIntValue("mId") == subId) {
                sub = subs.getJSONObject(i);
            }
        }
        if (sub == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        switch (type) {
            case 1:
                sub.put("mOnoff", value != 0);
                break;
            case 2:
                if (value < 0 || value > 4) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                sub.put("mMode", value);
                break;
            case 3:
                sub.put("mTemp", value);
                break;
            case 4:
                if (value < 0 || value > 2) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                sub.put("mWind", value);
                break;
            default:
                return ClibStandIn.RS_INVALID_PARAM;
        }
        changed(d, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    /** AbsAcCtrlDev.jniCtrlAllOnOff */
    static synchronized int ctrlAllOnOff(int handle, boolean on) {
        SimDevice d = dev(handle);
        int rs = checkCtrl(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject stat = obj(d, "mStat");
        com.alibaba.fastjson.JSONArray subs = stat.getJSONArray("mSubDevs");
        for (int i = 0; subs != null && i < subs.size(); i++) {
            subs.getJSONObject(i).put("mOnoff", on);
        }
        changed(d, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    /** AbsAcCtrlDev.jniCtrlAllPolicy: every unit that is on runs the energy policy (mode, temperature) */
    static synchronized int ctrlAllPolicy(int handle, byte policy) {
        SimDevice d = dev(handle);
        int rs = checkCtrl(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject stat = obj(d, "mStat");
        int mode = stat.getIntValue("mPolicyMode");
        if (mode < 1 || mode > 5) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        com.alibaba.fastjson.JSONArray subs = stat.getJSONArray("mSubDevs");
        for (int i = 0; subs != null && i < subs.size(); i++) {
            JSONObject sub = subs.getJSONObject(i);
            if (sub.getBooleanValue("mOnoff")) {
                // policy modes 1 cold 2 dry 3 fan 4 hot 5 auto; unit modes 0 auto 1 cold 2 dry 3 fan 4 hot
                sub.put("mMode", mode == 5 ? 0 : mode);
                sub.put("mTemp", stat.getIntValue("mPolicyTemp"));
                sub.put("mEnergy", policy);
            }
        }
        changed(d, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    /** AbsAcCtrlDev.jniCtrlPolicyParam */
    static synchronized int ctrlPolicyParam(int handle, byte mode, byte temp) {
        SimDevice d = dev(handle);
        int rs = checkCtrl(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (mode < 1 || mode > 5) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject stat = obj(d, "mStat");
        stat.put("mPolicyMode", mode);
        stat.put("mPolicyTemp", temp);
        changed(d, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    /** AbsAcCtrlDev.jniCtrlBrand: brand 1..3, Daikin (1) needs its model 1 or 2 */
    static synchronized int ctrlBrand(int handle, byte brand, byte model) {
        SimDevice d = dev(handle);
        int rs = checkCtrl(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (brand < 1 || brand > 3 || (brand == 1 && (model < 1 || model > 2))) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject stat = obj(d, "mStat");
        stat.put("mBrandCode", brand);
        stat.put("mModeCode", model);
        changed(d, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- remote code match

    /** steps of a code match: the IR hub tries a code set per step */
    static final int MATCH_STEPS = 3;
    /** handle -> steps done of the match that runs on it */
    private static final java.util.Map<Integer, Integer> sMatchSteps = new java.util.HashMap<>();

    /** CommAirconModule.jniCmacMatchStart: an online device starts matching */
    static synchronized int matchStart(int handle) {
        SimDevice d = dev(handle);
        int rs = d != null && d.gateway != 0 ? checkSlave(d) : check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        sMatchSteps.put(handle, 0);
        return ClibStandIn.RS_OK;
    }

    static synchronized int matchStop(int handle) {
        return sMatchSteps.remove(handle) == null ? ClibStandIn.RS_INVALID_PARAM : ClibStandIn.RS_OK;
    }

    /**
     * CommAirconModule.jniGetCmacMatchStat: each query is one step further; after the last step the
     * device's "mMatchIrId" (the code set the simulated air conditioner answers to) is reported,
     * or error 1 when it names none
     */
    static synchronized int matchStat(int handle, Object pair) {
        Integer step = sMatchSteps.get(handle);
        SimDevice d = dev(handle);
        if (step == null || d == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        step = Math.min(step + 1, MATCH_STEPS);
        sMatchSteps.put(handle, step);
        JSONObject v = new JSONObject();
        v.put("mAction", 1);
        v.put("mStep", step);
        v.put("mMaxStep", MATCH_STEPS);
        if (step >= MATCH_STEPS) {
            int irId = d.info.getIntValue("mMatchIrId");
            v.put("mError", irId == 0 ? 1 : 0);
            v.put("mIrId", irId);
            if (irId != 0) {
                d.info.put("mIrId", irId);
                WukongStandIn.matched(d, irId);
                s().recordHistory(d, "mIrId", irId);
            }
            sMatchSteps.remove(handle);
        }
        for (java.lang.reflect.Field f : pair.getClass().getFields()) {
            if (v.containsKey(f.getName())) {
                try {
                    f.set(pair, com.alibaba.fastjson.util.TypeUtils.cast(v.get(f.getName()), f.getType(),
                            com.alibaba.fastjson.parser.ParserConfig.getGlobalInstance()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return ClibStandIn.RS_OK;
    }
}
