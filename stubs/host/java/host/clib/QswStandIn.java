package host.clib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.galmevo.wukit.event.KitUeEventProc;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in (not the real SDK): the Wi-Fi IR hub (subtype 0x55; ext type 3/6/7 hub, 4 IR lamp,
 * 5 Jp lamp) and the IR code library behind it.
 * <p>A hub keeps its state in the simulated device's info data under the field names the
 * QswIrtInfo classes read: "mValid", "mIrts" (remotes: mDevId, mCategoryId, mDevIrtId = code set,
 * mName, mBrand, mExtKeys), "mChannelInfo", and for the lamps "mIrtLight". Commands change it,
 * record a history item and send update event 4 (remote created: 1749 with its id, refused 1750;
 * key refused 1751; learning started 1752, learned 1753; hub busy 1756). Every IR signal the hub
 * sends is kept in the info data under "qswSent" (the last one) so a run can see what went out.
 * <p>The code library (brand names per category, code sets per brand) comes from
 * stubs/host/qsw-data.json (or -Dqsw.data=FILE, or {@link #loadLibrary(String)}).
 * Learning: the hub waits for a signal from a physical remote; a run plays it with
 * {@link #remoteSignal(long, String)}; a hub whose data names "irSignal" receives that signal
 * {@link #AUTO_SIGNAL_MS} after learning starts (the user pressing the remote).
 */
public final class QswStandIn {
    public static final String DEFAULT_FILE = "stubs/host/qsw-data.json";
    public static final int SUBTYPE = 0x55;
    public static final int EXT_LIGHT = 0x04;
    public static final int EXT_LIGHT_JP = 0x05;
    /** most remotes a hub holds (QswIrControlFragment) */
    public static final int MAX_REMOTES = 16;
    /** most extra keys of one remote */
    public static final int MAX_EXT_KEYS = 24;
    /** error codes of the hub's refusals: busy, no room */
    public static final int ERR_BUSY = -10;
    public static final int ERR_NO_ROOM = -36;
    public static final long AUTO_SIGNAL_MS = 2000;
    /** the hub reports its state again this long after a change */
    public static final long REPORT_MS = 2500;

    private static JSONObject sLibrary;

    /** the learning in progress on a hub: sn -> {devId, keyId, ext} */
    private static final JSONObject sLearning = new JSONObject();

    private QswStandIn() {
    }

    static ClibStandIn s() {
        return ClibStandIn.get();
    }

    static boolean isHub(SimDevice d) {
        return d != null && d.subtype == SUBTYPE;
    }

    /** forget the learning state and the library (after each test) */
    public static synchronized void reset() {
        sLibrary = null;
        sLearning.clear();
    }

    /** replace the code library with this JSON ({"brands":{cat:[..]},"codes":{cat:{brand:[ids]}}}) */
    public static synchronized void loadLibrary(String json) {
        sLibrary = JSON.parseObject(json);
    }

    static synchronized JSONObject library() {
        if (sLibrary == null) {
            String json = "{}";
            try {
                String path = System.getProperty("qsw.data");
                File f = new File(path != null ? path : DEFAULT_FILE);
                if (f.isFile()) {
                    json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                } else {
                    try (InputStream in = QswStandIn.class.getResourceAsStream("/qsw-data.json")) {
                        if (in != null) {
                            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read IR code library: " + e, e);
            }
            sLibrary = JSON.parseObject(json);
        }
        return sLibrary;
    }

    // ---------------------------------------------------------------- module

    /** WifiIrtModule.jniInitModule: a hub of the data file without state reports an empty one */
    static synchronized int initModule() {
        for (SimDevice d : s().devices()) {
            if (!isHub(d)) {
                continue;
            }
            if (!d.info.containsKey("mValid")) {
                d.info.put("mValid", true);
            }
            if (!d.info.containsKey("mIrts")) {
                d.info.put("mIrts", new JSONArray());
            }
            if (d.exttype == EXT_LIGHT && !d.info.containsKey("mIrtLight")) {
                JSONObject light = new JSONObject();
                light.put("mPower", false);
                light.put("mModeId", 1);
                d.info.put("mIrtLight", light);
            }
            if (d.exttype == EXT_LIGHT_JP && !d.info.containsKey("mIrtLight")) {
                JSONObject light = new JSONObject();
                light.put("mOnOff", false);
                light.put("mLight", 100);
                d.info.put("mIrtLight", light);
            }
        }
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- helpers

    /** the hub of a handle, or an error code through {@code err[0]} */
    private static SimDevice hub(int handle, int[] err) {
        SimDevice d = s().device(handle);
        if (!isHub(d)) {
            err[0] = ClibStandIn.RS_INVALID_HANDLE;
            return null;
        }
        if (!d.online) {
            err[0] = ClibStandIn.RS_OFFLINE;
            return null;
        }
        return d;
    }

    private static JSONArray irts(SimDevice d) {
        JSONArray a = d.info.getJSONArray("mIrts");
        if (a == null) {
            a = new JSONArray();
            d.info.put("mIrts", a);
        }
        return a;
    }

    private static JSONObject irt(SimDevice d, int devId) {
        JSONArray a = irts(d);
        for (int i = 0; i < a.size(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (o.getIntValue("mDevId") == devId) {
                return o;
            }
        }
        return null;
    }

    private static JSONArray extKeys(JSONObject irt) {
        JSONArray a = irt.getJSONArray("mExtKeys");
        if (a == null) {
            a = new JSONArray();
            irt.put("mExtKeys", a);
        }
        return a;
    }

    private static JSONObject extKey(JSONObject irt, int keyId) {
        JSONArray a = extKeys(irt);
        for (int i = 0; i < a.size(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (o.getIntValue("mKeyId") == keyId) {
                return o;
            }
        }
        return null;
    }

    private static boolean learning(SimDevice d) {
        return sLearning.containsKey(String.valueOf(d.sn));
    }

    /** the hub sends one IR signal: kept as the last one sent, with a history item */
    private static void sent(SimDevice d, JSONObject signal) {
        signal.put("time", System.currentTimeMillis());
        d.info.put("qswSent", signal);
        s().recordHistory(d, "irSent", signal.toJSONString());
    }

    private static void changed(SimDevice d, String type, Object value) {
        s().recordHistory(d, type, value);
        s().postEvent(KitUeEventProc.EV_DEV_INFO, d.handle, 0);
        stateReport(d);
    }

    /**
     * the hub's own state report that follows a change a few seconds later (event 4 again), so
     * a page that was covered while the change was made shows the new state too
     */
    static void stateReport(final SimDevice d) {
        s().postDelayed(new Runnable() {
            @Override
            public void run() {
                s().pump(KitUeEventProc.EV_DEV_INFO, d.handle, 0);
            }
        }, REPORT_MS);
    }

    // ---------------------------------------------------------------- remotes

    /**
     * jniQswIrAddOrModifyDev: devId 0 creates a remote (the next free id, event 1749 with the id
     * and 4; no room: 1750 with -36); another id renames it or gives it another code set (4)
     */
    static synchronized int addOrModifyDev(int handle, byte devId, byte category, String name,
                                           String brand, int codeId) {
        int[] err = {0};
        SimDevice d = hub(handle, err);
        if (d == null) {
            return err[0];
        }
        // category -1 is the custom (DIY) remote
        if (name == null || name.trim().isEmpty() || category == 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (devId != 0) {
            JSONObject o = irt(d, devId);
            if (o == null) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            o.put("mName", name);
            o.put("mBrand", brand);
            o.put("mCategoryId", category);
            o.put("mDevIrtId", codeId);
            changed(d, "irtModify", devId + ":" + name);
            return ClibStandIn.RS_OK;
        }
        JSONArray a = irts(d);
        if (a.size() >= MAX_REMOTES) {
            s().postEvent(1750, handle, ERR_NO_ROOM);
            return ClibStandIn.RS_OK;
        }
        int id = 1;
        while (irt(d, id) != null) {
            id++;
        }
        JSONObject o = new JSONObject();
        o.put("mValid", true);
        o.put("mDevId", id);
        o.put("mCategoryId", category);
        o.put("mDevIrtId", codeId);
        o.put("mName", name);
        o.put("mBrand", brand);
        // AC extras the code set supports: sleep and display (1 = supported, not selected)
        if (category == 1) {
            o.put("mSupportSleep", 1);
            o.put("mSupportDisplay", 1);
        }
        o.put("mExtKeys", new JSONArray());
        a.add(o);
        s().recordHistory(d, "irtCreate", id + ":" + name);
        s().postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        s().postEvent(1749, handle, id);
        stateReport(d);
        return ClibStandIn.RS_OK;
    }

    /** jniQswIrDelDev */
    static synchronized int delDev(int handle, byte devId) {
        int[] err = {0};
        SimDevice d = hub(handle, err);
        if (d == null) {
            return err[0];
        }
        JSONObject o = irt(d, devId);
        if (o == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        irts(d).remove(o);
        // the remote's channel list goes with it
        JSONObject ci = d.info.getJSONObject("mChannelInfo");
        JSONArray chs = ci == null ? null : ci.getJSONArray("mChannels");
        if (chs != null) {
            for (int i = chs.size() - 1; i >= 0; i--) {
                if (chs.getJSONObject(i).getIntValue("mBindRemoteId") == devId) {
                    chs.remove(i);
                }
            }
        }
        changed(d, "irtDelete", (int) devId);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- extra keys

    /** jniQswIrAddOrModifyExtKey: key id 0 creates a key (not learned yet), another renames it */
    static synchronized int addOrModifyExtKey(int handle, byte devId, byte keyId, String name) {
        int[] err = {0};
        SimDevice d = hub(handle, err);
        if (d == null) {
            return err[0];
        }
        JSONObject o = irt(d, devId);
        if (o == null || name == null || name.trim().isEmpty()) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (keyId != 0) {
            JSONObject k = extKey(o, keyId);
            if (k == null) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            k.put("mName", name);
            changed(d, "extKeyRename", devId + ":" + keyId + ":" + name);
            return ClibStandIn.RS_OK;
        }
        JSONArray keys = extKeys(o);
        if (keys.size() >= MAX_EXT_KEYS) {
            s().postEvent(1751, handle, ERR_NO_ROOM);
            return ClibStandIn.RS_OK;
        }
        int id = 1;
        while (extKey(o, id) != null) {
            id++;
        }
        JSONObject k = new JSONObject();
        k.put("mValid", true);
        k.put("mKeyId", id);
        k.put("mName", name);
        k.put("mHasLearnt", false);
        keys.add(k);
        changed(d, "extKeyCreate", devId + ":" + id + ":" + name);
        return ClibStandIn.RS_OK;
    }

    /** jniQswIrDelExtKey */
    static synchronized int delExtKey(int handle, int devId, int keyId) {
        int[] err = {0};
        SimDevice d = hub(handle, err);
        if (d == null) {
            return err[0];
        }
        JSONObject o = irt(d, devId);
        JSONObject k = o == null ? null : extKey(o, keyId);
        if (k == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        extKeys(o).remove(k);
        JSONObject codes = o.getJSONObject("qswLearnt");
        if (codes != null) {
            codes.remove("ext" + keyId);
        }
        changed(d, "extKeyDelete", devId + ":" + keyId);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- learning

    /**
     * jniQswIrKeyLearn: stop == false starts learning the key (event 1752: 0 started, -10 busy),
     * stop == true ends a learning in progress
     */
    static synchronized int keyLearn(int handle, boolean stop, byte devId, byte keyId, boolean ext) {
        int[] err = {0};
        final SimDevice d = hub(handle, err);
        if (d == null) {
            return err[0];
        }
        final String sn = String.valueOf(d.sn);
        if (stop) {
            sLearning.remove(sn);
            return ClibStandIn.RS_OK;
        }
        JSONObject o = irt(d, devId);
        if (o == null || (ext && extKey(o, keyId) == null)) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (learning(d)) {
            s().postEvent(1752, handle, ERR_BUSY);
            return ClibStandIn.RS_OK;
        }
        final JSONObject job = new JSONObject();
        job.put("devId", (int) devId);
        job.put("keyId", (int) keyId);
        job.put("ext", ext);
        sLearning.put(sn, job);
        s().postEvent(1752, handle, 0);
        final String signal = d.info.getString("irSignal");
        if (signal != null) {
            s().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sLearning.get(sn) == job) {
                        remoteSignal(d.sn, signal);
                    }
                }
            }, AUTO_SIGNAL_MS);
        }
        return ClibStandIn.RS_OK;
    }

    /**
     * a physical remote's signal reaches the hub: a learning in progress stores it as the key's
     * code (event 1753 with 0, and 4); no learning: nothing happens
     *
     * @return whether a key learned it
     */
    public static synchronized boolean remoteSignal(long sn, String code) {
        SimDevice d = s().deviceBySn(sn);
        if (!isHub(d) || code == null || code.isEmpty()) {
            throw new IllegalArgumentException("no IR hub " + sn + " or empty code");
        }
        JSONObject job = (JSONObject) sLearning.remove(String.valueOf(sn));
        if (job == null) {
            return false;
        }
        JSONObject o = irt(d, job.getIntValue("devId"));
        if (o == null) {
            s().postEvent(1753, d.handle, ClibStandIn.RS_INVALID_PARAM);
            return false;
        }
        JSONObject codes = o.getJSONObject("qswLearnt");
        if (codes == null) {
            codes = new JSONObject();
            o.put("qswLearnt", codes);
        }
        int keyId = job.getIntValue("keyId");
        if (job.getBooleanValue("ext")) {
            JSONObject k = extKey(o, keyId);
            if (k != null) {
                k.put("mHasLearnt", true);
            }
            codes.put("ext" + keyId, code);
        } else {
            codes.put("key" + keyId, code);
        }
        d.info.put("mDevStoredIr", true);
        s().recordHistory(d, "keyLearnt", job.getIntValue("devId") + ":" + keyId + ":" + code);
        s().postEvent(1753, d.handle, 0);
        s().postEvent(KitUeEventProc.EV_DEV_INFO, d.handle, 0);
        stateReport(d);
        return true;
    }

    // ---------------------------------------------------------------- sending

    /**
     * jniQswSendCommIr: a key of a remote: a learned code where the remote has one for the key
     * (always for an extra key, useStudy), else the key of the remote's code set
     */
    static synchronized int sendCommIr(int handle, byte devId, byte keyCode, boolean useStudy, int delay) {
        int[] err = {0};
        SimDevice d = hub(handle, err);
        if (d == null) {
            return err[0];
        }
        JSONObject o = irt(d, devId);
        if (o == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (learning(d)) {
            s().postEvent(1756, handle, ERR_BUSY);
            return ClibStandIn.RS_OK;
        }
        JSONObject codes = o.getJSONObject("qswLearnt");
        String learnt = codes == null ? null : codes.getString((useStudy ? "ext" : "key") + keyCode);
        if (useStudy && learnt == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject sig = new JSONObject();
        sig.put("devId", (int) devId);
        sig.put("category", o.getIntValue("mCategoryId"));
        sig.put("key", (int) keyCode);
        if (learnt != null) {
            sig.put("learnt", learnt);
        } else {
            sig.put("codeSet", o.getIntValue("mDevIrtId"));
        }
        sig.put("delay", delay);
        sent(d, sig);
        return ClibStandIn.RS_OK;
    }

    /** jniQswTryCommIr: a key of a code set while matching (no remote yet) */
    static synchronized int tryCommIr(int handle, byte category, int codeId, byte keyCode) {
        int[] err = {0};
        SimDevice d = hub(handle, err);
        if (d == null) {
            return err[0];
        }
        if (codeId <= 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject sig = new JSONObject();
        sig.put("try", true);
        sig.put("category", (int) category);
        sig.put("codeSet", codeId);
        sig.put("key", (int) keyCode);
        sent(d, sig);
        return ClibStandIn.RS_OK;
    }

    /** jniQswSendAcIr / jniQswTryAcIr: an AC state (the whole QswControlAcParam) */
    static synchronized int sendAcIr(int handle, int devId, int codeId, boolean tryOnly, Object param) {
        int[] err = {0};
        SimDevice d = hub(handle, err);
        if (d == null) {
            return err[0];
        }
        if (param == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject sig = new JSONObject();
        if (tryOnly) {
            if (codeId <= 0) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            sig.put("try", true);
            sig.put("category", 1);
            sig.put("codeSet", codeId);
        } else {
            JSONObject o = irt(d, devId);
            if (o == null) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            if (learning(d)) {
                s().postEvent(1756, handle, ERR_BUSY);
                return ClibStandIn.RS_OK;
            }
            sig.put("devId", devId);
            sig.put("category", o.getIntValue("mCategoryId"));
            sig.put("codeSet", o.getIntValue("mDevIrtId"));
        }
        sig.put("ac", JSON.toJSON(param));
        sent(d, sig);
        return ClibStandIn.RS_OK;
    }

    /** jniQswIrDuration / jniQswIrStopDuration: the last key repeats while held */
    static synchronized int duration(int handle, int ms, boolean stop) {
        int[] err = {0};
        SimDevice d = hub(handle, err);
        if (d == null) {
            return err[0];
        }
        if (!stop && ms <= 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (stop) {
            d.info.remove("qswRepeatMs");
        } else {
            d.info.put("qswRepeatMs", ms);
        }
        s().recordHistory(d, stop ? "irRepeatStop" : "irRepeat", ms);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- lamps

    /** jniQswIrLightCtrl / jniQswLightJpCtrl: the lamp takes the state it is sent */
    static synchronized int lightCtrl(int handle, int ext, Object light) {
        int[] err = {0};
        SimDevice d = hub(handle, err);
        if (d == null) {
            return err[0];
        }
        if (d.exttype != ext) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (light == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        s().setInfo(handle, "mIrtLight", light);
        stateReport(d);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- code library

    private static byte sQueriedCategory;
    private static JSONArray sMatchSteps;

    /** jniCmacQueryBrandList: the brand list of a category arrives with event 1735 */
    static synchronized int queryBrandList(byte category) {
        if (category <= 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        sQueriedCategory = category;
        s().postEvent(1735, 0, 0);
        return ClibStandIn.RS_OK;
    }

    /** jniCmacGetBrandList: fills the brands of the category last queried */
    static synchronized int getBrandList(Object brands) {
        if (brands == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject all = library().getJSONObject("brands");
        JSONArray names = all == null ? null : all.getJSONArray(String.valueOf(sQueriedCategory));
        JSONObject data = new JSONObject();
        data.put("mBrands", names == null ? new JSONArray() : names);
        copyInto(data, brands);
        return ClibStandIn.RS_OK;
    }

    /**
     * jniCmacStartIrtMatch: the match steps for a brand arrive with event 1736: one group that
     * tries the brand's code sets in turn on the power key (1); a code set that works ends it
     */
    static synchronized int startIrtMatch(byte category, String brand) {
        if (category <= 0 || brand == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject codes = library().getJSONObject("codes");
        JSONObject ofCat = codes == null ? null : codes.getJSONObject(String.valueOf(category));
        JSONArray ids = ofCat == null ? null : ofCat.getJSONArray(brand);
        JSONArray steps = new JSONArray();
        if (ids != null && !ids.isEmpty()) {
            JSONObject step = new JSONObject();
            step.put("mMatchId", 1);
            step.put("mKeyId", 1);
            JSONArray tries = new JSONArray();
            for (int i = 0; i < ids.size(); i++) {
                JSONObject t = new JSONObject();
                t.put("mIrId", ids.getIntValue(i));
                t.put("mNextMatchId", 0);
                tries.add(t);
            }
            step.put("mTryItems", tries);
            steps.add(step);
        }
        sMatchSteps = steps;
        s().postEvent(1736, 0, 0);
        return ClibStandIn.RS_OK;
    }

    /** jniCmacGetMatchStep: the steps of the match last started (class from the caller) */
    static synchronized Object[] getMatchStep(Class<?> itemClass) {
        JSONArray steps = sMatchSteps == null ? new JSONArray() : sMatchSteps;
        Object[] out = (Object[]) java.lang.reflect.Array.newInstance(itemClass, steps.size());
        for (int i = 0; i < steps.size(); i++) {
            out[i] = TypeUtils.cast(steps.getJSONObject(i), itemClass, ParserConfig.getGlobalInstance());
        }
        return out;
    }

    private static void copyInto(JSONObject data, Object target) {
        for (java.lang.reflect.Field f : target.getClass().getFields()) {
            if (data.containsKey(f.getName())) {
                try {
                    f.set(target, TypeUtils.cast(data.get(f.getName()), f.getGenericType(),
                            ParserConfig.getGlobalInstance()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
