package host.clib;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in (not the real SDK): the IR air-conditioner companions under a gateway (the gateway
 * Wukong, the Bluetooth IR remote's AC part and the IR repeater). A simulated one is a gateway
 * slave whose info holds the fields McbWukongInfo reads: "mMcbWkWorkStat" (mOnoff, mMode, mTemp,
 * mWind, mWindDirect), "mMcbWkNormalStat" (room temperature and humidity, battery, mIrInvalid,
 * mIrId, mAutoCheckFailed), "mMcbWkAdjust" (address, LED mode, sync flags, mIrRetryCount,
 * mIrAdjustDelay), "mIsSupportShortcutPower" and "mShortcutPower". Its controls come through
 * jniMacbeeSlaveCommCtrl ({@link McbGwStandIn#slaveCommCtrl}) with the McbWukongSlave.CTRL_* types,
 * and through McbWukongSlave's two natives; each changes that state, records history and sends
 * event 4. Without a matched IR code (mIrId 0) the air conditioner cannot be controlled.
 */
public final class McbWukongStandIn {
    static final byte CTRL_ONOFF = 0x21;
    static final byte CTRL_MODE = 0x22;
    static final byte CTRL_TEMP = 0x23;
    static final byte CTRL_WIND = 0x24;
    static final byte CTRL_WIND_DIRECT = 0x25;
    static final byte CTRL_LED_MODE = 0x26;
    static final byte CTRL_ADDR = 0x27;
    static final byte CTRL_IR_SYNC = 0x28;
    static final byte CTRL_SHOCK = 0x29;
    static final byte CTRL_SHORTCUT_ON = 0x2A;
    static final byte CTRL_ADJUST = 0x2B;
    static final byte CTRL_SHORTCUT_OFF = 0x2C;

    static final int TEMP_MIN = 16;
    static final int TEMP_MAX = 30;

    private McbWukongStandIn() {
    }

    static ClibStandIn s() {
        return ClibStandIn.get();
    }

    /** an IR companion control type (the six-in-one's own controls on the same handle are others) */
    static boolean isWukongType(byte type) {
        return type >= CTRL_ONOFF && type <= CTRL_SHORTCUT_OFF;
    }

    static boolean isWukong(SimDevice d) {
        return d != null && d.gateway != 0 && d.info.containsKey("mMcbWkWorkStat");
    }

    static boolean hasIrCode(SimDevice d) {
        JSONObject normal = McbGwStandIn.obj(d, "mMcbWkNormalStat");
        return normal.getIntValue("mIrId") != 0 && !normal.getBooleanValue("mIrInvalid");
    }

    /**
     * a Wukong's control through its gateway; the caller has checked the slave is reachable
     *
     * @return false when the device is not a Wukong, so the gateway keeps the command as is
     */
    static boolean commCtrl(SimDevice sd, byte type, byte value) {
        if (sd.info.containsKey("mIrStat") && isWukongType(type)) {
            return mul6IrCtrl(sd, type, value);
        }
        if (!isWukong(sd)) {
            return false;
        }
        JSONObject work = (JSONObject) McbGwStandIn.obj(sd, "mMcbWkWorkStat").clone();
        JSONObject adjust = (JSONObject) McbGwStandIn.obj(sd, "mMcbWkAdjust").clone();
        switch (type) {
            case CTRL_ONOFF:
            case CTRL_MODE:
            case CTRL_TEMP:
            case CTRL_WIND:
            case CTRL_WIND_DIRECT:
                if (!hasIrCode(sd)) {
                    // nothing the device could send: the state stays
                    return true;
                }
                if (type == CTRL_ONOFF) {
                    work.put("mOnoff", value != 0);
                } else if (type == CTRL_MODE && value >= 0 && value <= 4) {
                    work.put("mMode", value);
                } else if (type == CTRL_TEMP && value >= TEMP_MIN && value <= TEMP_MAX) {
                    work.put("mTemp", value);
                } else if (type == CTRL_WIND && value >= 0 && value <= 3) {
                    work.put("mWind", value);
                } else if (type == CTRL_WIND_DIRECT && (value == 0 || value == 1)) {
                    work.put("mWindDirect", value);
                } else {
                    return true;
                }
                McbGwStandIn.changed(sd, "mMcbWkWorkStat", work);
                // history (McbWkHisRecdParser): source 0 (the app) << 5 | power << 4 | mode; temp; wind << 4 | direction
                ShadowHistoryRecordModule.record(sd.handle, 0, 0, 0, 0, new byte[] {
                        (byte) ((work.getBooleanValue("mOnoff") ? 0x10 : 0) | work.getIntValue("mMode")),
                        (byte) work.getIntValue("mTemp"),
                        (byte) (work.getIntValue("mWind") << 4 | work.getIntValue("mWindDirect")), 0});
                return true;
            case CTRL_LED_MODE:
                if (value >= 1 && value <= 3) {
                    adjust.put("mLedMode", value);
                    McbGwStandIn.changed(sd, "mMcbWkAdjust", adjust);
                }
                return true;
            case CTRL_ADDR:
                if (value >= 1 && value <= 16) {
                    adjust.put("mAddr", value);
                    McbGwStandIn.changed(sd, "mMcbWkAdjust", adjust);
                }
                return true;
            case CTRL_IR_SYNC:
                adjust.put("mIrSyncCtrl", value != 0);
                McbGwStandIn.changed(sd, "mMcbWkAdjust", adjust);
                return true;
            case CTRL_SHOCK:
                adjust.put("mShockCtrl", value != 0);
                McbGwStandIn.changed(sd, "mMcbWkAdjust", adjust);
                return true;
            case CTRL_ADJUST: {
                // an on/off or auto check clears a failed check; the other adjustments only
                // record that they ran
                JSONObject normal = (JSONObject) McbGwStandIn.obj(sd, "mMcbWkNormalStat").clone();
                int item = value & 0x7f;
                if (item == 1 || item == 2 || item == 3) {
                    normal.put("mAutoCheckFailed", false);
                }
                normal.put("mLastAdjust", item);
                McbGwStandIn.changed(sd, "mMcbWkNormalStat", normal);
                return true;
            }
            case CTRL_SHORTCUT_ON:
            case CTRL_SHORTCUT_OFF: {
                JSONObject sp = (JSONObject) McbGwStandIn.obj(sd, "mShortcutPower").clone();
                int minutes = value & 0x7f;
                sp.put("mSupport", true);
                sp.put("mEnable", minutes > 0);
                sp.put("mOnoff", type == CTRL_SHORTCUT_ON);
                sp.put("mTime", minutes);
                sp.put("mRemainTime", minutes * 60);
                McbGwStandIn.changed(sd, "mShortcutPower", sp);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * the six-in-one sensor's IR part (McbMul6IrrtSlave, same handle): its AC state is "mIrStat"
     * (mIrValid = a code is matched, mOnoff, mMode, mTemp, mWind, mWindDirect)
     */
    static boolean mul6IrCtrl(SimDevice sd, byte type, byte value) {
        JSONObject ir = (JSONObject) McbGwStandIn.obj(sd, "mIrStat").clone();
        if (!ir.getBooleanValue("mIrValid")) {
            return true;
        }
        if (type == CTRL_ONOFF) {
            ir.put("mOnoff", value != 0);
        } else if (type == CTRL_MODE && value >= 0 && value <= 4) {
            ir.put("mMode", value);
        } else if (type == CTRL_TEMP && value >= TEMP_MIN && value <= TEMP_MAX) {
            ir.put("mTemp", value);
        } else if (type == CTRL_WIND && value >= 0 && value <= 3) {
            ir.put("mWind", value);
        } else if (type == CTRL_WIND_DIRECT && (value == 0 || value == 1)) {
            ir.put("mWindDirect", value);
        } else {
            return true;
        }
        McbGwStandIn.changed(sd, "mIrStat", ir);
        return true;
    }

    private static int setAdjust(int handle, String key, Object value) {
        SimDevice sd = s().device(handle);
        if (!isWukong(sd)) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (!sd.online || McbGwStandIn.isUnbound(sd)) {
            return ClibStandIn.RS_OFFLINE;
        }
        JSONObject adjust = (JSONObject) McbGwStandIn.obj(sd, "mMcbWkAdjust").clone();
        adjust.put(key, value);
        McbGwStandIn.changed(sd, "mMcbWkAdjust", adjust);
        return ClibStandIn.RS_OK;
    }

    /** IR resend count 0..5 */
    static synchronized int irSendCount(int handle, byte count) {
        if (count < 0 || count > 5) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        return setAdjust(handle, "mIrRetryCount", count);
    }

    /** adjust delay, 15..120 s */
    static synchronized int irAdjustDelay(int handle, short seconds) {
        if (seconds < 15 || seconds > 120) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        return setAdjust(handle, "mIrAdjustDelay", seconds);
    }
}
