package host.clib;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.mcbbodysensor.BodySensorModule;
import com.galmevo.mcbbodysensor.impl.BodySensorHisRecdParser;
import com.galmevo.mcbdoormagnet.DoorMagnetModule;
import com.galmevo.gassensor.GasSensorModule;
import com.galmevo.multisensor3.MulSensor3Module;
import com.galmevo.smokesensor.SmokeSensorModule;
import com.galmevo.sos.SosModule;

/**
 * Stand-in (not the real SDK): the sensors under a gateway (body sensor, door magnet). Their
 * state lives in the simulated device's info data under the field names their info classes read
 * ("mSensor", "mAlarmTime", "mDoorMagnet", "mAutoGuardOn", "mAutoGuardOff", "mCommAlarmInfo",
 * "mAlarmInfo"). Guard and interval commands (jniMacbeeSlaveCommCtrl, through
 * {@link McbGwStandIn#slaveCommCtrl}) and auto-guard (jniCtrlAutoGuard) change it; a run or a test
 * sets readings with {@link #bodyDetected(long)} and {@link #doorOpen(long, boolean)} (which runs
 * the linkage rules it triggers). Every
 * change sends the update event 4; a reading and the body sensor's guard are also the device's
 * history records. The smoke and gas detectors (exttype 0x67 / 0x69, their modules' own codes)
 * keep "mSensor" (mIsAlarm, mBattery, mIsPauseAlarm); {@link #detectorAlarm} plays a reading.
 */
public final class SensorStandIn {
    /** body sensor control types (BodySensorSlave) */
    static final byte BDSR_CTRL_GUARD = 1;
    static final byte BDSR_CTRL_FREQ = 2;
    /** door magnet control type (DoorMagnetSlave) */
    static final byte DRMG_CTRL_GUARD = 2;
    /** SOS control types (SosSlave) */
    static final byte SOS_CTRL_PERIOD = 2;
    static final byte SOS_CTRL_MODE = 3;

    private SensorStandIn() {
    }

    static boolean isBodySensor(SimDevice d) {
        return d.subtype == BodySensorModule.SUB_TYPE && d.exttype == BodySensorModule.EXT_TYPE;
    }

    static boolean isSos(SimDevice d) {
        return d.subtype == SosModule.SUB_TYPE && d.exttype == SosModule.EXT_TYPE;
    }

    static boolean isDoorMagnet(SimDevice d) {
        if (d.subtype != DoorMagnetModule.SUB_TYPE) {
            return false;
        }
        for (int ext : DoorMagnetModule.EXT_TYPES) {
            if (d.exttype == ext) {
                return true;
            }
        }
        return false;
    }

    /**
     * a sensor's control through its gateway; the caller has checked the slave is reachable
     *
     * @return false when the device or the type is not a sensor's, so the gateway keeps it as is
     */
    static boolean commCtrl(SimDevice sd, byte type, byte value) {
        if (isBodySensor(sd)) {
            if (type == BDSR_CTRL_GUARD) {
                JSONObject sensor = McbGwStandIn.obj(sd, "mSensor");
                sensor.put("mGuardEnable", value != 0);
                McbGwStandIn.changed(sd, "mSensor", sensor);
                ShadowHistoryRecordModule.record(sd.handle, BodySensorHisRecdParser.TYPE_INFRE_DEFENSE,
                        value != 0 ? 1 : 0, 0, 0);
                return true;
            }
            if (type == BDSR_CTRL_FREQ) {
                // the device takes the interval in steps of 5 seconds
                JSONObject time = McbGwStandIn.obj(sd, "mAlarmTime");
                time.put("mTimeInterval", (value & 0xff) * 5);
                McbGwStandIn.changed(sd, "mAlarmTime", time);
                return true;
            }
        } else if (isSos(sd) && type == SOS_CTRL_PERIOD) {
            JSONObject time = McbGwStandIn.obj(sd, "mAlarmTime");
            time.put("mTimeInterval", (value & 0xff) * 5);
            McbGwStandIn.changed(sd, "mAlarmTime", time);
            return true;
        } else if (isSos(sd) && type == SOS_CTRL_MODE) {
            JSONObject state = McbGwStandIn.obj(sd, "mState");
            state.put("mAlarmMode", value);
            McbGwStandIn.changed(sd, "mState", state);
            return true;
        } else if (isDoorMagnet(sd) && type == DRMG_CTRL_GUARD) {
            JSONObject magnet = McbGwStandIn.obj(sd, "mDoorMagnet");
            magnet.put("mStatValid", true);
            magnet.put("mGuard", value != 0);
            McbGwStandIn.changed(sd, "mDoorMagnet", magnet);
            return true;
        }
        return false;
    }

    /** jniCtrlAutoGuard: mType 1 is the auto arm setting, 0 the auto disarm */
    static synchronized int ctrlAutoGuard(int handle, Object autoGuard) {
        SimDevice sd = ClibStandIn.get().device(handle);
        if (sd == null || !isDoorMagnet(sd)) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (autoGuard == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (!sd.online || McbGwStandIn.isUnbound(sd)) {
            return ClibStandIn.RS_OFFLINE;
        }
        JSONObject guard = (JSONObject) JSONObject.toJSON(autoGuard);
        McbGwStandIn.changed(sd, guard.getIntValue("mType") == 1 ? "mAutoGuardOn" : "mAutoGuardOff", guard);
        return ClibStandIn.RS_OK;
    }

    /** the body sensor sees someone: the count goes up and, when armed, an alarm is raised */
    public static synchronized void bodyDetected(long sn) {
        SimDevice sd = ClibStandIn.get().deviceBySn(sn);
        if (sd == null || !isBodySensor(sd)) {
            throw new IllegalArgumentException("no body sensor " + sn);
        }
        JSONObject sensor = McbGwStandIn.obj(sd, "mSensor");
        sensor.put("mDetectedCount", sensor.getIntValue("mDetectedCount") + 1);
        if (sensor.getBooleanValue("mGuardEnable")) {
            sd.info.put("mCommAlarmInfo", alarm(ClibAlarm.ALARM_BODY_DETECTED, 1));
        }
        McbGwStandIn.changed(sd, "mSensor", sensor);
        ShadowHistoryRecordModule.record(sd.handle, BodySensorHisRecdParser.TYPE_DETECT_BODY, 1, 0, 0);
    }

    /** the door magnet's door opens or closes; opening while armed raises an alarm */
    public static synchronized void doorOpen(long sn, boolean open) {
        SimDevice sd = ClibStandIn.get().deviceBySn(sn);
        if (sd == null || !isDoorMagnet(sd)) {
            throw new IllegalArgumentException("no door magnet " + sn);
        }
        JSONObject magnet = McbGwStandIn.obj(sd, "mDoorMagnet");
        magnet.put("mStatValid", true);
        magnet.put("mDoorOpen", open);
        if (open && magnet.getBooleanValue("mGuard")) {
            sd.info.put("mAlarmInfo", alarm(ClibAlarm.ALARM_DOOR_OPEN, 1));
        }
        McbGwStandIn.changed(sd, "mDoorMagnet", magnet);
        // the door magnet's history: type 0, value 1 opened, 0 closed
        ShadowHistoryRecordModule.record(sd.handle, 0, open ? 1 : 0, 0, 0);
        // the rules it triggers ("door_open" of the linkage manifests)
        ShadowLnkgInfo.triggered(sn, "door_open", open ? 1 : 0);
    }

    /** the six-in-one feels a shock: a vibration record (time curve type 1) in its history */
    public static synchronized void shock(long sn) {
        SimDevice sd = ClibStandIn.get().deviceBySn(sn);
        if (sd == null || !Mul6StandIn.isMul6(sd)) {
            throw new IllegalArgumentException("no six-in-one sensor " + sn);
        }
        ShadowHistoryRecordModule.record(sd.handle, 1, 1, 0, 0);
    }

    private static JSONObject alarm(int type, int value) {
        JSONObject a = new JSONObject();
        a.put("mAlarmType", type);
        a.put("mValue", value);
        a.put("mTime", (int) (System.currentTimeMillis() / 1000L));
        return a;
    }

    /** a slave of a gateway that answers commands, or the error code */
    private static int reachable(SimDevice sd) {
        if (sd == null || sd.gateway == 0) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (!sd.online || McbGwStandIn.isUnbound(sd)) {
            return ClibStandIn.RS_OFFLINE;
        }
        return ClibStandIn.RS_OK;
    }

    /** jniStopAlarm of the SOS button */
    static synchronized int stopAlarm(int handle) {
        SimDevice sd = ClibStandIn.get().device(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (!isSos(sd)) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject state = McbGwStandIn.obj(sd, "mState");
        state.put("mIsAlarm", false);
        McbGwStandIn.changed(sd, "mState", state);
        return ClibStandIn.RS_OK;
    }

    /** jniSetAlarmTime of a detector: type 1 pauses the alarm for value seconds (0 cancels) */
    static synchronized int setAlarmTime(int handle, byte type, int value) {
        SimDevice sd = ClibStandIn.get().device(handle);
        int rs = reachable(sd);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (type != 1 || value < 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject time = McbGwStandIn.obj(sd, "mAlarmTime");
        time.put("mStartTimeStamp", value > 0 ? (int) (System.currentTimeMillis() / 1000L) + value : 0);
        sd.info.put("mAlarmTime", time);
        JSONObject sensor = McbGwStandIn.obj(sd, "mSensor");
        sensor.put("mIsPauseAlarm", value > 0);
        McbGwStandIn.changed(sd, "mSensor", sensor);
        return ClibStandIn.RS_OK;
    }

    static boolean isDetector(SimDevice d) {
        return d != null && d.subtype == SmokeSensorModule.SUB_TYPE
                && (d.exttype == SmokeSensorModule.EXT_TYPE || d.exttype == GasSensorModule.EXT_TYPE);
    }

    /**
     * a smoke or gas detector sees smoke / gas (alarm on) or clears (off): "mSensor" mIsAlarm and a
     * history record (HmSensorHisRecdParser type 0, value 1 / 0)
     */
    public static synchronized void detectorAlarm(long sn, boolean on) {
        SimDevice sd = ClibStandIn.get().deviceBySn(sn);
        if (!isDetector(sd)) {
            throw new IllegalArgumentException("no detector " + sn);
        }
        JSONObject sensor = McbGwStandIn.obj(sd, "mSensor");
        sensor.put("mIsAlarm", on);
        McbGwStandIn.changed(sd, "mSensor", sensor);
        ShadowHistoryRecordModule.record(sd.handle, 0, on ? 1 : 0, 0, 0);
    }

    static boolean isSensor3(SimDevice d) {
        return d != null && d.subtype == MulSensor3Module.SUB_TYPE && d.exttype == MulSensor3Module.EXT_TYPE;
    }

    /**
     * the 3-in-1 sensor (exttype 0x6a, its module's own code) reports an alarm or a fault of one of
     * its sensors as a history record of that type (1-3 gas / smoke / CO alarm, 4-6 their faults)
     */
    public static synchronized void sensor3Alarm(long sn, int type) {
        SimDevice sd = ClibStandIn.get().deviceBySn(sn);
        if (!isSensor3(sd) || type < 1 || type > 6) {
            throw new IllegalArgumentException("no 3-in-1 sensor " + sn + " or no such report " + type);
        }
        ShadowHistoryRecordModule.record(sd.handle, type, 1, 0, 0);
    }

    /** the SOS button is pressed: it calls for help until the alarm is stopped */
    public static synchronized void sosPress(long sn) {
        SimDevice sd = ClibStandIn.get().deviceBySn(sn);
        if (sd == null || !isSos(sd)) {
            throw new IllegalArgumentException("no SOS button " + sn);
        }
        JSONObject state = McbGwStandIn.obj(sd, "mState");
        state.put("mIsAlarm", true);
        McbGwStandIn.changed(sd, "mState", state);
    }
}
