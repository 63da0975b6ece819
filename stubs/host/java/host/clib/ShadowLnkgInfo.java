package host.clib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.lnkg.data.ClibDeviceSceneRule;
import com.galmevo.lnkg.data.ClibLnkgCmntyInfo;
import com.galmevo.lnkg.data.ClibLnkgManifest;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.data.ClibLnkgUserInfo;
import com.galmevo.lnkg.data.ClibWidgetInfo;
import com.galmevo.lnkg.data.LnkgInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (not the real SDK): bodies of the linkage natives of {@link LnkgInfo}. Keeps the
 * communities (homes) with their rules (JSON, as the app saves them) and scenes, the template and
 * custom manifests and the template module files. Running a rule or scene acts on each of its THEN
 * devices as the device's own command does (a valve's, light's, plug's, power box's or floor heating's "onoff",
 * the heating's "temp", a door magnet's or body sensor's "garrison", the chosen lines of a switch panel,
 * an IR remote's key; another config is set
 * through {@link ClibStandIn#setInfo}): their state changes, a device history item and update
 * event follow; a linkage history item is recorded. A device's reading ({@link #triggered}) runs
 * each enabled rule with a trigger of that device, config and value.
 * Data file: system property "lnkg.data", else stubs/host/lnkg-data.json
 * ({"communities":[{"handle","id","online","rules":[rule JSON, ...]}], "templateManifest":{...}, "customManifest":{...},
 * "modules":["path", ...]}); without it one online community (handle 0x03000001, id 1).
 */
@Implements(LnkgInfo.class)
public class ShadowLnkgInfo {
    public static final String DEFAULT_FILE = "stubs/host/lnkg-data.json";
    /** event sent on a community handle when its rules or scenes changed (the linkage pages refresh) */
    public static final int EVENT_LNKG_UPDATE = 501;
    /** event sent on a community handle when a rule was run */
    public static final int EVENT_LNKG_EXEC = 503;

    private static final int RS_OK = 0;
    private static final int RS_INVALID_HANDLE = -2;
    private static final int RS_INVALID_PARAM = -22;
    private static final int MAX_EXEC_DEPTH = 4;

    private static Store sStore;

    /** one linkage history item */
    public static class HistoryItem {
        public final long timeMs;
        public final int cmntyHandle;
        public final int ruleId;
        public final String ruleName;
        public final boolean manual;

        HistoryItem(long timeMs, int cmntyHandle, int ruleId, String ruleName, boolean manual) {
            this.timeMs = timeMs;
            this.cmntyHandle = cmntyHandle;
            this.ruleId = ruleId;
            this.ruleName = ruleName;
            this.manual = manual;
        }
    }

    /** one community of the stand-in */
    public static class Cmnty {
        public int handle;
        public int id;
        public boolean online = true;
        public int ruleTimestamp = 1;
        public final Map<Integer, JSONObject> rules = new LinkedHashMap<>();
        /** rule ids allocated but not yet added */
        public final List<Integer> preAlloc = new ArrayList<>();
        public final Map<Integer, ClibLnkgScene> scenes = new LinkedHashMap<>();
    }

    /** the state of the linkage stand-in */
    public static class Store {
        public final Map<Integer, Cmnty> cmntys = new LinkedHashMap<>();
        public String templateManifest;
        public String customManifest;
        public int manifestTimestamp = 1;
        public final List<String> modules = new ArrayList<>();
        public final List<HistoryItem> history = new ArrayList<>();
        /** device scenes: recvid -> (scene id -> rules) */
        public final Map<Integer, Map<Integer, ClibDeviceSceneRule[]>> devScenes = new LinkedHashMap<>();
        int nextRuleId = 1;
        int nextSceneId = 1;
        int miscType;
    }

    public static synchronized Store store() {
        if (sStore == null) {
            sStore = new Store();
            String path = System.getProperty("lnkg.data", DEFAULT_FILE);
            String json = null;
            try {
                File f = new File(path);
                if (f.isFile()) {
                    json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read linkage stand-in data: " + e, e);
            }
            load(json);
            // from the start a home is online only while one of its members is logged in
            CmntyStandIn.get().syncOnline();
        }
        return sStore;
    }

    /** replace the linkage state with this JSON (see the class comment); null: the default */
    public static synchronized Store load(String json) {
        sStore = new Store();
        JSONObject root = json != null ? JSON.parseObject(json) : new JSONObject();
        JSONArray cmntys = root.getJSONArray("communities");
        if (cmntys == null || cmntys.isEmpty()) {
            cmntys = JSON.parseArray("[{\"handle\": 50331649, \"id\": 1, \"online\": true}]");
        }
        for (int i = 0; i < cmntys.size(); i++) {
            JSONObject o = cmntys.getJSONObject(i);
            Cmnty c = new Cmnty();
            c.handle = o.getIntValue("handle");
            c.id = o.getIntValue("id");
            c.online = !o.containsKey("online") || o.getBooleanValue("online");
            JSONArray rules = o.getJSONArray("rules");
            for (int k = 0; rules != null && k < rules.size(); k++) {
                // a saved rule gets its id as jniLnkgRuleAdd gives it
                JSONObject rule = rules.getJSONObject(k);
                int id = sStore.nextRuleId++;
                rule.put("rule_id", id);
                c.rules.put(id, rule);
            }
            sStore.cmntys.put(c.handle, c);
        }
        Object t = root.get("templateManifest");
        sStore.templateManifest = t != null ? JSON.toJSONString(t) : null;
        Object c = root.get("customManifest");
        sStore.customManifest = c != null ? JSON.toJSONString(c) : null;
        JSONArray modules = root.getJSONArray("modules");
        if (modules != null) {
            for (int i = 0; i < modules.size(); i++) {
                sStore.modules.add(modules.getString(i));
            }
        }
        return sStore;
    }

    @Resetter
    public static synchronized void reset() {
        sStore = null;
    }

    private static Cmnty cmnty(int handle) {
        return store().cmntys.get(handle);
    }

    private static void changed(Cmnty c) {
        c.ruleTimestamp++;
        ClibStandIn.get().postEvent(EVENT_LNKG_UPDATE, c.handle, 0);
    }

    // ---------------------------------------------------------------- update natives

    @Implementation
    protected static int jniUpdate(String className, LnkgInfo obj) {
        Store s = store();
        synchronized (ShadowLnkgInfo.class) {
            ClibLnkgUserInfo user = new ClibLnkgUserInfo();
            user.mTemplateManifest = new ClibLnkgManifest();
            user.mCustomManifest = new ClibLnkgManifest();
            fillManifests(user.mTemplateManifest, user.mCustomManifest);
            user.mModuleUrls = s.modules.toArray(new String[0]);
            user.mModuleTimestamp = s.manifestTimestamp;
            obj.mLnkgUserInfo = user;
            List<ClibLnkgCmntyInfo> infos = new ArrayList<>();
            for (Cmnty c : s.cmntys.values()) {
                ClibLnkgCmntyInfo info = new ClibLnkgCmntyInfo();
                fillCmnty(info, c);
                infos.add(info);
            }
            obj.mCmntyInfos = infos.toArray(new ClibLnkgCmntyInfo[0]);
        }
        return RS_OK;
    }

    @Implementation
    protected static int jniUpdateCmnty(String className, ClibLnkgCmntyInfo obj, int handle) {
        synchronized (ShadowLnkgInfo.class) {
            Cmnty c = cmnty(handle);
            if (c == null || obj == null) {
                return RS_INVALID_HANDLE;
            }
            fillCmnty(obj, c);
        }
        return RS_OK;
    }

    @Implementation
    protected static int jniUpdateManifestInfo(String className, ClibLnkgManifest templMan, ClibLnkgManifest customMan) {
        if (templMan == null || customMan == null) {
            return RS_INVALID_PARAM;
        }
        synchronized (ShadowLnkgInfo.class) {
            fillManifests(templMan, customMan);
        }
        return RS_OK;
    }

    private static void fillManifests(ClibLnkgManifest templ, ClibLnkgManifest custom) {
        Store s = store();
        templ.mContent = s.templateManifest;
        templ.mTimestamp = s.manifestTimestamp;
        custom.mContent = s.customManifest;
        custom.mTimestamp = s.manifestTimestamp;
    }

    private static void fillCmnty(ClibLnkgCmntyInfo info, Cmnty c) {
        info.mHandle = c.handle;
        info.mId = c.id;
        info.mIsOnline = c.online;
        info.mRuleTimestamp = c.ruleTimestamp;
        List<String> rules = new ArrayList<>();
        for (JSONObject rule : c.rules.values()) {
            rules.add(rule.toJSONString());
        }
        info.mRules = rules.toArray(new String[0]);
        List<ClibLnkgScene> scenes = new ArrayList<>();
        for (ClibLnkgScene scene : c.scenes.values()) {
            scenes.add(scene.clone());
        }
        info.mScenes = scenes.toArray(new ClibLnkgScene[0]);
    }

    @Implementation
    protected static int jniSetMiscType(int config) {
        store().miscType = config;
        return RS_OK;
    }

    @Implementation
    protected static int jniGetWidgetInfo(String userId, ClibWidgetInfo obj) {
        if (obj == null || userId == null) {
            return RS_INVALID_PARAM;
        }
        List<ClibLnkgScene> scenes = new ArrayList<>();
        for (Cmnty c : store().cmntys.values()) {
            for (ClibLnkgScene scene : c.scenes.values()) {
                scenes.add(scene.clone());
            }
        }
        obj.mScenes = scenes.toArray(new ClibLnkgScene[0]);
        obj.mSceneNum = scenes.size();
        return RS_OK;
    }

    @Implementation
    protected static int jniWidgetQuery() {
        return RS_OK;
    }

    // ---------------------------------------------------------------- rules

    @Implementation
    protected static int jniLnkgRuleQuery(int cmntyhandle, int sname) {
        Cmnty c = cmnty(cmntyhandle);
        if (c == null) {
            return RS_INVALID_HANDLE;
        }
        ClibStandIn.get().postEvent(EVENT_LNKG_UPDATE, c.handle, 0);
        return RS_OK;
    }

    /** @return the new rule id, or an error below 0 */
    @Implementation
    protected static synchronized int jniLnkgRuleAdd(int hCloud, int snameId, int rmodel, String rule) {
        Cmnty c = cmnty(hCloud);
        if (c == null) {
            return RS_INVALID_HANDLE;
        }
        JSONObject json = parseRule(rule);
        if (json == null) {
            return RS_INVALID_PARAM;
        }
        int id = store().nextRuleId++;
        json.put("rule_id", id);
        c.rules.put(id, json);
        changed(c);
        return id;
    }

    @Implementation
    protected static synchronized int jniLnkgPreAllocRuleId(int cmntyhandle, int scname, int ruletype) {
        Cmnty c = cmnty(cmntyhandle);
        if (c == null) {
            return RS_INVALID_HANDLE;
        }
        int id = store().nextRuleId++;
        c.preAlloc.add(id);
        return id;
    }

    /** adds a rule under an allocated id, or replaces the rule that has the id */
    @Implementation
    protected static synchronized int jniLnkgAddPreAllocRule(int hCloud, int id, boolean enable, int sname, String rule) {
        Cmnty c = cmnty(hCloud);
        if (c == null) {
            return RS_INVALID_HANDLE;
        }
        JSONObject json = parseRule(rule);
        if (json == null || (!c.preAlloc.contains(id) && !c.rules.containsKey(id))) {
            return RS_INVALID_PARAM;
        }
        c.preAlloc.remove(Integer.valueOf(id));
        json.put("rule_id", id);
        json.put("enable", enable);
        c.rules.put(id, json);
        changed(c);
        return RS_OK;
    }

    @Implementation
    protected static synchronized int jniLnkgRuleDel(int hCloud, int sName, int robjId) {
        Cmnty c = cmnty(hCloud);
        if (c == null) {
            return RS_INVALID_HANDLE;
        }
        if (c.rules.remove(robjId) == null) {
            return RS_INVALID_PARAM;
        }
        for (ClibLnkgScene scene : c.scenes.values()) {
            if (scene.mRuleId == robjId) {
                scene.mRuleId = 0;
            }
        }
        changed(c);
        return RS_OK;
    }

    @Implementation
    protected static synchronized int jniLnkgRuleEnable(int hCloud, int sname, int robjId, boolean en) {
        Cmnty c = cmnty(hCloud);
        if (c == null) {
            return RS_INVALID_HANDLE;
        }
        JSONObject rule = c.rules.get(robjId);
        if (rule == null) {
            return RS_INVALID_PARAM;
        }
        rule.put("enable", en);
        changed(c);
        return RS_OK;
    }

    @Implementation
    protected static synchronized int jniLnkgRuleExec(int cmntyhandle, int sname, int robjId) {
        Cmnty c = cmnty(cmntyhandle);
        if (c == null) {
            return RS_INVALID_HANDLE;
        }
        if (!c.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        JSONObject rule = c.rules.get(robjId);
        if (rule == null) {
            return RS_INVALID_PARAM;
        }
        runRule(c, rule, true, 0);
        ClibStandIn.get().postEvent(EVENT_LNKG_EXEC, c.handle, 0);
        return RS_OK;
    }

    @Implementation
    protected static synchronized int jniLnkgLocalRuleExec(int cmntyhandle, String rule) {
        Cmnty c = cmnty(cmntyhandle);
        if (c == null) {
            return RS_INVALID_HANDLE;
        }
        JSONObject json = parseRule(rule);
        if (json == null) {
            return RS_INVALID_PARAM;
        }
        runRule(c, json, true, 0);
        ClibStandIn.get().postEvent(EVENT_LNKG_EXEC, c.handle, 0);
        return RS_OK;
    }

    @Implementation
    protected static int jniConfigMasterDev(int cmntyhandle, long mac, byte op) {
        if (cmnty(cmntyhandle) == null) {
            return RS_INVALID_HANDLE;
        }
        return ClibStandIn.get().deviceBySn(mac) != null ? RS_OK : RS_INVALID_PARAM;
    }

    private static JSONObject parseRule(String rule) {
        if (rule == null || rule.trim().isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(rule);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * run the THEN part: each device of each action gets the action's configs; a "lnkg_rule"
     * action runs the rules it lists
     */
    private static void runRule(Cmnty c, JSONObject rule, boolean manual, int depth) {
        store().history.add(new HistoryItem(System.currentTimeMillis(), c.handle,
                rule.getIntValue("rule_id"), rule.getString("module_name"), manual));
        // the community has a new linkage history record
        ClibStandIn.get().postEvent(1285, c.handle, 0);
        JSONArray then = rule.getJSONArray("then");
        if (then == null) {
            return;
        }
        for (int i = 0; i < then.size(); i++) {
            JSONObject action = then.getJSONObject(i);
            JSONArray configs = action.getJSONArray("config");
            if (configs == null) {
                continue;
            }
            if ("lnkg_rule".equals(action.getString("device"))) {
                if (depth >= MAX_EXEC_DEPTH) {
                    continue;
                }
                for (int k = 0; k < configs.size(); k++) {
                    Object ids = configs.getJSONObject(k).get("set_value");
                    JSONArray idList = ids instanceof JSONArray ? (JSONArray) ids : JSON.parseArray("[" + ids + "]");
                    for (int j = 0; j < idList.size(); j++) {
                        JSONObject sub = c.rules.get(idList.getIntValue(j));
                        if (sub != null) {
                            runRule(c, sub, manual, depth + 1);
                        }
                    }
                }
                continue;
            }
            for (long sn : actionSns(action.getJSONArray("sn"))) {
                SimDevice d = ClibStandIn.get().deviceBySn(sn);
                if (d == null) {
                    continue;
                }
                for (int k = 0; k < configs.size(); k++) {
                    act(d, action.getString("device"), configs.getJSONObject(k));
                }
            }
        }
    }

    /**
     * one config of an action on one device, as the device's own command does it: "onoff" of a
     * water valve (1 open, 2 close), of a light (1 on, else off) and of a switch panel (bit i:
     * line i on, bit 16+i: line i not controlled, it stays as it is); "garrison" of a door magnet
     * or body sensor (1 arm, 0 disarm); "onoff" of a plug or power box and of a floor heating
     * (1 on, 0 off), its "temp" (5..35); "ir_key" of a Bluetooth IR
     * remote sends its [remote id, key id]; any other config is set as
     * an info field of that name
     */
    private static void act(SimDevice d, String device, JSONObject cfg) {
        String name = cfg.getString("config_name");
        if ("onoff".equals(name) && "water_valve".equals(device)) {
            LockStandIn.valveCtrlSimple(d.handle, LockStandIn.VALVE_ONOFF, cfg.getIntValue("set_value"));
        } else if ("garrison".equals(name) && ("magnetometer".equals(device) || "body sensor".equals(device))) {
            ShadowMacbeeSlave.jniMacbeeSlaveCommCtrl(d.handle, (byte) 0, (byte) 0, "magnetometer".equals(device)
                    ? SensorStandIn.DRMG_CTRL_GUARD : SensorStandIn.BDSR_CTRL_GUARD, (byte) cfg.getIntValue("set_value"));
        } else if ("onoff".equals(name) && ("plug".equals(device) || "power box".equals(device))) {
            WunengStandIn.ctrl(d.handle, WunengStandIn.CTRL_POWER, cfg.getIntValue("set_value"));
        } else if ("lh_aircon".equals(device) && ("onoff".equals(name) || "temp".equals(name))) {
            // "temp" is [degrees C, 1] as the floor heating writes it, or the degrees alone
            Object v = cfg.get("set_value");
            AirconStandIn.lhSample(d.handle, (byte) ("onoff".equals(name) ? 100 : 101),
                    (byte) (v instanceof JSONArray ? ((JSONArray) v).getIntValue(0) : cfg.getIntValue("set_value")));
        } else if ("onoff".equals(name) && "rflamp".equals(device)) {
            BaseLight light = new BaseLight();
            light.mPower = cfg.getIntValue("set_value") == 1;
            if (d.subtype == ShadowCommLightModule.YS_LIGHT_SUBTYPE) {
                ShadowCommLightModule.jniYsLightCtrl(d.handle, CommLightModule.LIGHT_CTRL_MODE_POWER_SWITCH, null, light);
            } else {
                McbLightStandIn.lightCtrl(d.handle, CommLightModule.LIGHT_CTRL_MODE_POWER_SWITCH, light);
            }
        } else if ("onoff".equals(name) && "single_line_fire".equals(device)) {
            int value = cfg.getIntValue("set_value");
            int keep = value >>> 16;
            int stat = McbGwStandIn.obj(d, "mSwitchPanel").getIntValue("mOnOff");
            PanelStandIn.ctrlSwitchPanel(d.handle, (byte) ((stat & keep) | (value & 0xffff & ~keep)));
        } else if ("ir_key".equals(name) && "bld_irt".equals(device)) {
            JSONArray key = cfg.getJSONArray("set_value");
            BldIrtStandIn.ctrlKey(d.handle, key.getByteValue(0), key.getByteValue(1));
        } else {
            ClibStandIn.get().setInfo(d.handle, name, cfg.get("set_value"));
        }
    }

    private static List<Long> actionSns(JSONArray sns) {
        List<Long> result = new ArrayList<>();
        if (sns != null) {
            for (int i = 0; i < sns.size(); i++) {
                Object o = sns.get(i);
                if (o instanceof Number) {
                    result.add(((Number) o).longValue());
                } else if (o instanceof JSONObject) {
                    JSONArray slaves = ((JSONObject) o).getJSONArray("slave_sn");
                    if (slaves != null) {
                        for (int k = 0; k < slaves.size(); k++) {
                            result.add(slaves.getLongValue(k));
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * a device reports a reading under the config name its rules use (e.g. a door magnet's
     * "door_open" 1): each enabled rule with a trigger of that device, config and value runs (one
     * matching trigger is enough, the IF logic is not weighed)
     */
    public static synchronized void triggered(long sn, String configName, int value) {
        for (Cmnty c : store().cmntys.values()) {
            for (JSONObject rule : new ArrayList<>(c.rules.values())) {
                JSONObject cond = rule.getJSONObject("if");
                JSONArray triggers = cond != null && rule.getBooleanValue("enable") ? cond.getJSONArray("triggers") : null;
                for (int i = 0; triggers != null && i < triggers.size(); i++) {
                    JSONObject trigger = triggers.getJSONObject(i);
                    JSONArray configs = trigger.getJSONArray("config");
                    boolean match = false;
                    for (int k = 0; configs != null && k < configs.size(); k++) {
                        match |= configName.equals(configs.getJSONObject(k).getString("config_name"))
                                && configs.getJSONObject(k).getIntValue("set_value") == value;
                    }
                    if (match && actionSns(trigger.getJSONArray("sn")).contains(sn)) {
                        runRule(c, rule, false, 0);
                        ClibStandIn.get().postEvent(EVENT_LNKG_EXEC, c.handle, 0);
                        break;
                    }
                }
            }
        }
    }

    /** linkage history of a community, oldest first */
    public static synchronized List<HistoryItem> history(int cmntyHandle) {
        List<HistoryItem> result = new ArrayList<>();
        for (HistoryItem item : store().history) {
            if (item.cmntyHandle == cmntyHandle) {
                result.add(item);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- scenes

    /** sname 0: a new scene; ruleList: JSON array of rule ids, the first is the scene's rule */
    @Implementation
    protected static synchronized int jniLnkgSceneSet(int hCloud, int sname, int type, boolean en, String sName, String ruleList) {
        Cmnty c = cmnty(hCloud);
        if (c == null) {
            return RS_INVALID_HANDLE;
        }
        if (sName == null || sName.trim().isEmpty()) {
            return RS_INVALID_PARAM;
        }
        int ruleId = 0;
        try {
            JSONArray ids = JSON.parseArray(ruleList);
            if (ids != null && !ids.isEmpty()) {
                ruleId = ids.getIntValue(0);
            }
        } catch (Exception e) {
            return RS_INVALID_PARAM;
        }
        if (ruleId != 0 && !c.rules.containsKey(ruleId)) {
            return RS_INVALID_PARAM;
        }
        ClibLnkgScene scene = sname != 0 ? c.scenes.get(sname) : null;
        if (sname != 0 && scene == null) {
            return RS_INVALID_PARAM;
        }
        if (scene == null) {
            scene = new ClibLnkgScene();
            scene.mId = store().nextSceneId++;
            c.scenes.put(scene.mId, scene);
        }
        scene.mName = sName;
        scene.mType = type;
        scene.mEnable = en;
        scene.mRuleId = ruleId;
        changed(c);
        return RS_OK;
    }

    @Implementation
    protected static synchronized int jniLnkgSceneDel(int hCloud, int sname) {
        Cmnty c = cmnty(hCloud);
        if (c == null) {
            return RS_INVALID_HANDLE;
        }
        ClibLnkgScene scene = c.scenes.remove(sname);
        if (scene == null) {
            return RS_INVALID_PARAM;
        }
        c.rules.remove(scene.mRuleId);
        changed(c);
        return RS_OK;
    }

    @Implementation
    protected static synchronized int jniLnkgSceneModName(int hCloud, int sname, String newSname) {
        Cmnty c = cmnty(hCloud);
        if (c == null) {
            return RS_INVALID_HANDLE;
        }
        ClibLnkgScene scene = c.scenes.get(sname);
        if (scene == null || newSname == null || newSname.trim().isEmpty()) {
            return RS_INVALID_PARAM;
        }
        scene.mName = newSname;
        changed(c);
        return RS_OK;
    }

    // ---------------------------------------------------------------- device scenes

    @Implementation
    protected static synchronized int jniEditDevScene(int recvid, int sceneId, byte action,
                                                      ClibDeviceSceneRule[] sceneResExtra, String sceneName) {
        if (sceneId <= 0 || sceneResExtra == null) {
            return RS_INVALID_PARAM;
        }
        Map<Integer, ClibDeviceSceneRule[]> scenes = store().devScenes.get(recvid);
        if (scenes == null) {
            scenes = new LinkedHashMap<>();
            store().devScenes.put(recvid, scenes);
        }
        scenes.put(sceneId, sceneResExtra.clone());
        return RS_OK;
    }

    @Implementation
    protected static synchronized int jniDispatchDevScene(int recvid, int[] sceneIds) {
        Map<Integer, ClibDeviceSceneRule[]> scenes = store().devScenes.get(recvid);
        if (sceneIds == null || scenes == null) {
            return RS_INVALID_PARAM;
        }
        for (int id : sceneIds) {
            if (!scenes.containsKey(id)) {
                return RS_INVALID_PARAM;
            }
        }
        return RS_OK;
    }

    @Implementation
    protected static synchronized int jniClearDevScene(int recvid, int sceneId) {
        Map<Integer, ClibDeviceSceneRule[]> scenes = store().devScenes.get(recvid);
        if (scenes == null || scenes.remove(sceneId) == null) {
            return RS_INVALID_PARAM;
        }
        return RS_OK;
    }

    /** runs a device scene: each target device gets the action's value */
    @Implementation
    protected static synchronized int jniExecDevScene(int recvid, int sceneId) {
        Map<Integer, ClibDeviceSceneRule[]> scenes = store().devScenes.get(recvid);
        ClibDeviceSceneRule[] rules = scenes != null ? scenes.get(sceneId) : null;
        if (rules == null) {
            return RS_INVALID_PARAM;
        }
        for (ClibDeviceSceneRule rule : rules) {
            SimDevice d = rule != null ? ClibStandIn.get().deviceBySn(rule.mSn) : null;
            if (d != null) {
                ClibStandIn.get().setInfo(d.handle, "scene_action_" + rule.mAction, rule.mValue);
            }
        }
        return RS_OK;
    }
}
