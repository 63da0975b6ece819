package host.clib;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.wukit.event.KitUeEventProc;

/**
 * Stand-in (not the real SDK): the light-environment detector (subtype 30, exttype 44) under a
 * gateway. Its state lives in the simulated device's info data under the field names
 * McbLightEnvInfo reads: "mDevStat" (work period and interval, calibration, battery, time of the
 * last measurement) and "mItems" (the measurements, newest first, as ClibLightEnvItem fields).
 * What the detector sees is "light" in the info data, in plain units, which a run or a test may
 * change with {@link #setLight(long, JSONObject)}:
 * <pre>
 * {"lux": 520.5, "cct": 4200, "cri": 86, "uv": 1, "temp": 24.5, "humi": 45, "noise": 38,
 *  "flicker": {"grade": 0, "depth": 3.5, "rate": 100, "index": 0.02, "err": false, "lightErr": 0,
 *              "capMs": 20, "amps": [[100, 80], [200, 20], [300, 10], [400, 5]]},
 *  "spectrum": {"peaks": [[450, 12, 1.0], [590, 60, 0.75]]}}
 * </pre>
 * ("spectrum" may instead be an array of 450 relative levels from 380 nm on.)
 * jniCapGhjHisNow answers at once with event 1748 carrying the capture time, and the new
 * measurement of "light" is in "mItems" {@link #CAPTURE_MS} later; jniQueryGhjHisItem refreshes
 * the info (event 4) and reports the item (event 1747). Setting commands change "mDevStat",
 * record history and send event 4.
 */
public final class LightEnvStandIn {
    public static final int SUB_TYPE = 30;
    public static final int EXT_TYPE = 44;
    /** a history item has been reported */
    public static final int EV_HIS_ITEM = 1747;
    /** the detector accepted a capture; the error argument carries its time (UTC seconds) */
    public static final int EV_CAP_REPLY = 1748;
    /** how long a capture takes */
    public static final long CAPTURE_MS = 3000;
    /** measurements the detector keeps */
    static final int HIS_MAX = 10;
    /** spectrum samples from 380 nm, one per nm */
    static final int GP_COUNT = 450;
    static final int GP_START_NM = 380;
    /** wave samples a capture holds */
    static final int WAVE_COUNT = 20;

    private LightEnvStandIn() {
    }

    static ClibStandIn s() {
        return ClibStandIn.get();
    }

    static boolean isDetector(SimDevice d) {
        return d != null && d.subtype == SUB_TYPE && d.exttype == EXT_TYPE && d.gateway != 0;
    }

    /** the detector of this handle when it answers, else null with the error in rs[0] */
    private static SimDevice reachable(int handle, int[] rs) {
        SimDevice d = s().device(handle);
        if (!isDetector(d)) {
            rs[0] = ClibStandIn.RS_INVALID_HANDLE;
            return null;
        }
        SimDevice gw = s().gatewayOf(d);
        if (!d.online || gw == null || !gw.online || McbGwStandIn.isUnbound(d)) {
            rs[0] = ClibStandIn.RS_OFFLINE;
            return null;
        }
        rs[0] = ClibStandIn.RS_OK;
        return d;
    }

    static int setWorkTime(int handle, byte start, byte end) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        if (start < 0 || end > 24 || start >= end) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        synchronized (s()) {
            JSONObject stat = McbGwStandIn.obj(d, "mDevStat");
            stat.put("mWorkStartHour", start);
            stat.put("mWorkEndHour", end);
            McbGwStandIn.changed(d, "mDevStat", stat);
        }
        return ClibStandIn.RS_OK;
    }

    /** interval in minutes, 1 to 360 */
    static int setWorkInv(int handle, short interval) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        if (interval <= 0 || interval > 360) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        synchronized (s()) {
            JSONObject stat = McbGwStandIn.obj(d, "mDevStat");
            stat.put("mWorkInv", interval);
            McbGwStandIn.changed(d, "mDevStat", stat);
        }
        return ClibStandIn.RS_OK;
    }

    /** calibration: the desk value and the installed value; both 0 is refused */
    static int setAdjust(int handle, int rate, int rateAmp) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        if (rate < 0 || rateAmp < 0 || (rate == 0 && rateAmp == 0)) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        synchronized (s()) {
            JSONObject stat = McbGwStandIn.obj(d, "mDevStat");
            stat.put("mKzAdjust", rate);
            stat.put("mAzAdjust", rateAmp);
            stat.put("mAdjustValid", true);
            McbGwStandIn.changed(d, "mDevStat", stat);
        }
        return ClibStandIn.RS_OK;
    }

    /**
     * the calibration is part of the status the info already holds; the SDK reports an update
     * only when a value changes, which a query does not do
     */
    static int queryAdjust(int handle) {
        int[] rs = new int[1];
        reachable(handle, rs);
        return rs[0];
    }

    /** report the measurement hisId (0: the newest): the info is refreshed, then event 1747 */
    static int queryHisItem(int handle, int hisId) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        int err = ClibStandIn.RS_OK;
        synchronized (s()) {
            JSONArray items = d.info.getJSONArray("mItems");
            if (hisId != 0) {
                err = ClibStandIn.RS_INVALID_PARAM;
                for (int i = 0; items != null && i < items.size(); i++) {
                    if (items.getJSONObject(i).getIntValue("mIndex") == hisId) {
                        err = ClibStandIn.RS_OK;
                    }
                }
            }
        }
        s().postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        s().postEvent(EV_HIS_ITEM, handle, err);
        return ClibStandIn.RS_OK;
    }

    /** measure now: event 1748 with the capture time, the item is there CAPTURE_MS later */
    static int captureNow(final int handle) {
        int[] rs = new int[1];
        final SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        final int time = (int) (System.currentTimeMillis() / 1000L);
        s().postEvent(EV_CAP_REPLY, handle, time);
        s().postDelayed(new Runnable() {
            @Override
            public void run() {
                capture(d, time);
            }
        }, CAPTURE_MS);
        return ClibStandIn.RS_OK;
    }

    /** the detector measures its light now (a run may call this for a timed measurement) */
    public static void captureNow(long sn) {
        SimDevice d = s().deviceBySn(sn);
        if (!isDetector(d)) {
            throw new IllegalArgumentException("no light detector " + sn);
        }
        capture(d, (int) (System.currentTimeMillis() / 1000L));
    }

    private static void capture(SimDevice d, int time) {
        synchronized (s()) {
            JSONArray items = d.info.getJSONArray("mItems");
            if (items == null) {
                items = new JSONArray();
            }
            int index = items.isEmpty() ? 1 : items.getJSONObject(0).getIntValue("mIndex") + 1;
            items.add(0, item(McbGwStandIn.obj(d, "light"), index, time));
            while (items.size() > HIS_MAX) {
                items.remove(items.size() - 1);
            }
            d.info.put("mItems", items);
            JSONObject stat = McbGwStandIn.obj(d, "mDevStat");
            stat.put("mLastTime", time);
            McbGwStandIn.changed(d, "mDevStat", stat);
        }
    }

    /** what the detector sees from now on (plain units, see the class comment) */
    public static void setLight(long sn, JSONObject light) {
        SimDevice d = s().deviceBySn(sn);
        if (!isDetector(d)) {
            throw new IllegalArgumentException("no light detector " + sn);
        }
        synchronized (s()) {
            d.info.put("light", light);
        }
    }

    /** a measurement in ClibLightEnvItem fields (tenths where the item keeps tenths) */
    static JSONObject item(JSONObject light, int index, int time) {
        JSONObject it = new JSONObject();
        it.put("mIndex", index);
        it.put("mTime", time);
        it.put("mIlluminance", Math.round(light.getFloatValue("lux") * 10));
        it.put("mColorTemp", light.getIntValue("cct"));
        it.put("mCri", Math.round(light.getFloatValue("cri") * 10));
        it.put("mUv", Math.round(light.getFloatValue("uv") * 10));
        it.put("mTemp", Math.round(light.getFloatValue("temp") * 10));
        it.put("mHumi", Math.round(light.getFloatValue("humi") * 10));
        it.put("mNoise", Math.round(light.getFloatValue("noise") * 10));
        JSONObject fl = light.getJSONObject("flicker");
        if (fl == null) {
            fl = new JSONObject();
        }
        float depth = fl.getFloatValue("depth");
        int rate = fl.getIntValue("rate");
        float capMs = fl.containsKey("capMs") ? fl.getFloatValue("capMs") : 20f;
        it.put("mFlickerGrade", fl.getIntValue("grade"));
        it.put("mFlickerDeep", Math.round(depth * 10));
        it.put("mFlickerRate", rate);
        it.put("mFlickerIndex", Math.round(fl.getFloatValue("index") * 1000));
        it.put("mFlickErr", fl.getBooleanValue("err"));
        it.put("mLightErr", fl.getIntValue("lightErr"));
        it.put("mBase", fl.containsKey("base") ? fl.getIntValue("base") : 1);
        it.put("mFlickerPercent", Math.round(depth));
        JSONArray amps = fl.getJSONArray("amps");
        for (int i = 0; i < 4; i++) {
            JSONArray a = amps != null && i < amps.size() ? amps.getJSONArray(i) : null;
            it.put("mRate" + (i + 1), a != null ? a.getIntValue(0) : 0);
            it.put("mRateAmp" + (i + 1), a != null ? a.getIntValue(1) : 0);
        }
        it.put("mFlickerWaveCapTime", Math.round(capMs * 100));
        // the light level over the capture time: a mean of 1000 swinging by the depth at the rate
        JSONArray waves = new JSONArray();
        for (int i = 0; i < WAVE_COUNT; i++) {
            double t = capMs / 1000.0 * i / WAVE_COUNT;
            double swing = depth / 100.0 * Math.sin(2 * Math.PI * rate * t);
            waves.add((int) Math.round(1000 * (1 + swing)));
        }
        it.put("mFlickerWaves", waves);
        it.put("mGpDatas", spectrum(light.get("spectrum")));
        return it;
    }

    /** 450 ClibLightEnvGp from a level array or from gaussian peaks [nm, width, height] */
    static JSONArray spectrum(Object spec) {
        float[] levels = new float[GP_COUNT];
        if (spec instanceof JSONArray) {
            JSONArray arr = (JSONArray) spec;
            for (int i = 0; i < GP_COUNT && i < arr.size(); i++) {
                levels[i] = arr.getFloatValue(i);
            }
        } else if (spec instanceof JSONObject && ((JSONObject) spec).getJSONArray("peaks") != null) {
            JSONArray peaks = ((JSONObject) spec).getJSONArray("peaks");
            for (int i = 0; i < GP_COUNT; i++) {
                double nm = GP_START_NM + i;
                double v = 0;
                for (int p = 0; p < peaks.size(); p++) {
                    JSONArray pk = peaks.getJSONArray(p);
                    double dx = (nm - pk.getDoubleValue(0)) / pk.getDoubleValue(1);
                    v += pk.getDoubleValue(2) * Math.exp(-0.5 * dx * dx);
                }
                levels[i] = (float) Math.min(1.0, v);
            }
        }
        JSONArray gps = new JSONArray();
        for (int i = 0; i < GP_COUNT; i++) {
            JSONObject gp = new JSONObject();
            gp.put("mIndex", i);
            gp.put("mAdjustData", Math.round(levels[i] * 10000));
            gps.add(gp);
        }
        return gps;
    }
}
