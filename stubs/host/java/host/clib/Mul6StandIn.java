package host.clib;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.multisensor6.McbMul6Module;
import com.galmevo.multisensor6.data.McbMul6Stat;
import com.galmevo.multisensor6.dev.McbMul6Slave;

/**
 * Stand-in (not the real SDK): the six-in-one sensor (mul6) under a simulated gateway. Its
 * settings arrive as the common slave control ({@link McbMul6Slave#CTRL_LED_MODE} and the other
 * CTRL_* types, 16-bit values split over param1/param2/value) and are kept in the device's
 * "mDevStat" data under the {@link McbMul6Stat} field names, so the page re-reads them after the
 * update event.
 */
final class Mul6StandIn {
    /** {@link #commCtrl} result: the device is not a mul6, the common handling goes on */
    static final int NOT_MINE = Integer.MIN_VALUE;

    private Mul6StandIn() {
    }

    static boolean isMul6(SimDevice d) {
        return d != null && d.subtype == McbMul6Module.SUB_TYPE && d.exttype == McbMul6Module.EXT_TYPE;
    }

    static synchronized int commCtrl(int handle, byte param1, byte param2, byte type, byte value) {
        SimDevice sd = ClibStandIn.get().device(handle);
        if (!isMul6(sd)) {
            return NOT_MINE;
        }
        if (!sd.online || McbGwStandIn.isUnbound(sd)) {
            return ClibStandIn.RS_OFFLINE;
        }
        JSONObject stat = McbGwStandIn.obj(sd, "mDevStat");
        switch (type) {
            case McbMul6Slave.CTRL_LED_MODE:
                stat.put("mLightLedMode", value);
                break;
            case McbMul6Slave.CTRL_BODY_FREQ:
                stat.put("mBodyReportFreq", ((param1 & 0xff) << 8) | (param2 & 0xff));
                break;
            case McbMul6Slave.CTRL_BODY_ALARM:
                stat.put("mBodyDefence", value != 0);
                break;
            case McbMul6Slave.CTRL_ALARM_ENABLE: {
                String key = alarmKey(param1);
                if (key == null) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                stat.put("m" + key + "AlarmOnOff", value != 0);
                break;
            }
            case McbMul6Slave.CTRL_ALARM_THRESHOLD: {
                String key = alarmKey(param1);
                if (key == null) {
                    return ClibStandIn.RS_INVALID_PARAM;
                }
                stat.put("m" + key + "Threshold", ((param2 & 0xff) << 8) | (value & 0xff));
                break;
            }
            default:
                return ClibStandIn.RS_INVALID_PARAM;
        }
        McbGwStandIn.changed(sd, "mDevStat", stat);
        return ClibStandIn.RS_OK;
    }

    /** the McbMul6Stat field stem of an alarm kind (SUPPORT_FLAG_*) */
    private static String alarmKey(int flag) {
        switch (flag) {
            case McbMul6Stat.SUPPORT_FLAG_PM25:
                return "Pm25";
            case McbMul6Stat.SUPPORT_FLAG_TVOC:
                return "Tvoc";
            case McbMul6Stat.SUPPORT_FLAG_CH2O:
                return "Ch2o";
            case McbMul6Stat.SUPPORT_FLAG_CO2:
                return "Co2";
            case McbMul6Stat.SUPPORT_FLAG_NOISE:
                return "Noise";
            case McbMul6Stat.SUPPORT_FLAG_CO:
                return "Co";
            case McbMul6Stat.SUPPORT_FLAG_GAS:
                return "Gas";
            case McbMul6Stat.SUPPORT_FLAG_SMOKE:
                return "Smoke";
            case McbMul6Stat.SUPPORT_FLAG_SHARK:
                return "Shock";
            case McbMul6Stat.SUPPORT_FLAG_WATER:
                return "Water";
            default:
                return null;
        }
    }
}
