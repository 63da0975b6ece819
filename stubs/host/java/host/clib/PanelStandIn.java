package host.clib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.mcbctrlbox.McbCtrlBoxModule;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateInfo;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateItem;
import com.galmevo.switchpanel.SwitchPanelModule;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitUeEventProc;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (not the real SDK): the panels under a gateway — switch panels (plain, interlock,
 * fan lamp, smart socket), scene panels, control boxes and the speech panel's templates.
 * <p>
 * State lives in the simulated device's info data under the field names the info classes read:
 * "mSwitchPanel" (lines, on/off bits, memory mode, names), "mShortcutPower" (fan lamp timer),
 * "hkUnion" (interlock data by key: {"1": [{"mDevSn":.., "mBindKey":..}]}, copied into "mHkKeys"
 * by a query, event 1731), "mState" (scene panel keys / speech panel template state), "mStat"
 * (control box). Every command changes that state with history and event 4.
 * <p>
 * Speech panel templates: a query (jniQueryVoiceTemplate) for a template the stand-in has adds
 * its item (with its download url) to the SDK's template list and sends event 2238 with the
 * item's index, then 566 (list ready); jniUpdateTemplateInfo hands the list out. The url points at a small HTTP server
 * on this machine (started on first use; port from the setting {@code -Dmbsp.template.port},
 * 0 = any), or at {@code -Dmbsp.template.url} when set. It serves the templates in
 * {@code stubs/host/mbsp-templates/VENDOR_DEVICE_MAJOR_MINOR.json} and those a test adds with
 * {@link #putTemplate}.
 */
public final class PanelStandIn {
    /** interlock query answered */
    public static final int EV_HK_QUERY_OK = 1731;
    /** a template's info changed (err = index in the template list) */
    public static final int EV_TEMPLATE_INFO = 2238;
    /** the template list is ready (after 2238), on handle 0 */
    public static final int EV_TEMPLATE_READY = 566;
    public static final String TEMPLATE_DIR = "stubs/host/mbsp-templates";

    private static final Map<String, String> sTemplates = new HashMap<>();
    private static final List<ClibMbspTemplateItem> sTemplateItems = new ArrayList<>();
    private static HttpServer sServer;

    private PanelStandIn() {
    }

    static boolean isSwitchPanel(SimDevice d) {
        return d != null && d.gateway != 0 && d.subtype == SwitchPanelModule.SUB_TYPE
                && d.exttype >= SwitchPanelModule.EXT_TYPE_PANEL && d.exttype <= SwitchPanelModule.EXT_TYPE_SMART_SOCKET;
    }

    static boolean isCtrlBox(SimDevice d) {
        return d != null && d.gateway != 0 && d.subtype == McbCtrlBoxModule.SUB_TYPE
                && d.exttype == McbCtrlBoxModule.EXT_TYPE;
    }

    static boolean isScenePanel(SimDevice d) {
        return d != null && d.gateway != 0 && d.subtype == 30
                && (d.exttype == 99 || d.exttype == 117 || d.exttype == 179 || d.exttype == 154);
    }

    /** the device if it is of the kind and answers commands; else null with the code in rs[0] */
    private static SimDevice reachable(int handle, int kind, int[] rs) {
        SimDevice d = ClibStandIn.get().device(handle);
        boolean ok = kind == 0 ? isSwitchPanel(d) : kind == 1 ? isScenePanel(d) : isCtrlBox(d);
        if (!ok) {
            rs[0] = ClibStandIn.RS_INVALID_HANDLE;
            return null;
        }
        SimDevice gw = ClibStandIn.get().gatewayOf(d);
        if (!d.online || McbGwStandIn.isUnbound(d) || gw == null || !gw.online) {
            rs[0] = ClibStandIn.RS_OFFLINE;
            return null;
        }
        rs[0] = ClibStandIn.RS_OK;
        return d;
    }

    // ---------------------------------------------------------------- switch panels

    /** all lines: bit i of stat is line i, only the panel's lines are kept */
    static synchronized int ctrlSwitchPanel(int handle, byte stat) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, 0, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject panel = McbGwStandIn.obj(d, "mSwitchPanel");
        int mask = (1 << panel.getIntValue("mLineNum")) - 1;
        panel.put("mOnOff", (panel.getIntValue("mOnOff") & ~mask) | (stat & mask));
        if (d.exttype == SwitchPanelModule.EXT_TYPE_FAN_LAMP && (stat & 0xe) == 0) {
            // the fan stopped: its timer ends
            stopTimer(d);
        }
        McbGwStandIn.changed(d, "mSwitchPanel", panel);
        return ClibStandIn.RS_OK;
    }

    static synchronized int ctrlSwitchPanelSingle(int handle, byte index, boolean onoff) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, 0, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject panel = McbGwStandIn.obj(d, "mSwitchPanel");
        if (index < 0 || index >= panel.getIntValue("mLineNum")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        int stat = panel.getIntValue("mOnOff");
        if (d.exttype == SwitchPanelModule.EXT_TYPE_FAN_LAMP && index >= 1 && index <= 3 && onoff) {
            // the fan runs at one speed: low, medium and high exclude each other
            stat &= ~0xe;
        }
        stat = onoff ? stat | (1 << index) : stat & ~(1 << index);
        panel.put("mOnOff", stat);
        if (d.exttype == SwitchPanelModule.EXT_TYPE_FAN_LAMP && (stat & 0xe) == 0) {
            stopTimer(d);
        }
        McbGwStandIn.changed(d, "mSwitchPanel", panel);
        return ClibStandIn.RS_OK;
    }

    static synchronized int setOnMode(int handle, byte mode) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, 0, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject panel = McbGwStandIn.obj(d, "mSwitchPanel");
        if (!panel.getBooleanValue("mSupportOnMode")) {
            return KitRs.RS_NOT_SUPPORT;
        }
        if (mode != 0 && mode != 1) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        panel.put("mOnMode", mode);
        McbGwStandIn.changed(d, "mSwitchPanel", panel);
        return ClibStandIn.RS_OK;
    }

    /** the fan lamp's timer: the fan is switched to onoff when it runs out */
    static synchronized int ctrlShortcutPower(final int handle, boolean enable, boolean onoff, int seconds) {
        int[] rs = new int[1];
        final SimDevice d = reachable(handle, 0, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject timer = McbGwStandIn.obj(d, "mShortcutPower");
        if (!timer.getBooleanValue("mSupport")) {
            return KitRs.RS_NOT_SUPPORT;
        }
        if (enable && seconds <= 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        timer.put("mEnable", enable);
        timer.put("mOnoff", onoff);
        timer.put("mTime", enable ? (seconds + 59) / 60 : 0);
        timer.put("mRemainTime", enable ? seconds : 0);
        final long endsAt = System.currentTimeMillis() + seconds * 1000L;
        timer.put("endsAt", enable ? endsAt : 0);
        McbGwStandIn.changed(d, "mShortcutPower", timer);
        if (enable) {
            ClibStandIn.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    timerDone(d, endsAt);
                }
            }, seconds * 1000L);
        }
        return ClibStandIn.RS_OK;
    }

    private static synchronized void timerDone(SimDevice d, long endsAt) {
        JSONObject timer = McbGwStandIn.obj(d, "mShortcutPower");
        if (!timer.getBooleanValue("mEnable") || timer.getLongValue("endsAt") != endsAt) {
            return;
        }
        JSONObject panel = McbGwStandIn.obj(d, "mSwitchPanel");
        if (!timer.getBooleanValue("mOnoff")) {
            panel.put("mOnOff", panel.getIntValue("mOnOff") & ~0xe);
            d.info.put("mSwitchPanel", panel);
        }
        stopTimer(d);
        McbGwStandIn.changed(d, "mSwitchPanel", panel);
    }

    private static void stopTimer(SimDevice d) {
        JSONObject timer = d.info.getJSONObject("mShortcutPower");
        if (timer != null && timer.getBooleanValue("mEnable")) {
            timer.put("mEnable", false);
            timer.put("mRemainTime", 0);
            timer.put("endsAt", 0);
            d.info.put("mShortcutPower", timer);
        }
    }

    /** interlock data of one key: copied into the panel's info, then event 1731 */
    static synchronized int queryHk(int handle, byte key) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, 0, rs);
        if (d == null) {
            return rs[0];
        }
        if (d.exttype != SwitchPanelModule.EXT_TYPE_HK) {
            return KitRs.RS_NOT_SUPPORT;
        }
        if (key < 1 || key > McbGwStandIn.obj(d, "mSwitchPanel").getIntValue("mLineNum")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONArray keys = new JSONArray();
        JSONObject union = d.info.getJSONObject("hkUnion");
        JSONArray items = union == null ? null : union.getJSONArray(String.valueOf(key));
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                JSONObject k = (JSONObject) items.getJSONObject(i).clone();
                k.put("mKeyIndex", key);
                keys.add(k);
            }
        }
        d.info.put("mHkKeys", keys);
        d.info.put("mHkKeyBind", key);
        ClibStandIn.get().postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        ClibStandIn.get().postEvent(EV_HK_QUERY_OK, handle, 0);
        return ClibStandIn.RS_OK;
    }

    /** interlock setting of one key: stored, read back by the next query */
    static synchronized int configHk(int handle, Object cfg) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, 0, rs);
        if (d == null) {
            return rs[0];
        }
        if (cfg == null || d.exttype != SwitchPanelModule.EXT_TYPE_HK) {
            return cfg == null ? ClibStandIn.RS_INVALID_PARAM : KitRs.RS_NOT_SUPPORT;
        }
        JSONObject k = (JSONObject) JSON.toJSON(cfg);
        String key = String.valueOf(k.getIntValue("mKeyIndex"));
        JSONObject union = d.info.getJSONObject("hkUnion");
        if (union == null) {
            union = new JSONObject();
        }
        JSONArray items = new JSONArray();
        if (k.getLongValue("mDevSn") != 0) {
            JSONObject item = new JSONObject();
            item.put("mDevSn", k.getLongValue("mDevSn"));
            item.put("mBindKey", k.getIntValue("mBindKey"));
            items.add(item);
        }
        union.put(key, items);
        McbGwStandIn.changed(d, "hkUnion", union);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- scene panels

    /** what a scene panel keeps of a key name, in bytes (as much as the key rename page holds) */
    static final int SCPN_KEY_NAME_LEN = 18;

    /** a key's name or icon; the key is created when the panel has it but no data yet */
    static synchronized int setScpnKey(int handle, byte keyId, String name, int icon) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, 1, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject state = McbGwStandIn.obj(d, "mState");
        if (keyId < 1 || keyId > state.getIntValue("mKeyCount")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (name != null && name.getBytes(StandardCharsets.UTF_8).length > SCPN_KEY_NAME_LEN) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONArray keys = state.getJSONArray("mKeys");
        if (keys == null) {
            keys = new JSONArray();
            state.put("mKeys", keys);
        }
        JSONObject key = null;
        for (int i = 0; i < keys.size(); i++) {
            if (keys.getJSONObject(i).getIntValue("mKeyId") == keyId) {
                key = keys.getJSONObject(i);
            }
        }
        if (key == null) {
            key = new JSONObject();
            key.put("mKeyId", keyId);
            keys.add(key);
        }
        if (name != null) {
            key.put("mName", name);
            key.put("mIsValid", !name.isEmpty());
        } else {
            key.put("mIconId", icon);
        }
        McbGwStandIn.changed(d, "mState", state);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- control boxes

    static synchronized int ctrlBoxOnOff(int handle, int index, boolean onoff, int all) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, 2, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject stat = McbGwStandIn.obj(d, "mStat");
        if (stat.getIntValue("mSwitchInit") != 0) {
            return KitRs.RS_NOT_SUPPORT;
        }
        int v = stat.getIntValue("mOnOff");
        if (index < 0) {
            v = all & 0x07;
        } else if (index > 2) {
            return ClibStandIn.RS_INVALID_PARAM;
        } else {
            v = onoff ? v | (1 << index) : v & ~(1 << index);
        }
        stat.put("mOnOff", v);
        McbGwStandIn.changed(d, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    static synchronized int ctrlBoxDir(int handle, byte dir) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, 2, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject stat = McbGwStandIn.obj(d, "mStat");
        if (stat.getIntValue("mSwitchInit") == 0) {
            return KitRs.RS_NOT_SUPPORT;
        }
        if (dir != 1 && dir != 2 && dir != 4) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        stat.put("mDjDir", dir);
        McbGwStandIn.changed(d, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    static synchronized int ctrlBoxParam(int handle, short pulse, short limit) {
        int[] rs = new int[1];
        SimDevice d = reachable(handle, 2, rs);
        if (d == null) {
            return rs[0];
        }
        JSONObject stat = McbGwStandIn.obj(d, "mStat");
        if (stat.getIntValue("mSwitchInit") == 0) {
            return KitRs.RS_NOT_SUPPORT;
        }
        if (pulse < 1 || pulse > 10 || limit < 5 || limit > 600 || limit % 5 != 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        stat.put("mPulse", pulse);
        stat.put("mLimit", limit);
        McbGwStandIn.changed(d, "mStat", stat);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- speech panel templates

    private static String templateName(int vendor, int device, int major, int minor) {
        return vendor + "_" + device + "_" + major + "_" + minor + ".json";
    }

    /** a template the download service has (a test's, or a file in {@link #TEMPLATE_DIR}) */
    public static synchronized void putTemplate(int vendor, int device, int major, int minor, String json) {
        sTemplates.put(templateName(vendor, device, major, minor), json);
    }

    private static synchronized String template(String name) {
        String json = sTemplates.get(name);
        if (json != null) {
            return json;
        }
        File f = new File(TEMPLATE_DIR, name);
        try {
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** the download service's address: the setting, else the local server */
    static synchronized String templateBaseUrl() {
        String url = System.getProperty("mbsp.template.url");
        if (url != null && !url.isEmpty()) {
            return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }
        if (sServer == null) {
            try {
                int port = Integer.getInteger("mbsp.template.port", 0);
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                server.createContext("/mbsp/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange ex) throws IOException {
                        String path = ex.getRequestURI().getPath();
                        String json = template(path.substring(path.lastIndexOf('/') + 1));
                        byte[] body = (json == null ? "not found" : json).getBytes(StandardCharsets.UTF_8);
                        ex.getResponseHeaders().add("Content-Type", json == null ? "text/plain" : "application/json");
                        ex.sendResponseHeaders(json == null ? 404 : 200, body.length);
                        try (OutputStream out = ex.getResponseBody()) {
                            out.write(body);
                        }
                    }
                });
                server.start();
                sServer = server;
            } catch (IOException e) {
                throw new IllegalStateException("template server", e);
            }
        }
        return "http://127.0.0.1:" + sServer.getAddress().getPort();
    }

    /** jniQueryVoiceTemplate: a template the service has becomes an item of the list, event 2238 */
    static synchronized int queryVoiceTemplate(int vendor, int device, byte major, byte minor) {
        String name = templateName(vendor, device, major, minor);
        if (template(name) == null && System.getProperty("mbsp.template.url") == null) {
            return KitRs.RS_NOT_SUPPORT;
        }
        int index = -1;
        for (int i = 0; i < sTemplateItems.size(); i++) {
            ClibMbspTemplateItem it = sTemplateItems.get(i);
            if (it.mVendorId == vendor && it.mDeviceId == device && it.mMajor == major && it.mMinor == minor) {
                index = i;
            }
        }
        if (index < 0) {
            ClibMbspTemplateItem item = new ClibMbspTemplateItem();
            item.mVendorId = vendor;
            item.mDeviceId = device;
            item.mMajor = major;
            item.mMinor = minor;
            item.mUrl = templateBaseUrl() + "/mbsp/" + name;
            sTemplateItems.add(item);
            index = sTemplateItems.size() - 1;
        }
        ClibStandIn.get().postEvent(EV_TEMPLATE_INFO, 0, index);
        // then the template list is ready: the speech panel page (500..699) refreshes on 566
        ClibStandIn.get().postEvent(EV_TEMPLATE_READY, 0, index);
        return ClibStandIn.RS_OK;
    }

    /** jniUpdateTemplateInfo: the SDK's template list */
    static synchronized int updateTemplateInfo(Object info) {
        if (!(info instanceof ClibMbspTemplateInfo)) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        ClibMbspTemplateItem[] items = new ClibMbspTemplateItem[sTemplateItems.size()];
        for (int i = 0; i < items.length; i++) {
            ClibMbspTemplateItem src = sTemplateItems.get(i);
            ClibMbspTemplateItem it = new ClibMbspTemplateItem();
            it.mVendorId = src.mVendorId;
            it.mDeviceId = src.mDeviceId;
            it.mMajor = src.mMajor;
            it.mMinor = src.mMinor;
            it.mUrl = src.mUrl;
            items[i] = it;
        }
        ((ClibMbspTemplateInfo) info).mTempItems = items;
        return ClibStandIn.RS_OK;
    }

    /** forget the SDK's template list (a new run) */
    public static synchronized void resetTemplates() {
        sTemplateItems.clear();
        sTemplates.clear();
    }
}
