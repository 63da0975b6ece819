package host.clib;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibInitParam;
import com.galmevo.wukit.data.ClibProbeInfo;
import com.galmevo.wukit.data.ClibSmartConfigSsidInfo;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.event.KitUeEventProc;
import com.galmevo.wukit.smartconfig.SmartConfigHelper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.start.ShadowPhoneWifiManager;

/**
 * Stand-in (not the real SDK): the state store of the device-and-cloud stand-in that the shadows
 * of the native methods read and change. Simulated devices come from a JSON data file:
 * system property "clib.devices", else stubs/host/clib-devices.json, else the class path
 * resource /clib-devices.json. A test may call {@link #load(String)} with its own JSON.
 * Events go to the project's own entry, ShareData.sClibEventPump, posted to the main looper
 * the way the SDK thread would report them.
 */
public final class ClibStandIn {
    public static final String DEFAULT_FILE = "stubs/host/clib-devices.json";
    public static final int HANDLE_WIFI = 0x01000000;
    public static final int HANDLE_SLAVE = 0x02000000;

    /** error codes the SDK returns */
    public static final int RS_OK = 0;
    public static final int RS_INVALID_HANDLE = -2;
    public static final int RS_OFFLINE = -4;
    public static final int RS_INVALID_PARAM = -22;

    /** max nickname length the SDK accepts */
    public static final int MAX_NAME_LEN = 31;

    private static ClibStandIn sInstance;

    private final Map<Integer, SimDevice> mDevices = new LinkedHashMap<>();
    private ClibInitParam mInitParam;
    private String mDevelopId;
    private boolean mProbing;
    private boolean mBackground;
    private boolean mDebug;
    private boolean mEventsReady;
    /** host name -> address the SDK resolved; cleared by jniCleanCacheDNS */
    private final Map<String, String> mDnsCache = new LinkedHashMap<>();
    private String mDataJson;
    private int mHomeId;

    public static synchronized ClibStandIn get() {
        if (sInstance == null) {
            sInstance = new ClibStandIn();
            sInstance.loadDefault();
        }
        return sInstance;
    }

    /** forget all state (after each test) */
    public static synchronized void reset() {
        sInstance = null;
    }

    /**
     * replace the simulated hardware with this JSON ({"devices":[...]}); a running SDK stays
     * running and reports the new device and probe lists
     */
    public static synchronized ClibStandIn load(String json) {
        ClibStandIn prev = sInstance;
        sInstance = new ClibStandIn();
        sInstance.parse(json);
        if (prev != null) {
            sInstance.mInitParam = prev.mInitParam;
            sInstance.mDevelopId = prev.mDevelopId;
            sInstance.mEventsReady = prev.mEventsReady;
            sInstance.mProbing = prev.mProbing;
            if (sInstance.mProbing) {
                sInstance.postEvent(KitUeEventProc.EV_DEV_LIST, 0, 0);
                sInstance.postEvent(KitUeEventProc.EV_PROBE_LIST, 0, 0);
            }
        }
        return sInstance;
    }

    private void loadDefault() {
        String json = null;
        try {
            String path = System.getProperty("clib.devices");
            File f = new File(path != null ? path : DEFAULT_FILE);
            if (f.isFile()) {
                json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            } else {
                try (InputStream in = ClibStandIn.class.getResourceAsStream("/clib-devices.json")) {
                    if (in != null) {
                        json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read simulated devices: " + e, e);
        }
        parse(json != null ? json : "{\"devices\":[]}");
    }

    private void parse(String json) {
        mDataJson = json;
        mDevices.clear();
        JSONObject root = JSON.parseObject(json);
        JSONArray arr = root.getJSONArray("devices");
        int wifiIdx = 1;
        int slaveIdx = 1;
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                JSONObject o = arr.getJSONObject(i);
                SimDevice d = new SimDevice();
                d.sn = o.getLongValue("sn");
                d.subtype = o.getIntValue("subtype");
                d.exttype = o.getIntValue("exttype");
                d.extratype = o.getIntValue("extratype");
                d.name = o.getString("name");
                d.password = o.containsKey("password") ? o.getString("password") : "";
                d.online = !o.containsKey("online") || o.getBooleanValue("online");
                d.added = !o.containsKey("added") || o.getBooleanValue("added");
                d.lan = !o.containsKey("lan") || o.getBooleanValue("lan");
                d.gateway = o.getLongValue("gateway");
                d.lnkg = o.containsKey("lnkg") ? o.getIntValue("lnkg") : 1;
                d.authFailed = o.getBooleanValue("authFailed");
                d.supportSsidSet = o.getBooleanValue("supportSsidSet");
                d.homeId = o.getIntValue("homeId");
                d.ip = o.getIntValue("ip");
                if (o.containsKey("softVersion")) {
                    d.softVersion = o.getString("softVersion");
                }
                if (o.containsKey("upgradeVersion")) {
                    d.upgradeVersion = o.getString("upgradeVersion");
                }
                d.configMode = o.getString("configMode");
                d.routerPwd = o.getString("routerPwd");
                d.routerName = o.getString("routerName");
                if (o.containsKey("routerCharset")) {
                    d.routerCharset = o.getString("routerCharset");
                }
                JSONObject info = o.getJSONObject("info");
                if (info != null) {
                    d.info = info;
                }
                // records the device already has: {"ago": seconds, "type", "value", "exType", "exValue"}
                JSONArray past = o.getJSONArray("history");
                for (int k = 0; past != null && k < past.size(); k++) {
                    JSONObject h = past.getJSONObject(k);
                    d.history.add(new SimDevice.HistoryItem(System.currentTimeMillis()
                            - h.getLongValue("ago") * 1000L, "history", h));
                }
                d.handle = d.gateway != 0 ? (HANDLE_SLAVE | slaveIdx++) : (HANDLE_WIFI | wifiIdx++);
                mDevices.put(d.handle, d);
            }
        }
    }

    // ---------------------------------------------------------------- queries

    public synchronized SimDevice device(int handle) {
        return mDevices.get(handle);
    }

    public synchronized SimDevice deviceBySn(long sn) {
        for (SimDevice d : mDevices.values()) {
            if (d.sn == sn) {
                return d;
            }
        }
        return null;
    }

    public synchronized List<SimDevice> devices() {
        return new ArrayList<>(mDevices.values());
    }

    public synchronized SimDevice gatewayOf(SimDevice d) {
        return d.gateway == 0 ? null : deviceBySn(d.gateway);
    }

    public boolean isInitialized() {
        return mInitParam != null;
    }

    public ClibInitParam getInitParam() {
        return mInitParam;
    }

    public String getDevelopId() {
        return mDevelopId;
    }

    public boolean isProbing() {
        return mProbing;
    }

    public boolean isBackground() {
        return mBackground;
    }

    public boolean isDebug() {
        return mDebug;
    }

    // ---------------------------------------------------------------- SDK life

    synchronized int init(ClibInitParam p) {
        if (p == null || p.mWorkDir == null || p.mAppVer == null || p.mAppVer.length < 2) {
            return RS_INVALID_PARAM;
        }
        mInitParam = p;
        mDnsCache.put("server", "0.0.0.0");
        return RS_OK;
    }

    synchronized void setDevelopId(String id) {
        mDevelopId = id;
    }

    /** ShareData.jniInit: the SDK's callbacks now reach the event pump */
    synchronized void eventsReady() {
        mEventsReady = true;
    }

    synchronized int startProbe() {
        if (mInitParam == null) {
            return RS_INVALID_PARAM;
        }
        mProbing = true;
        // devices of the account reach the list, LAN devices that are not added reach the probe list
        postEvent(KitUeEventProc.EV_DEV_LIST, 0, 0);
        postEvent(KitUeEventProc.EV_PROBE_LIST, 0, 0);
        return RS_OK;
    }

    synchronized int stopProbe() {
        mProbing = false;
        return RS_OK;
    }

    synchronized void setBackground(boolean bg) {
        mBackground = bg;
    }

    synchronized void setDebug(boolean debug) {
        mDebug = debug;
    }

    synchronized int cleanDns() {
        mDnsCache.clear();
        return RS_OK;
    }

    public synchronized int dnsCacheSize() {
        return mDnsCache.size();
    }

    // ---------------------------------------------------------------- data layouts

    /** digest of a device, as ClibDevDigest readers expect */
    ClibDevDigest digestOf(SimDevice d) {
        ClibDevDigest g = new ClibDevDigest();
        g.mHandle = d.handle;
        g.mSn = d.sn;
        g.mSubtype = d.subtype;
        g.mExttype = d.exttype;
        g.mExtratype = d.extratype;
        g.mIsLnkg = (byte) d.lnkg;
        SimDevice gw = gatewayOf(d);
        g.mMasterHandle = gw != null ? gw.handle : 0;
        return g;
    }

    ClibWifiDevInfo wifiInfoOf(SimDevice d) {
        ClibWifiDevInfo w = new ClibWifiDevInfo();
        w.mHandle = d.handle;
        w.mSn = d.sn;
        w.mNickname = d.name;
        w.mPassword = d.password;
        w.mIsOnline = d.online && d.loginOk;
        w.mIsLogin = d.online && d.loginOk;
        w.mIsLanConnect = d.online && d.lan;
        w.mDisplayStat = !d.online ? ClibWifiDevInfo.DISPLAY_OFFLINE
                : (d.loginOk ? ClibWifiDevInfo.DISPLAY_ONLINE : ClibWifiDevInfo.DISPLAY_PWD_ERR);
        SimDevice gw = gatewayOf(d);
        w.mMasterHandle = gw != null ? gw.handle : 0;
        w.mSoftVersion = d.softVersion;
        w.mUpgradeVersion = d.upgradeVersion;
        w.mIp = d.ip;
        w.mIsUpgrading = d.upgrading;
        return w;
    }

    ClibProbeInfo probeInfoOf(SimDevice d) {
        ClibProbeInfo p = new ClibProbeInfo();
        p.mName = d.name;
        p.mConfigedTime = d.configTime;
        p.mHomeId = d.homeId;
        p.mSupportWifiSsidSet = d.supportSsidSet;
        p.mIp = d.ip;
        return p;
    }

    /**
     * fill a device info object the way the SDK copies into the Java layer: mDigest,
     * mCommonInfo, and every other field named in the device's "info" data
     */
    synchronized int fill(Object obj, int handle) {
        SimDevice d = mDevices.get(handle);
        if (d == null || obj == null) {
            return RS_INVALID_HANDLE;
        }
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    if (f.getType() == ClibDevDigest.class && f.getName().equals("mDigest")) {
                        f.set(obj, digestOf(d));
                    } else if (f.getType() == ClibWifiDevInfo.class) {
                        f.set(obj, wifiInfoOf(d));
                    } else if (d.info.containsKey(f.getName())) {
                        f.set(obj, TypeUtils.cast(d.info.get(f.getName()), f.getGenericType(),
                                ParserConfig.getGlobalInstance()));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // gateway part: a gateway's slaves, a slave's common info
        McbGwStandIn.fill(this, obj, d);
        return RS_OK;
    }

    // ---------------------------------------------------------------- commands

    /** set a value of the device's info data (for module shadows), records history, event 4 */
    public synchronized void setInfo(int handle, String field, Object value) {
        SimDevice d = mDevices.get(handle);
        if (d == null) {
            return;
        }
        d.info.put(field, JSON.toJSON(value));
        recordHistory(d, field, value);
        postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        SimDevice gw = gatewayOf(d);
        if (gw != null) { // a slave's pages listen on its gateway's handle
            postEvent(KitUeEventProc.EV_DEV_INFO, gw.handle, 0);
        }
    }

    public synchronized void recordHistory(SimDevice d, String type, Object value) {
        d.history.add(new SimDevice.HistoryItem(System.currentTimeMillis(), type, value));
    }

    synchronized int modifyNickname(int handle, String name) {
        SimDevice d = mDevices.get(handle);
        if (d == null) {
            return RS_INVALID_HANDLE;
        }
        if (name == null || name.trim().isEmpty() || name.getBytes(StandardCharsets.UTF_8).length > MAX_NAME_LEN) {
            postEvent(6, handle, RS_INVALID_PARAM);
            return RS_INVALID_PARAM;
        }
        if (!d.online) {
            postEvent(6, handle, RS_OFFLINE);
            return RS_OK;
        }
        d.name = name;
        recordHistory(d, "nickname", name);
        postEvent(5, handle, 0);
        postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        return RS_OK;
    }

    synchronized int modifyPassword(int handle, String pwd) {
        SimDevice d = mDevices.get(handle);
        if (d == null) {
            return RS_INVALID_HANDLE;
        }
        if (pwd == null || pwd.isEmpty()) {
            postEvent(8, handle, RS_INVALID_PARAM);
            return RS_INVALID_PARAM;
        }
        if (!d.online) {
            postEvent(8, handle, RS_OFFLINE);
            return RS_OK;
        }
        d.password = pwd;
        d.loginOk = true;
        recordHistory(d, "password", "");
        postEvent(7, handle, 0);
        postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        return RS_OK;
    }

    synchronized int reboot(final int handle) {
        final SimDevice d = mDevices.get(handle);
        if (d == null) {
            return RS_INVALID_HANDLE;
        }
        if (!d.online) {
            return RS_OFFLINE;
        }
        d.online = false;
        recordHistory(d, "reboot", null);
        postEvent(KitUeEventProc.EV_DEV_OFFLINE, handle, 0);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (ClibStandIn.this) {
                    d.online = true;
                    d.onlineSince = (int) (System.currentTimeMillis() / 1000L);
                }
                pump(KitUeEventProc.EV_DEV_ONLINE, handle, 0);
            }
        }, 5000);
        return RS_OK;
    }

    synchronized int restoreFactory(int handle) {
        SimDevice d = mDevices.get(handle);
        if (d == null) {
            return RS_INVALID_HANDLE;
        }
        if (!d.online) {
            return RS_OFFLINE;
        }
        d.password = "";
        recordHistory(d, "restore", null);
        postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        return RS_OK;
    }

    synchronized int setApSsid(int handle, String pwd, Object ssidInfo) {
        SimDevice d = mDevices.get(handle);
        if (d == null) {
            return RS_INVALID_HANDLE;
        }
        if (!d.supportSsidSet || ssidInfo == null) {
            postEvent(1410, handle, RS_INVALID_PARAM);
            return RS_OK;
        }
        d.info.put("ssidInfo", JSON.toJSON(ssidInfo));
        d.configTime = (int) (System.currentTimeMillis() / 1000L);
        postEvent(1409, handle, 0);
        if (CONFIG_HOTSPOT.equals(d.configMode)) {
            // the device leaves the phone's hotspot; with the router's password it joins the
            // router 3 s later, with a wrong one it is not seen again
            final SimDevice dev = d;
            final ClibSmartConfigSsidInfo router = (ClibSmartConfigSsidInfo) ssidInfo;
            dev.online = false;
            if (d.routerPwd == null || d.routerPwd.equals(router.mPassword)) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (ClibStandIn.this) {
                            dev.configMode = null;
                            dev.online = true;
                            dev.onlineSince = (int) (System.currentTimeMillis() / 1000L);
                            dev.info.put("ssid", router.mSsidName);
                        }
                        pump(KitUeEventProc.EV_DEV_INFO, dev.handle, 0);
                        pump(KitUeEventProc.EV_PROBE_LIST, 0, 0);
                    }
                }, 3000);
            }
            return RS_OK;
        }
        // the device rejoins the LAN through the new router and shows up in the probe list again
        postEvent(KitUeEventProc.EV_PROBE_LIST, 0, 0);
        return RS_OK;
    }

    synchronized long[] authFailedSns() {
        List<Long> sns = new ArrayList<>();
        for (SimDevice d : mDevices.values()) {
            if (d.added && d.authFailed) {
                sns.add(d.sn);
            }
        }
        long[] out = new long[sns.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = sns.get(i);
        }
        return out;
    }

    synchronized int ctrlConfig(int handle, String key, Object value) {
        SimDevice d = mDevices.get(handle);
        if (d == null) {
            return RS_INVALID_HANDLE;
        }
        if (!d.online) {
            return RS_OFFLINE;
        }
        setInfo(handle, key, value);
        return RS_OK;
    }

    /** a WAN item replaces the item of the same mIndex in the device's mWanConfig.mItems */
    synchronized int ctrlWanItem(int handle, Object item) {
        SimDevice d = mDevices.get(handle);
        if (d == null) {
            return RS_INVALID_HANDLE;
        }
        if (item == null) {
            return RS_INVALID_PARAM;
        }
        if (!d.online) {
            return RS_OFFLINE;
        }
        JSONObject one = (JSONObject) JSON.toJSON(item);
        JSONObject wan = d.info.getJSONObject("mWanConfig");
        if (wan == null) {
            wan = new JSONObject();
        }
        JSONArray items = wan.getJSONArray("mItems");
        if (items == null) {
            items = new JSONArray();
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.getJSONObject(i).getIntValue("mIndex") == one.getIntValue("mIndex")) {
                items.remove(i);
            }
        }
        items.add(one);
        wan.put("mItems", items);
        setInfo(handle, "mWanConfig", wan);
        return RS_OK;
    }

    // ---- smart config (BaseConfigWay natives)

    private Runnable mScTask;
    /** configMode of a device that waits for hotspot config (phone hotspot, then the SSID set) */
    static final String CONFIG_HOTSPOT = "hotspot";

    /**
     * send the router SSID and password: the first unconfigured device that listens to this way
     * (and accepts the password, and the name's bytes when it states its router's name and
     * charset) joins the router 3 s later and is reported with event 300
     */
    synchronized int startSmartConfig(final byte[] ssid, final String pwd, int mode) {
        if (mInitParam == null) {
            return RS_INVALID_PARAM;
        }
        stopSmartConfig();
        final String way = mode == 1 ? "multi" : "ap";
        SimDevice found = null;
        for (SimDevice d : mDevices.values()) {
            if (way.equals(d.configMode) && !d.added
                    && (d.routerPwd == null || d.routerPwd.equals(pwd))
                    && (d.routerName == null || Arrays.equals(ssid,
                            d.routerName.getBytes(Charset.forName(d.routerCharset))))) {
                found = d;
                break;
            }
        }
        if (found == null) {
            return RS_OK;
        }
        final SimDevice dev = found;
        mScTask = new Runnable() {
            @Override
            public void run() {
                synchronized (ClibStandIn.this) {
                    dev.configMode = null;
                    dev.online = true;
                    dev.onlineSince = (int) (System.currentTimeMillis() / 1000L);
                    dev.lan = true;
                    dev.configTime = (int) (System.currentTimeMillis() / 1000L);
                    dev.info.put("ssid", new String(ssid, Charset.forName(dev.routerCharset)));
                    mScTask = null;
                }
                pump(SmartConfigHelper.EV_SC_FOUND, dev.handle, 0);
                pump(KitUeEventProc.EV_PROBE_LIST, 0, 0);
            }
        };
        postDelayed(mScTask, 3000);
        return RS_OK;
    }

    synchronized int stopSmartConfig() {
        if (mScTask != null) {
            mMain.removeCallbacks(mScTask);
            mScTask = null;
        }
        return RS_OK;
    }

    // ---- account devices (KitDataManager natives)

    /** the current home (its community id, 0: the first online one); a device with no homeId is in the first */
    synchronized void setHome(int homeId) {
        mHomeId = homeId;
        postEvent(KitUeEventProc.EV_DEV_LIST, 0, 0);
    }

    /** the devices of the current home (first: the first home's id; current: the home before a switch) */
    synchronized ClibDevDigest[] accountDigests(int first, int current) {
        List<ClibDevDigest> list = new ArrayList<>();
        int home = mHomeId != 0 ? mHomeId : current;
        for (SimDevice d : mDevices.values()) {
            if (d.added && d.gateway == 0 && (d.homeId != 0 ? d.homeId : first) == home) {
                list.add(digestOf(d));
            }
        }
        return list.toArray(new ClibDevDigest[0]);
    }

    synchronized int addWifiDev(long sn, String pwd) {
        SimDevice d = deviceBySn(sn);
        if (d == null || d.gateway != 0) {
            return RS_INVALID_PARAM;
        }
        boolean changed = !d.added;
        d.added = true;
        // a device with a password only logs in with it
        d.loginOk = d.password == null || d.password.isEmpty() || d.password.equals(pwd);
        if (changed) {
            postEvent(KitUeEventProc.EV_DEV_LIST, 0, 0);
            postEvent(KitUeEventProc.EV_PROBE_LIST, 0, 0);
        }
        postEvent(KitUeEventProc.EV_DEV_INFO, d.handle, 0);
        return RS_OK;
    }

    synchronized int modifyWifiDev(int handle, String pwd) {
        SimDevice d = mDevices.get(handle);
        if (d == null || !d.added) {
            return RS_INVALID_HANDLE;
        }
        d.loginOk = d.password == null || d.password.isEmpty() || d.password.equals(pwd);
        postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        return RS_OK;
    }

    synchronized int delWifiDev(int handle) {
        SimDevice d = mDevices.get(handle);
        if (d == null || !d.added) {
            return RS_INVALID_HANDLE;
        }
        d.added = false;
        postEvent(KitUeEventProc.EV_DEV_LIST, 0, 0);
        postEvent(KitUeEventProc.EV_PROBE_LIST, 0, 0);
        return RS_OK;
    }

    synchronized List<SimDevice> probeDevices() {
        List<SimDevice> list = new ArrayList<>();
        if (!mProbing) {
            return list;
        }
        for (SimDevice d : mDevices.values()) {
            // a device waiting for hotspot config is seen only on the phone's hotspot
            if (!d.added && d.online && d.lan && d.gateway == 0
                    && (!CONFIG_HOTSPOT.equals(d.configMode) || ShadowPhoneWifiManager.isHotspotOn())) {
                list.add(d);
            }
        }
        return list;
    }

    synchronized int startUpgrade(final int handle) {
        final SimDevice d = mDevices.get(handle);
        if (d == null) {
            return RS_INVALID_HANDLE;
        }
        if (!d.online) {
            return RS_OFFLINE;
        }
        if (d.upgradeVersion == null || d.upgradeVersion.isEmpty() || d.upgrading) {
            return RS_INVALID_PARAM;
        }
        d.upgrading = true;
        postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (ClibStandIn.this) {
                    d.softVersion = d.upgradeVersion;
                    d.upgradeVersion = "";
                    d.upgrading = false;
                    recordHistory(d, "upgrade", d.softVersion);
                }
                pump(KitUeEventProc.EV_DEV_INFO, handle, 0);
            }
        }, 10000);
        return RS_OK;
    }

    // ---------------------------------------------------------------- events

    private final Handler mMain = new Handler(Looper.getMainLooper());

    /** send an event the way the SDK thread does: later, on the main looper */
    public void postEvent(final int event, final int handle, final int err) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                pump(event, handle, err);
            }
        });
    }

    void postDelayed(Runnable r, long ms) {
        mMain.postDelayed(r, ms);
    }

    void pump(int event, int handle, int err) {
        if (!mEventsReady) {
            return;
        }
        ShareData.sClibEventPump.pumpEvent(event, handle, err);
    }
}
