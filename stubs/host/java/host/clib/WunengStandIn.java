package host.clib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in (not the real SDK): the Wuneng plugs and power boxes (Wi-Fi, WunengModule's subtype 210;
 * exttype 1 plug, 8 S8, 10 S10, 0xF1 F1 power box). Their state lives in the simulated device's
 * info data under the fields of WunengInfo / WunengS8Info / WunengF1PdxInfo. "loadMilPower" (mW)
 * is what the plugged appliance draws: while on, "mCurrentMilPower" is that draw, and the energy
 * of "mElectricInfo" (mTotal, mCurrent; Wh) grows with it over time ("energyAt", ms, is when it
 * was last counted). A power box over its enabled load or current threshold switches off. Each
 * command records history and sends event 4 (ClibStandIn.setInfo); an unknown handle answers
 * RS_INVALID_HANDLE, an offline device RS_OFFLINE, a bad value RS_INVALID_PARAM.
 */
public final class WunengStandIn {
    /** WunengDev.CTRL_* */
    static final int CTRL_POWER = 1;
    static final int CTRL_LED = 2;
    static final int CTRL_LED2 = 3;
    static final int CTRL_REBOOT_ACTION = 4;
    static final int CTRL_EQUIP_TYPE = 5;
    static final int CTRL_LCD_MASK = 6;

    static final int EXT_S8 = 8;
    static final int EXT_F1_PDX = 0xF1;

    private WunengStandIn() {
    }

    static ClibStandIn s() {
        return ClibStandIn.get();
    }

    /** count the energy used since the last count at the present power */
    static void accrue(SimDevice d) {
        long now = System.currentTimeMillis();
        long at = d.info.containsKey("energyAt") ? d.info.getLongValue("energyAt") : now;
        d.info.put("energyAt", now);
        JSONObject elec = d.info.getJSONObject("mElectricInfo");
        if (elec == null || now <= at) {
            return;
        }
        // mW * ms -> Wh
        double wh = d.info.getIntValue("mCurrentMilPower") / 1000.0 * (now - at) / 3600000.0;
        double rest = d.info.getDoubleValue("energyRest") + wh;
        int whole = (int) rest;
        d.info.put("energyRest", rest - whole);
        for (String k : new String[]{"mTotal", "mCurrent"}) {
            JSONObject stat = elec.getJSONObject(k);
            if (stat != null) {
                stat.put("mEnergy", stat.getIntValue("mEnergy") + whole);
            }
        }
    }

    /** switch the load: power (and a power box's current) follow the appliance's draw */
    static void applyPower(SimDevice d, boolean on) {
        int power = on ? d.info.getIntValue("loadMilPower") : 0;
        d.info.put("mOnoff", on);
        d.info.put("mCurrentMilPower", power);
        if (d.exttype == EXT_F1_PDX) {
            int mv = d.info.getIntValue("mCurrentMilVoltage");
            d.info.put("mCurrentMilCurrent", mv > 0 ? (int) ((long) power * 1000 / mv) : 0);
            // over an enabled threshold the box trips
            boolean overLoad = d.info.getBooleanValue("mLoadThresholdEnable")
                    && power / 1000 > d.info.getIntValue("mLoadThreshold");
            boolean overCurrent = d.info.getBooleanValue("mCurrentThresholdEnable")
                    && d.info.getIntValue("mCurrentMilCurrent") / 1000 > d.info.getIntValue("mCurrentThreshold");
            if (on && (overLoad || overCurrent)) {
                s().recordHistory(d, "trip", overLoad ? "load" : "current");
                applyPower(d, false);
            }
        }
    }

    static synchronized int ctrl(int handle, int type, int value) {
        int[] rs = new int[1];
        SimDevice d = MiscStandIn.reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        accrue(d);
        String field;
        switch (type) {
            case CTRL_POWER:
                if (value != 0 && value != 1) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                applyPower(d, value == 1);
                s().setInfo(handle, "mOnoff", d.info.getBooleanValue("mOnoff"));
                return ClibStandIn.RS_OK;
            case CTRL_LED:
                // smart (2) only on the S8
                if (!d.info.getBooleanValue("mSupportLed") || value < 0 || value > (d.exttype == EXT_S8 ? 2 : 1)) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                field = "mLedOnOff";
                break;
            case CTRL_LED2:
                if (!d.info.getBooleanValue("mSupportLed2") || value < 1 || value > 2) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                field = "mLed2OnOff";
                break;
            case CTRL_REBOOT_ACTION:
                if (!d.info.getBooleanValue("mSupportRebootAction") || value < 1 || value > 2) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                field = "mRebootActionType";
                break;
            case CTRL_EQUIP_TYPE:
                // DevAppliType LIGHTING..TEMP_CONTROL
                if (value < 1 || value > 4) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                field = "mEquipType";
                break;
            case CTRL_LCD_MASK:
                if (!d.info.getBooleanValue("mSupportLcd") || value < 1 || value > 0x1F) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                field = "mLcdMask";
                break;
            default:
                return ClibStandIn.RS_INVALID_PARAM;
        }
        s().setInfo(handle, field, value);
        return ClibStandIn.RS_OK;
    }

    static synchronized int msgConfig(int handle, Object config) {
        int[] rs = new int[1];
        SimDevice d = MiscStandIn.reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        if (config == null || !d.info.containsKey("mMsgConfig")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        s().setInfo(handle, "mMsgConfig", JSON.toJSON(config));
        return ClibStandIn.RS_OK;
    }

    /** F1 power box: load (W, 1..10000) or current (A, 1..63) threshold */
    static synchronized int threshold(int handle, boolean load, boolean enable, int value) {
        int[] rs = new int[1];
        SimDevice d = MiscStandIn.reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        int max = load ? 10000 : 63;
        if (d.exttype != EXT_F1_PDX || (enable && (value < 1 || value > max))) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        accrue(d);
        String prefix = load ? "mLoadThreshold" : "mCurrentThreshold";
        d.info.put(prefix + "Enable", enable);
        if (enable) {
            d.info.put(prefix, value);
        }
        // a new limit below the present draw trips the box
        applyPower(d, d.info.getBooleanValue("mOnoff"));
        s().setInfo(handle, prefix, d.info.getIntValue(prefix));
        return ClibStandIn.RS_OK;
    }

    /** S8: power 0..3500 W, temperature 0 or 30..80 °C (0: no alarm) */
    static synchronized int alarmLimit(int handle, int power, int temp) {
        int[] rs = new int[1];
        SimDevice d = MiscStandIn.reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        if (!d.info.getBooleanValue("mSupportAlarmLimit") || power < 0 || power > 3500
                || (temp != 0 && (temp < 30 || temp > 80))) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        d.info.put("mAlarmPowerLimit", power);
        s().setInfo(handle, "mAlarmTempLimit", temp);
        return ClibStandIn.RS_OK;
    }

    /** a new period starts now; the one that ends becomes the last period */
    static synchronized int clearPeriod(int handle) {
        int[] rs = new int[1];
        SimDevice d = MiscStandIn.reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject elec = d.info.getJSONObject("mElectricInfo");
        if (elec == null || !elec.getBooleanValue("mSupport")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        accrue(d);
        JSONObject cur = elec.getJSONObject("mCurrent");
        if (cur != null) {
            elec.put("mLast", cur);
        }
        JSONObject fresh = new JSONObject();
        fresh.put("mBegin", (int) (System.currentTimeMillis() / 1000L));
        fresh.put("mEnergy", 0);
        elec.put("mCurrent", fresh);
        s().setInfo(handle, "mElectricInfo", elec);
        return ClibStandIn.RS_OK;
    }

    /** peak or valley period, minutes of the day, begin != end */
    static synchronized int peakValley(int handle, boolean peak, int begin, int end) {
        int[] rs = new int[1];
        SimDevice d = MiscStandIn.reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject elec = d.info.getJSONObject("mElectricInfo");
        if (elec == null || !elec.getBooleanValue("mSupport") || elec.getBooleanValue("mNotSupportPeakValley")
                || begin < 0 || begin >= 1440 || end < 0 || end >= 1440 || begin == end) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        String p = peak ? "mPeak" : "mValley";
        elec.put(p + "Begin", begin);
        elec.put(p + "End", end);
        s().setInfo(handle, "mElectricInfo", elec);
        return ClibStandIn.RS_OK;
    }
}
