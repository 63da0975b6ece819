package host.clib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in (not the real SDK): the Wi-Fi Wukong air-conditioner companion (WukongModule's own
 * subtype 206). A simulated one keeps in its info the fields WukongInfo reads: "mStat" (mOnoff,
 * mMode 0..4, mTemp 16..30, mWind 0..3, mWindDirect, room temperature and humidity, mChildLock),
 * "mIr" (mCurPairId = the matched code, 0 none; mPairPanels = the codes the device found;
 * mSameCodePower, mSameCodeWindDirect, mCanSwitchIrMode, mIrMode), "mIrKeys" (learned keys) with
 * "mMaxKeys", "mLed", "mSmart", "mAdjust", "mMsgConfig", "mCmacInfo", "mShortcutPower". Each
 * command changes it (history, event 4); an AC key is also a history record
 * ({@link ShadowHistoryRecordModule#record}: type 18, the phone; state bytes power, mode, temperature). While the code in use is not one of the codes the device
 * found (mPairPanels) the AC keys change nothing and the device reports event 1408 (the control
 * page opens the code list to pick one). Key learning answers
 * 1739, then 1903 {@link #LEARN_MS} later (a name of "fail" makes it fail: 1904). A code match
 * through CommAirconModule sets mIr.mCurPairId ({@link #matched}).
 */
public final class WukongStandIn {
    static final int SUB_TYPE = 206;
    static final int EV_NO_CODE = 1408;
    static final int EV_LEARN_READY = 1739;
    static final int EV_LEARN_OK = 1903;
    static final int EV_LEARN_FAIL = 1904;
    static final long LEARN_MS = 500;

    /** handle of the device learning now, 0 none */
    private static int sLearnHandle;

    private WukongStandIn() {
    }

    static ClibStandIn s() {
        return ClibStandIn.get();
    }

    static SimDevice wukong(int handle) {
        SimDevice d = s().device(handle);
        return d != null && d.subtype == SUB_TYPE ? d : null;
    }

    static int check(SimDevice d) {
        if (d == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        return d.online ? ClibStandIn.RS_OK : ClibStandIn.RS_OFFLINE;
    }

    static JSONObject obj(SimDevice d, String key) {
        JSONObject o = d.info.getJSONObject(key);
        return o == null ? new JSONObject() : (JSONObject) o.clone();
    }

    static JSONArray keys(SimDevice d) {
        JSONArray a = d.info.getJSONArray("mIrKeys");
        return a == null ? new JSONArray() : a.clone();
    }

    static JSONObject key(JSONArray keys, int id) {
        for (int i = 0; i < keys.size(); i++) {
            if (keys.getJSONObject(i).getIntValue("mId") == id) {
                return keys.getJSONObject(i);
            }
        }
        return null;
    }

    /** WukongDev.jniWukongCtrl (types: WukongDev.CTRL_*) */
    static synchronized int ctrl(int handle, byte type, int value) {
        SimDevice d = wukong(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject stat = obj(d, "mStat");
        JSONObject ir = obj(d, "mIr");
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                if (!foundCode(ir, ir.getIntValue("mCurPairId"))) {
                    s().postEvent(EV_NO_CODE, handle, 0);
                    return ClibStandIn.RS_OK;
                }
                String[] fields = {"mOnoff", "mMode", "mTemp", "mWind", "mWindDirect"};
                int[] max = {1, 4, 30, 3, 1};
                int min = type == 3 ? 16 : 0;
                if (value < min || value > max[type - 1]) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                stat.put(fields[type - 1], type == 1 ? (Object) (value != 0) : (Object) value);
                s().setInfo(handle, "mStat", stat);
                // history (WukongDev's parser): type 18 (the phone); power, mode, temperature
                ShadowHistoryRecordModule.record(handle, 18, 0, 0, 0, new byte[] {
                        (byte) (stat.getBooleanValue("mOnoff") ? 1 : 0), (byte) stat.getIntValue("mMode"),
                        (byte) stat.getIntValue("mTemp")});
                return ClibStandIn.RS_OK;
            case 6: {
                JSONObject k = key(keys(d), value);
                if (k == null || !k.getBooleanValue("mLearnt")) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                if (k.getBooleanValue("mSnapshot") && k.getJSONObject("mSnapStat") != null) {
                    // a snapshot key brings the air conditioner back to the state it saved
                    s().setInfo(handle, "mStat", k.getJSONObject("mSnapStat"));
                }
                s().setInfo(handle, "mLastKey", value);
                return ClibStandIn.RS_OK;
            }
            case 7: {
                JSONArray keys = keys(d);
                JSONObject k = key(keys, value);
                if (k == null) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                keys.remove(k);
                s().setInfo(handle, "mIrKeys", keys);
                return ClibStandIn.RS_OK;
            }
            case 8:
                // the air conditioner is on/off now (a shared power code)
                stat.put("mOnoff", value != 0);
                s().setInfo(handle, "mStat", stat);
                return ClibStandIn.RS_OK;
            case 9:
                stat.put("mWindDirect", value != 0 ? 1 : 0);
                s().setInfo(handle, "mStat", stat);
                return ClibStandIn.RS_OK;
            case 10: {
                JSONObject sp = obj(d, "mShortcutPower");
                if (!sp.getBooleanValue("mSupport")) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                int minutes = value & 0xffff;
                boolean enable = (value & (1 << 16)) != 0;
                sp.put("mEnable", enable);
                sp.put("mOnoff", (value & (1 << 17)) != 0);
                sp.put("mTime", minutes);
                sp.put("mRemainTime", enable ? minutes * 60 : 0);
                s().setInfo(handle, "mShortcutPower", sp);
                return ClibStandIn.RS_OK;
            }
            case 11:
            case 12: {
                JSONObject adjust = obj(d, "mAdjust");
                String support = type == 11 ? "mSupportStatAdjust" : "mSupportRoomTempAdjust";
                if (!adjust.getBooleanValue(support)) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                adjust.put(type == 11 ? "mStatThreshold" : "mRoomTempOffset", value);
                s().setInfo(handle, "mAdjust", adjust);
                return ClibStandIn.RS_OK;
            }
            case 13:
                if (!ir.getBooleanValue("mCanSwitchIrMode") || value < 0 || value > 1) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                ir.put("mIrMode", value);
                s().setInfo(handle, "mIr", ir);
                return ClibStandIn.RS_OK;
            default:
                return ClibStandIn.RS_INVALID_PARAM;
        }
    }

    /**
     * WukongDev.jniWukongLearnKey: action 0 names a key (a new key, id 0, is then learned), 1 saves
     * a snapshot key of the current state, 2 learns an existing key again
     */
    static synchronized int learnKey(final int handle, byte action, final byte keyId, final String name) {
        SimDevice d = wukong(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONArray keys = keys(d);
        JSONObject k = key(keys, keyId);
        if ((keyId != 0 && k == null) || (action != 2 && (name == null || name.trim().isEmpty()))) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (keyId == 0 && keys.size() >= d.info.getIntValue("mMaxKeys")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (action == 0 && keyId != 0) {
            k.put("mName", name);
            s().setInfo(handle, "mIrKeys", keys);
            return ClibStandIn.RS_OK;
        }
        if (action == 1) {
            k = newKey(keys, name);
            k.put("mLearnt", true);
            k.put("mSnapshot", true);
            k.put("mSnapStat", obj(d, "mStat"));
            s().setInfo(handle, "mIrKeys", keys);
            return ClibStandIn.RS_OK;
        }
        if (action != 0 && action != 2) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        sLearnHandle = handle;
        s().postEvent(EV_LEARN_READY, handle, 0);
        s().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLearn(handle, keyId, name);
            }
        }, LEARN_MS);
        return ClibStandIn.RS_OK;
    }

    private static JSONObject newKey(JSONArray keys, String name) {
        int id = 1;
        while (key(keys, id) != null) {
            id++;
        }
        JSONObject k = new JSONObject();
        k.put("mId", id);
        k.put("mName", name);
        keys.add(k);
        return k;
    }

    static synchronized void finishLearn(int handle, byte keyId, String name) {
        if (sLearnHandle != handle) {
            // stopped meanwhile
            return;
        }
        sLearnHandle = 0;
        SimDevice d = wukong(handle);
        if (d == null || "fail".equals(name)) {
            s().postEvent(EV_LEARN_FAIL, handle, 0);
            return;
        }
        JSONArray keys = keys(d);
        JSONObject k = keyId == 0 ? newKey(keys, name) : key(keys, keyId);
        k.put("mLearnt", true);
        s().setInfo(handle, "mIrKeys", keys);
        s().postEvent(EV_LEARN_OK, handle, 0);
    }

    static synchronized int stopLearn(int handle) {
        if (sLearnHandle == handle) {
            sLearnHandle = 0;
        }
        return ClibStandIn.RS_OK;
    }

    /** WukongDev.jniWukongSetIrCodeId: one of the codes the device found */
    static synchronized int setIrCodeId(int handle, int irId) {
        SimDevice d = wukong(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject ir = obj(d, "mIr");
        if (!foundCode(ir, irId)) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        ir.put("mCurPairId", irId);
        s().setInfo(handle, "mIr", ir);
        return ClibStandIn.RS_OK;
    }

    /** irId is one of the codes the device found for the remote it saw */
    private static boolean foundCode(JSONObject ir, int irId) {
        JSONArray panels = ir.getJSONArray("mPairPanels");
        for (int i = 0; panels != null && i < panels.size(); i++) {
            if (irId != 0 && panels.getJSONObject(i).getIntValue("mId") == irId) {
                return true;
            }
        }
        return false;
    }

    /** a code match (CommAirconModule) found the code irId on this device */
    static void matched(SimDevice d, int irId) {
        if (d.subtype != SUB_TYPE) {
            return;
        }
        JSONObject ir = obj(d, "mIr");
        if (!foundCode(ir, irId)) {
            JSONArray panels = ir.getJSONArray("mPairPanels") == null ? new JSONArray() : ir.getJSONArray("mPairPanels");
            JSONObject p = new JSONObject();
            p.put("mId", irId);
            panels.add(p);
            ir.put("mPairPanels", panels);
        }
        ir.put("mCurPairId", irId);
        s().setInfo(d.handle, "mIr", ir);
    }

    static synchronized int smartSleep(int handle, boolean enable) {
        SimDevice d = wukong(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject smart = obj(d, "mSmart");
        smart.put("mSmartSleep", enable);
        s().setInfo(handle, "mSmart", smart);
        return ClibStandIn.RS_OK;
    }

    static synchronized int msgConfig(int handle, Object config) {
        SimDevice d = wukong(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (config == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        s().setInfo(handle, "mMsgConfig", JSON.toJSON(config));
        return ClibStandIn.RS_OK;
    }

    /** LED 0 off, 1 on, 2 smart */
    static synchronized int ledPower(int handle, byte mode) {
        SimDevice d = wukong(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (mode < 0 || mode > 2) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject led = obj(d, "mLed");
        led.put("mMode", mode);
        s().setInfo(handle, "mLed", led);
        return ClibStandIn.RS_OK;
    }

    /** LED colour (index of the colour list) when on and off */
    static synchronized int ledColor(int handle, int index) {
        SimDevice d = wukong(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject led = obj(d, "mLed");
        if (!led.getBooleanValue("mSupportColor") || index < 0 || index > 4) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        led.put("mOnColor", index);
        led.put("mOffColor", index);
        s().setInfo(handle, "mLed", led);
        return ClibStandIn.RS_OK;
    }
}
