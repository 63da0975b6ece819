package host.clib;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in (not the real SDK): the misc gateway slaves and Wi-Fi devices (smart box, bath heater,
 * heat valve, curtain, Wuneng plugs). Their state lives in the simulated device's info data under
 * the field names their info classes read ("mSmartBox", ...). The control natives of their
 * classes change it as the command says, record a history item and send the update event 4
 * (through {@link ClibStandIn#setInfo}); an unknown handle answers RS_INVALID_HANDLE, an offline
 * device RS_OFFLINE, a value out of range RS_INVALID_PARAM.
 */
public final class MiscStandIn {
    private MiscStandIn() {
    }

    static ClibStandIn s() {
        return ClibStandIn.get();
    }

    /** the device of the handle when it can take a command, else null with the error in rs[0] */
    static SimDevice reachable(int handle, int[] rs) {
        SimDevice d = s().device(handle);
        if (d == null) {
            rs[0] = ClibStandIn.RS_INVALID_HANDLE;
            return null;
        }
        if (!d.online || McbGwStandIn.isUnbound(d)) {
            rs[0] = ClibStandIn.RS_OFFLINE;
            return null;
        }
        rs[0] = ClibStandIn.RS_OK;
        return d;
    }

    // ---------------------------------------------------------------- smart box

    static synchronized int smartBoxLine(int handle, int index, boolean on) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject box = d.info.getJSONObject("mSmartBox");
        if (box == null || index < 0 || index >= box.getIntValue("mLineNum")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        int stat = box.getIntValue("mLineStat");
        stat = on ? (stat | (1 << index)) : (stat & ~(1 << index));
        box.put("mLineStat", stat);
        s().setInfo(handle, "mSmartBox", box);
        return ClibStandIn.RS_OK;
    }

    static synchronized int smartBoxAll(int handle, boolean on) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject box = d.info.getJSONObject("mSmartBox");
        if (box == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        box.put("mLineStat", on ? (1 << box.getIntValue("mLineNum")) - 1 : 0);
        s().setInfo(handle, "mSmartBox", box);
        return ClibStandIn.RS_OK;
    }

    static synchronized int smartBoxLineName(int handle, int index, String name) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject box = d.info.getJSONObject("mSmartBox");
        int num = box == null ? 0 : box.getIntValue("mLineNum");
        if (index < 0 || index >= num || name == null || name.trim().isEmpty()) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONArray names = box.getJSONArray("mLineNames");
        if (names == null) {
            names = new JSONArray();
        }
        while (names.size() < num) {
            names.add("");
        }
        names.set(index, name);
        box.put("mLineNames", names);
        s().setInfo(handle, "mSmartBox", box);
        return ClibStandIn.RS_OK;
    }

    /** pairing a line learns one remote; clearing forgets all of the line's remotes */
    static synchronized int smartBoxPair(int handle, int index, boolean pair) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject box = d.info.getJSONObject("mSmartBox");
        int num = box == null ? 0 : box.getIntValue("mLineNum");
        if (index < 0 || index >= num) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONArray counts = box.getJSONArray("mPairCount");
        if (counts == null) {
            counts = new JSONArray();
        }
        while (counts.size() < num) {
            counts.add(0);
        }
        counts.set(index, pair ? counts.getIntValue(index) + 1 : 0);
        box.put("mPairCount", counts);
        s().setInfo(handle, "mSmartBox", box);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- bath heater

    /** the functions of BathHeaterSlave.ctrlSampleSlave, by code, as fields of "mStat" */
    private static final String[] BTHH_FUNC = {"mLight", "mWind", null, "mGasEnable", "mSmartWait",
            "mAutoBath", "mTemp"};
    static final int BTHH_TEMP_MIN = 25;
    static final int BTHH_TEMP_MAX = 35;

    static synchronized int bathHeaterCtrl(int handle, int func, int value) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject stat = d.info.getJSONObject("mStat");
        if (stat == null || func < 0 || func >= BTHH_FUNC.length || BTHH_FUNC[func] == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (func == 6) {
            if (value < BTHH_TEMP_MIN || value > BTHH_TEMP_MAX) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            stat.put("mTemp", value);
        } else {
            // wind stays on while a heater is on
            if (func == 1 && value == 0 && (stat.getBooleanValue("mHeat1") || stat.getBooleanValue("mHeat2"))) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            stat.put(BTHH_FUNC[func], value != 0);
        }
        s().setInfo(handle, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    /** heating needs the wind: a heater turned on turns the wind on too */
    static synchronized int bathHeaterHeat(int handle, boolean heat1, boolean heat2) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject stat = d.info.getJSONObject("mStat");
        if (stat == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        stat.put("mHeat1", heat1);
        stat.put("mHeat2", heat2);
        if (heat1 || heat2) {
            stat.put("mWind", true);
        }
        s().setInfo(handle, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- curtain

    /** the curtain of a reachable device, or null with the error in rs[0] */
    static JSONObject curtain(int handle, int[] rs) {
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return null;
        }
        JSONObject c = d.info.getJSONObject("mCurtain");
        if (c == null) {
            rs[0] = ClibStandIn.RS_INVALID_PARAM;
        }
        return c;
    }

    /** open (1) moves to 100, close (2) to 0, stop (3) stays; the upper/lower limits bound it */
    static synchronized int curtainCtrl(int handle, int status) {
        int[] rs = new int[1];
        JSONObject c = curtain(handle, rs);
        if (c == null) {
            return rs[0];
        }
        if (status == 1) {
            c.put("mPercent", c.getIntValue("mTripUp") > 0 ? c.getIntValue("mTripUp") : 100);
        } else if (status == 2) {
            c.put("mPercent", c.getIntValue("mTripDown"));
        } else if (status != 3) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        c.put("mStatus", status);
        s().setInfo(handle, "mCurtain", c);
        return ClibStandIn.RS_OK;
    }

    static synchronized int curtainLocation(int handle, int percent) {
        int[] rs = new int[1];
        JSONObject c = curtain(handle, rs);
        if (c == null) {
            return rs[0];
        }
        if (percent < 0 || percent > 100) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        c.put("mPercent", percent);
        s().setInfo(handle, "mCurtain", c);
        return ClibStandIn.RS_OK;
    }

    /** a curtain field set to a value within [min, max] */
    static synchronized int curtainSet(int handle, String field, int value, int min, int max) {
        int[] rs = new int[1];
        JSONObject c = curtain(handle, rs);
        if (c == null) {
            return rs[0];
        }
        if (value < min || value > max) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        c.put(field, value);
        s().setInfo(handle, "mCurtain", c);
        return ClibStandIn.RS_OK;
    }

    static synchronized int curtainDir(int handle, int dir) {
        if (dir != 0 && dir != 1) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        int[] rs = new int[1];
        JSONObject c = curtain(handle, rs);
        if (c == null) {
            return rs[0];
        }
        c.put("mDirReverse", dir == 1);
        s().setInfo(handle, "mCurtain", c);
        return ClibStandIn.RS_OK;
    }

    /** battery-curtain settings (move type, speed, hand pull) only on a battery curtain */
    static synchronized int batteryCurtainSet(int handle, String field, int value, int min, int max,
                                              int batteryExtType) {
        SimDevice d = s().device(handle);
        if (d != null && d.exttype != batteryExtType) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        return curtainSet(handle, field, value, min, max);
    }

    static synchronized int curtainRmt(int handle, int sn, int key, boolean bind) {
        int[] rs = new int[1];
        JSONObject c = curtain(handle, rs);
        if (c == null) {
            return rs[0];
        }
        JSONArray rmts = c.getJSONArray("mRmts");
        if (rmts == null) {
            rmts = new JSONArray();
        }
        JSONArray scan = c.getJSONArray("mScanRmts");
        if (scan == null) {
            scan = new JSONArray();
        }
        JSONArray from = bind ? scan : rmts;
        JSONArray to = bind ? rmts : scan;
        JSONObject found = null;
        for (int i = 0; i < from.size(); i++) {
            JSONObject r = from.getJSONObject(i);
            if (r.getIntValue("mSn") == sn && r.getIntValue("mKeyId") == key) {
                found = r;
                from.remove(i);
                break;
            }
        }
        if (found == null || (bind && rmts.size() >= c.getIntValue("mMaxRmt"))) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        to.add(found);
        c.put("mRmts", rmts);
        c.put("mScanRmts", scan);
        s().setInfo(handle, "mCurtain", c);
        return ClibStandIn.RS_OK;
    }

    /** 1: the position becomes the upper limit, 2: the lower limit, 0: both cleared */
    static synchronized int curtainTripLimit(int handle, int action) {
        int[] rs = new int[1];
        JSONObject c = curtain(handle, rs);
        if (c == null) {
            return rs[0];
        }
        if (!c.getBooleanValue("mSupportTripLimit") || action < 0 || action > 2) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (action == 0) {
            c.put("mTripUpSet", false);
            c.put("mTripDownSet", false);
            c.remove("mTripUp");
            c.remove("mTripDown");
        } else if (action == 1) {
            c.put("mTripUpSet", true);
            c.put("mTripUp", c.getIntValue("mPercent"));
        } else {
            c.put("mTripDownSet", true);
            c.put("mTripDown", c.getIntValue("mPercent"));
        }
        s().setInfo(handle, "mCurtain", c);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- timers

    /**
     * a device timer set (BaseTimerInfo.jniMcbTimerSet): the timers are in the device's
     * "mTimerInfo" ("mMaxCount", "mTimers"); id 0 adds one with the next free id (up to
     * mMaxCount), another id replaces that timer
     */
    static synchronized int timerSet(int handle, Object timer) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject info = d.info.getJSONObject("mTimerInfo");
        if (info == null || timer == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject t = (JSONObject) com.alibaba.fastjson.JSON.toJSON(timer);
        int hour = t.getIntValue("mHour");
        int min = t.getIntValue("mMin");
        if (hour < 0 || hour > 23 || min < 0 || min > 59 || t.getIntValue("mDuration") < 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONArray timers = info.getJSONArray("mTimers");
        if (timers == null) {
            timers = new JSONArray();
        }
        int id = t.getIntValue("mId");
        if (id == 0) {
            if (timers.size() >= info.getIntValue("mMaxCount")) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            int max = 0;
            for (int i = 0; i < timers.size(); i++) {
                max = Math.max(max, timers.getJSONObject(i).getIntValue("mId"));
            }
            t.put("mId", max + 1);
            timers.add(t);
        } else {
            int at = -1;
            for (int i = 0; i < timers.size(); i++) {
                if (timers.getJSONObject(i).getIntValue("mId") == id) {
                    at = i;
                }
            }
            if (at < 0) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            timers.set(at, t);
        }
        info.put("mTimers", timers);
        info.put("mValid", true);
        s().setInfo(handle, "mTimerInfo", info);
        return ClibStandIn.RS_OK;
    }

    static synchronized int timerDel(int handle, int id) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject info = d.info.getJSONObject("mTimerInfo");
        JSONArray timers = info == null ? null : info.getJSONArray("mTimers");
        if (timers == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        for (int i = 0; i < timers.size(); i++) {
            if (timers.getJSONObject(i).getIntValue("mId") == id) {
                timers.remove(i);
                s().setInfo(handle, "mTimerInfo", info);
                return ClibStandIn.RS_OK;
            }
        }
        return ClibStandIn.RS_INVALID_PARAM;
    }

    // ---------------------------------------------------------------- heat valve

    /** valve temperatures in tenths: manual 0 (closed) or 40..350, heat and economy 40..350 */
    static final int HTVL_TEMP_MIN = 40;
    static final int HTVL_TEMP_MAX = 350;
    /** heat valve control code of the mode (McbHeatValueCtrl60Fragment) and the modes it takes */
    static final int HTVL_CTRL_MODE = 130;
    static final int HTVL_MODE_MAX = 4;

    static boolean htvlTempOk(int t, boolean offAllowed) {
        return (offAllowed && t == 0) || (t >= HTVL_TEMP_MIN && t <= HTVL_TEMP_MAX);
    }

    static synchronized int heatValveTemp(int handle, int manual, int heat, int economy) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject stat = d.info.getJSONObject("mStat");
        if (stat == null || !htvlTempOk(manual, true) || !htvlTempOk(heat, false) || !htvlTempOk(economy, false)) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject temp = new JSONObject();
        temp.put("mManualTemp", manual);
        temp.put("mHeatTemp", heat);
        temp.put("mEconomyTemp", economy);
        stat.put("mTemp", temp);
        s().setInfo(handle, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    static synchronized int heatValveCtrl(int handle, int type, int value) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject stat = d.info.getJSONObject("mStat");
        if (stat == null || type != HTVL_CTRL_MODE || value < 0 || value > HTVL_MODE_MAX) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        stat.put("mMode", value);
        s().setInfo(handle, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    /** a device's quick timed power ("mShortcutPower"); its time counts down from the command */
    static synchronized int shortcutPower(int handle, boolean enable, boolean onoff, int seconds) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject sp = d.info.getJSONObject("mShortcutPower");
        if (sp == null || !sp.getBooleanValue("mSupport") || (enable && seconds <= 0)) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        sp.put("mEnable", enable);
        sp.put("mOnoff", onoff);
        sp.put("mTime", enable ? seconds / 60 : 0);
        sp.put("mRemainTime", enable ? seconds : 0);
        s().setInfo(handle, "mShortcutPower", sp);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- control box

    static synchronized int mcbWunengPower(int handle, boolean on) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        if (!d.info.getBooleanValue("mStatValid")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        s().setInfo(handle, "mOnoff", on);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- acousto-optic alarm

    /** light: brightness 0..100, scene 0 (colour) or 1..9 */
    static synchronized int atalLight(int handle, boolean onoff, int rgb, int light, int modeId) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject stat = d.info.getJSONObject("mStat");
        if (stat == null || light < 0 || light > 100 || modeId < 0 || modeId > 9) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        stat.put("mOnoff", onoff);
        stat.put("mRgb", rgb & 0xFFFFFF);
        stat.put("mLight", light);
        stat.put("mModeId", modeId);
        s().setInfo(handle, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    /** alarm: volume 1..3, duration 1..600 s */
    static synchronized int atalAlarm(int handle, boolean enable, int volume, int duration) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject stat = d.info.getJSONObject("mStat");
        if (stat == null || volume < 1 || volume > 3 || duration < 1 || duration > 600) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        stat.put("mAlarmEnable", enable);
        stat.put("mAlarmVolume", volume);
        stat.put("mAlarmDuration", duration);
        s().setInfo(handle, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- LEDE light

    /** the fields each LEDE command takes from the light state it carries */
    private static final String[][] LEDE_CMD_FIELDS = {
            {},
            {"mOnoff"},
            {"mOnoff", "mModeId", "mAction", "mColor", "mColorL", "mColdL"},
            {"mOnoff", "mModeId", "mAction", "mCold", "mColdL"}};
    /** the delays the LEDE light takes (LedeLightDev60SettingImpl's choices) */
    private static final int[] LEDE_DELAYS = {0, 8, 12, 20};

    static JSONObject ledeLight(int handle, int[] rs) {
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return null;
        }
        JSONObject light = d.info.getJSONObject("mLedeLight");
        if (light == null) {
            rs[0] = ClibStandIn.RS_INVALID_PARAM;
        }
        return light;
    }

    static synchronized int ledeCtrl(int handle, int cmd, Object stat) {
        int[] rs = new int[1];
        JSONObject light = ledeLight(handle, rs);
        if (light == null) {
            return rs[0];
        }
        if (cmd < 1 || cmd >= LEDE_CMD_FIELDS.length || stat == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject given = (JSONObject) com.alibaba.fastjson.JSON.toJSON(stat);
        for (String f : new String[]{"mColorL", "mColdL", "mCold"}) {
            int v = given.getIntValue(f);
            if (v < 0 || v > 100) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
        }
        JSONObject now = light.getJSONObject("mStat");
        if (now == null) {
            now = new JSONObject();
        }
        for (String f : LEDE_CMD_FIELDS[cmd]) {
            now.put(f, given.get(f));
        }
        light.put("mStat", now);
        s().setInfo(handle, "mLedeLight", light);
        return ClibStandIn.RS_OK;
    }

    static synchronized int ledeOnState(int handle, Object onStat) {
        int[] rs = new int[1];
        JSONObject light = ledeLight(handle, rs);
        if (light == null) {
            return rs[0];
        }
        JSONObject given = (JSONObject) com.alibaba.fastjson.JSON.toJSON(onStat);
        int type = given.getIntValue("mType");
        if (type != 1 && type != 3) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        given.put("mValid", true);
        light.put("mOnStat", given);
        s().setInfo(handle, "mLedeLight", light);
        return ClibStandIn.RS_OK;
    }

    static synchronized int ledeDelay(int handle, int delay) {
        int[] rs = new int[1];
        JSONObject light = ledeLight(handle, rs);
        if (light == null) {
            return rs[0];
        }
        boolean ok = false;
        for (int v : LEDE_DELAYS) {
            ok |= v == delay;
        }
        if (!ok || !light.getBooleanValue("mSupportDelayOnOff")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        light.put("mOnOffDelay", delay);
        s().setInfo(handle, "mLedeLight", light);
        return ClibStandIn.RS_OK;
    }

    /** the light keeps the router it is told to join ("mRouter") */
    static synchronized int ledeResetWifi(int handle, String ssid, String pwd) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        if (ssid == null || ssid.trim().isEmpty()) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject router = new JSONObject();
        router.put("mSsid", ssid);
        router.put("mPwd", pwd == null ? "" : pwd);
        s().setInfo(handle, "mRouter", router);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- music pad

    /** songs join or leave a group; every id must be a song of the pad and the group must exist */
    static synchronized int padGroupMusic(int handle, int groupId, int[] ids, boolean add) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, rs);
        if (d == null) {
            return rs[0];
        }
        JSONArray musics = d.info.getJSONArray("mMusics");
        JSONArray groups = d.info.getJSONArray("mGroups");
        if (musics == null || groups == null || ids == null || ids.length == 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        java.util.Set<Integer> known = new java.util.HashSet<>();
        for (int i = 0; i < musics.size(); i++) {
            known.add(musics.getJSONObject(i).getIntValue("mId"));
        }
        JSONObject group = null;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.getJSONObject(i).getIntValue("mId") == groupId) {
                group = groups.getJSONObject(i);
            }
        }
        if (group == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        java.util.LinkedHashSet<Integer> inGroup = new java.util.LinkedHashSet<>();
        JSONArray cur = group.getJSONArray("mMusicIds");
        if (cur != null) {
            for (int i = 0; i < cur.size(); i++) {
                inGroup.add(cur.getIntValue(i));
            }
        }
        for (int id : ids) {
            if (!known.contains(id)) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            if (add) {
                inGroup.add(id);
            } else {
                inGroup.remove(id);
            }
        }
        group.put("mMusicIds", new JSONArray(new java.util.ArrayList<Object>(inGroup)));
        s().setInfo(handle, "mGroups", groups);
        return ClibStandIn.RS_OK;
    }
}
