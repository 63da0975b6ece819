package host.clib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitUeEventProc;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (not the real SDK): the gateway part of the device-and-cloud stand-in. Slaves are the
 * simulated devices whose "gateway" is the sn of a gateway; their info data may hold
 * "unbound": true (seen by the gateway but not bound), "upgradeType", "ability" (bytes).
 * A gateway's info data holds the gateway fields its Clib* data reads: "mGwInfo" (groups,
 * upgrade), "mUnionCtrl" (union rules), "mG4Info" (4G), "mScmCb2Info" (Cben sub-controllers),
 * "mBindLimit". The natives of McbGwDev, MacbeeSlave and S0CbenGwInfo change this state and send
 * the events the pages wait for.
 */
public final class McbGwStandIn {
    /** gateway events */
    public static final int EV_BIND_NO_AUTH = 1764;
    public static final int EV_BIND_MAX_LIMIT = 1765;
    public static final int EV_CBEN_CREATE_OK = 1728;
    public static final int EV_CBEN_CREATE_FAIL = 1729;
    public static final int EV_SLAVE_UPGRADE_DONE = 108;

    /** how long a slave firmware upgrade takes */
    public static final long SLAVE_UPGRADE_MS = 10000;

    private McbGwStandIn() {
    }

    static ClibStandIn s() {
        return ClibStandIn.get();
    }

    /** slaves of a gateway, in data file order */
    public static List<SimDevice> slavesOf(SimDevice gw) {
        List<SimDevice> list = new ArrayList<>();
        for (SimDevice d : s().devices()) {
            if (d.gateway != 0 && d.gateway == gw.sn) {
                list.add(d);
            }
        }
        return list;
    }

    public static boolean isUnbound(SimDevice slave) {
        return slave.info.getBooleanValue("unbound");
    }

    /**
     * called by {@link ClibStandIn#fill}: a gateway info gets its slaves (each created through the
     * registered device types, as the SDK does) and a slave info gets its common info
     */
    static void fill(ClibStandIn st, Object obj, SimDevice d) {
        if (obj instanceof McbGwInfo) {
            McbGwInfo gw = (McbGwInfo) obj;
            List<McbSlaveInfo> slaves = new ArrayList<>();
            for (SimDevice sd : slavesOf(d)) {
                ClibDevDigest digest = st.digestOf(sd);
                DevInfoInterface info = ShareData.sDataManager == null ? null
                        : ShareData.sDataManager.createDevinfo(digest);
                if (!(info instanceof McbSlaveInfo)) {
                    continue;
                }
                info.setProbeDigest(digest);
                st.fill(info, sd.handle);
                slaves.add((McbSlaveInfo) info);
            }
            gw.mSlaves = slaves.toArray(new McbSlaveInfo[0]);
        } else if (obj instanceof McbSlaveInfo) {
            ((McbSlaveInfo) obj).mCommonInfo = commInfoOf(st, d);
            McbLightStandIn.fillKind(obj, d);
        }
    }

    static ClibMcbCommInfo commInfoOf(ClibStandIn st, SimDevice d) {
        SimDevice gw = st.gatewayOf(d);
        ClibMcbCommInfo c = new ClibMcbCommInfo();
        c.mMasterHandle = gw != null ? gw.handle : 0;
        c.mNickName = d.name;
        if (isUnbound(d)) {
            c.mState = ClibMcbCommInfo.BMS_UNBIND;
        } else if (d.online && gw != null && gw.online) {
            c.mState = ClibMcbCommInfo.BMS_BIND_ONLINE;
        } else {
            c.mState = ClibMcbCommInfo.BMS_BIND_OFFLINE;
        }
        c.mSoftwareVersion = d.softVersion;
        c.mUpgradeVersion = d.upgradeVersion;
        c.mUpgradeType = d.info.getIntValue("upgradeType");
        JSONArray ability = d.info.getJSONArray("ability");
        if (ability != null) {
            c.mDevAbility = new byte[ability.size()];
            for (int i = 0; i < ability.size(); i++) {
                c.mDevAbility[i] = ability.getByteValue(i);
            }
        }
        return c;
    }

    static JSONObject obj(SimDevice d, String key) {
        JSONObject o = d.info.getJSONObject(key);
        if (o == null) {
            o = new JSONObject();
        }
        return o;
    }

    static void changed(SimDevice d, String key, Object value) {
        s().setInfo(d.handle, key, value);
    }

    // ---------------------------------------------------------------- McbGwDev natives

    static synchronized int joinSlave(int handle, long[] sns) {
        SimDevice gw = s().device(handle);
        if (gw == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (sns == null || sns.length == 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (!gw.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        int max = obj(gw, "mBindLimit").getIntValue("mMaxNum");
        int bound = 0;
        for (SimDevice sd : slavesOf(gw)) {
            if (!isUnbound(sd)) {
                bound++;
            }
        }
        for (long sn : sns) {
            SimDevice sd = s().deviceBySn(sn);
            if (sd == null || sd.gateway != gw.sn || !isUnbound(sd)) {
                continue;
            }
            if (sd.authFailed) {
                s().postEvent(EV_BIND_NO_AUTH, handle, 0);
                continue;
            }
            if (max > 0 && bound >= max) {
                s().postEvent(EV_BIND_MAX_LIMIT, handle, 0);
                break;
            }
            sd.info.remove("unbound");
            bound++;
            s().recordHistory(sd, "bind", gw.sn);
            s().postEvent(KitUeEventProc.EV_DEV_INFO, sd.handle, 0);
        }
        s().postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        return ClibStandIn.RS_OK;
    }

    static synchronized int ctrlSimpleSlave(int handle, byte action, long[] sns) {
        SimDevice gw = s().device(handle);
        if (gw == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (sns == null || sns.length == 0 || (action != ClibMcbCommInfo.ACTION_SIMPLE_SHUTDOWN
                && action != ClibMcbCommInfo.ACTION_SIMPLE_REBOOT
                && action != com.galmevo.mcbgw.dev.MacbeeSlave.ACTION_SIMPLE_UNBIND)) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (!gw.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        for (long sn : sns) {
            final SimDevice sd = s().deviceBySn(sn);
            if (sd == null || sd.gateway != gw.sn || !sd.online) {
                continue;
            }
            if (action == com.galmevo.mcbgw.dev.MacbeeSlave.ACTION_SIMPLE_UNBIND) {
                // unbind (mul6 helper): the gateway forgets the slave until it is joined again
                sd.info.put("unbound", true);
                s().recordHistory(sd, "unbind", gw.sn);
                s().postEvent(KitUeEventProc.EV_DEV_INFO, sd.handle, 0);
                continue;
            }
            sd.online = false;
            s().recordHistory(sd, action == ClibMcbCommInfo.ACTION_SIMPLE_SHUTDOWN ? "shutdown" : "reboot", null);
            s().postEvent(KitUeEventProc.EV_DEV_OFFLINE, sd.handle, 0);
            if (action == ClibMcbCommInfo.ACTION_SIMPLE_REBOOT) {
                s().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (McbGwStandIn.class) {
                            sd.online = true;
                        }
                        s().pump(KitUeEventProc.EV_DEV_ONLINE, sd.handle, 0);
                    }
                }, 5000);
            }
        }
        s().postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        return ClibStandIn.RS_OK;
    }

    static synchronized int groupSet(int handle, Object group) {
        SimDevice gw = s().device(handle);
        if (gw == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (group == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject g = (JSONObject) JSON.toJSON(group);
        String name = g.getString("mName");
        if (name == null || name.trim().isEmpty()) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (!gw.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        JSONObject info = obj(gw, "mGwInfo");
        JSONArray groups = info.getJSONArray("mGroups");
        if (groups == null) {
            groups = new JSONArray();
        }
        int id = g.getIntValue("mId");
        if (id == 0) {
            for (int i = 0; i < groups.size(); i++) {
                id = Math.max(id, groups.getJSONObject(i).getIntValue("mId"));
            }
            id++;
            if (id > 31) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            g.put("mId", id);
        } else {
            boolean found = false;
            for (int i = groups.size() - 1; i >= 0; i--) {
                if (groups.getJSONObject(i).getIntValue("mId") == id) {
                    groups.remove(i);
                    found = true;
                }
            }
            if (!found) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
        }
        g.put("mQueryed", true);
        groups.add(g);
        info.put("mGroups", groups);
        changed(gw, "mGwInfo", info);
        return ClibStandIn.RS_OK;
    }

    static synchronized int querySlaveUpgrade(int handle) {
        SimDevice gw = s().device(handle);
        if (gw == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (!gw.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        s().postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        return ClibStandIn.RS_OK;
    }

    static synchronized int startSlaveUpgrade(final int handle, final int type, int extType) {
        final SimDevice gw = s().device(handle);
        if (gw == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (!gw.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        JSONObject info = obj(gw, "mGwInfo");
        JSONObject upgrade = info.getJSONObject("mUpgrade");
        if (upgrade == null || upgrade.getIntValue("mUpgradeType") != 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONArray items = upgrade.getJSONArray("mSlaveUpgrades");
        String version = null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.getJSONObject(i).getIntValue("mUpgradeType") == type) {
                    version = items.getJSONObject(i).getString("mNewVersion");
                }
            }
        }
        if (version == null || version.isEmpty()) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        upgrade.put("mUpgradeType", type);
        upgrade.put("mProgress", 0);
        info.put("mUpgrade", upgrade);
        changed(gw, "mGwInfo", info);
        final String newVersion = version;
        s().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (McbGwStandIn.class) {
                    JSONObject info = obj(gw, "mGwInfo");
                    JSONObject upgrade = info.getJSONObject("mUpgrade");
                    JSONArray items = upgrade.getJSONArray("mSlaveUpgrades");
                    for (int i = items.size() - 1; i >= 0; i--) {
                        if (items.getJSONObject(i).getIntValue("mUpgradeType") == type) {
                            items.remove(i);
                        }
                    }
                    upgrade.put("mUpgradeType", 0);
                    upgrade.put("mProgress", 100);
                    for (SimDevice sd : slavesOf(gw)) {
                        if (sd.info.getIntValue("upgradeType") == type) {
                            sd.softVersion = newVersion;
                            sd.upgradeVersion = "";
                            s().recordHistory(sd, "upgrade", newVersion);
                        }
                    }
                    gw.info.put("mGwInfo", info);
                }
                s().pump(KitUeEventProc.EV_DEV_INFO, handle, 0);
                s().pump(EV_SLAVE_UPGRADE_DONE, handle, 0);
            }
        }, SLAVE_UPGRADE_MS);
        return ClibStandIn.RS_OK;
    }

    static synchronized int unionRuleModify(int handle, Object rule) {
        SimDevice gw = s().device(handle);
        if (gw == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        JSONObject union = gw.info.getJSONObject("mUnionCtrl");
        if (union == null) {
            return KitRs.RS_NOT_SUPPORT;
        }
        if (rule == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject r = (JSONObject) JSON.toJSON(rule);
        String name = r.getString("mName");
        if (name == null || name.trim().isEmpty()) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (!gw.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        JSONArray rules = union.getJSONArray("mRules");
        if (rules == null) {
            rules = new JSONArray();
        }
        int id = r.getIntValue("mId");
        if (id == 0) {
            int valid = 0;
            for (int i = 0; i < rules.size(); i++) {
                id = Math.max(id, rules.getJSONObject(i).getIntValue("mId"));
                if (rules.getJSONObject(i).getBooleanValue("mValid")) {
                    valid++;
                }
            }
            if (valid >= union.getIntValue("mMaxRuleCount")) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            r.put("mId", id + 1);
        } else {
            boolean found = false;
            for (int i = rules.size() - 1; i >= 0; i--) {
                if (rules.getJSONObject(i).getIntValue("mId") == id) {
                    rules.remove(i);
                    found = true;
                }
            }
            if (!found) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
        }
        r.put("mValid", true);
        rules.add(r);
        union.put("mRules", rules);
        changed(gw, "mUnionCtrl", union);
        return ClibStandIn.RS_OK;
    }

    static synchronized int unionRuleDelete(int handle, byte ruleId) {
        SimDevice gw = s().device(handle);
        if (gw == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        JSONObject union = gw.info.getJSONObject("mUnionCtrl");
        JSONArray rules = union == null ? null : union.getJSONArray("mRules");
        if (rules == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (!gw.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        for (int i = 0; i < rules.size(); i++) {
            if (rules.getJSONObject(i).getIntValue("mId") == ruleId) {
                rules.remove(i);
                union.put("mRules", rules);
                changed(gw, "mUnionCtrl", union);
                return ClibStandIn.RS_OK;
            }
        }
        return ClibStandIn.RS_INVALID_PARAM;
    }

    static synchronized int queryGw4GInfo(int handle) {
        SimDevice gw = s().device(handle);
        if (gw == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (!gw.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        if (!gw.info.containsKey("mG4Info")) {
            return KitRs.RS_NOT_SUPPORT;
        }
        s().postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- MacbeeSlave natives

    /** a common slave control: the value is kept under "ctrl.TYPE" in the slave's data */
    static synchronized int slaveCommCtrl(int handle, byte type, byte value) {
        SimDevice sd = s().device(handle);
        if (sd == null || sd.gateway == 0) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (!sd.online || isUnbound(sd)) {
            return ClibStandIn.RS_OFFLINE;
        }
        if (SensorStandIn.commCtrl(sd, type, value)) {
            return ClibStandIn.RS_OK;
        }
        if (McbWukongStandIn.commCtrl(sd, type, value)) {
            return ClibStandIn.RS_OK;
        }
        changed(sd, "ctrl." + type, value);
        McbLightStandIn.onSlaveCommCtrl(sd, type, value);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- Cben natives

    static synchronized int createCbenDev(int handle) {
        SimDevice gw = s().device(handle);
        if (gw == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        JSONObject cb = gw.info.getJSONObject("mScmCb2Info");
        JSONArray devs = cb == null ? null : cb.getJSONArray("mDevs");
        if (devs == null) {
            return KitRs.RS_NOT_SUPPORT;
        }
        if (!gw.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        for (int i = 0; i < devs.size(); i++) {
            JSONObject dev = devs.getJSONObject(i);
            if (!dev.getBooleanValue("mCreated")) {
                dev.put("mCreated", true);
                dev.put("mOnline", true);
                changed(gw, "mScmCb2Info", cb);
                s().postEvent(EV_CBEN_CREATE_OK, handle, dev.getIntValue("mId"));
                // the hub reports its state again a moment later (the list was covered meanwhile)
                QswStandIn.stateReport(gw);
                return ClibStandIn.RS_OK;
            }
        }
        s().postEvent(EV_CBEN_CREATE_FAIL, handle, 0);
        return ClibStandIn.RS_OK;
    }

    static synchronized int deleteCbenDev(int handle, byte id) {
        SimDevice gw = s().device(handle);
        if (gw == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        JSONObject cb = gw.info.getJSONObject("mScmCb2Info");
        JSONArray devs = cb == null ? null : cb.getJSONArray("mDevs");
        if (devs == null) {
            return KitRs.RS_NOT_SUPPORT;
        }
        for (int i = 0; i < devs.size(); i++) {
            JSONObject dev = devs.getJSONObject(i);
            if (dev.getIntValue("mId") == id && dev.getBooleanValue("mCreated")) {
                dev.put("mCreated", false);
                dev.put("mOnline", false);
                changed(gw, "mScmCb2Info", cb);
                return ClibStandIn.RS_OK;
            }
        }
        return ClibStandIn.RS_INVALID_PARAM;
    }

    /** a light command of a sub-controller is recorded in its history and state ("light") */
    static synchronized int ctrlCbenDev(int handle, byte grp, byte id, byte cmd, byte p1, byte p2, byte p3) {
        SimDevice gw = s().device(handle);
        if (gw == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        JSONObject cb = gw.info.getJSONObject("mScmCb2Info");
        JSONArray devs = cb == null ? null : cb.getJSONArray("mDevs");
        if (devs == null) {
            return KitRs.RS_NOT_SUPPORT;
        }
        if (!gw.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        for (int i = 0; i < devs.size(); i++) {
            JSONObject dev = devs.getJSONObject(i);
            if (dev.getIntValue("mId") == id && dev.getBooleanValue("mCreated")) {
                JSONObject light = new JSONObject();
                light.put("group", grp);
                light.put("cmd", cmd);
                light.put("p", new int[] {p1, p2, p3});
                JSONObject lights = obj(gw, "cben.light");
                lights.put(String.valueOf(id), light);
                changed(gw, "cben.light", lights);
                return ClibStandIn.RS_OK;
            }
        }
        return ClibStandIn.RS_INVALID_PARAM;
    }

}
