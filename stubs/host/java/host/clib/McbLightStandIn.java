package host.clib;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.mcblight.data.ClibMcbLight;
import com.galmevo.mcblight.data.ClibMcbLightCOnlyInfo;
import com.galmevo.mcblight.data.ClibMcbLightRgbCInfo;
import com.galmevo.mcblight.data.ClibMcbLightRgbInfo;
import com.galmevo.mcblight.data.ClibMcbLightRgbWcInfo;
import com.galmevo.mcblight.data.ClibMcbLightWcOnlyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (not the real SDK): the RF (gateway) light part of the device-and-cloud stand-in.
 * A simulated RF light is a slave of a simulated gateway (subtype 0x1E); its info data holds
 * the fields ClibMcbLight reads: "mLight" (power, mode, delay and colour elements), "mIsSwitch",
 * "mIsSupportFdJy", "mFenduanOpen", "mJiyiOpen" and "mRemotes" ([{mRmtId, mKeyId}]). Light
 * commands (single light, gateway group, all lights, remote key) change "mLight" of every light
 * they reach the way {@link ShadowCommLightModule} does for the Wi-Fi lights, record history and
 * send event 4.
 */
public final class McbLightStandIn {
    /** MacbeeSlave common control type of the power-off memory (McbLightSlave.TYPE_CTRL_JIYI) */
    static final byte TYPE_CTRL_JIYI = 3;

    private McbLightStandIn() {
    }

    static ClibStandIn s() {
        return ClibStandIn.get();
    }

    /** an RF light: a slave whose info carries light state */
    static boolean isLight(SimDevice d) {
        return d != null && d.gateway != 0 && d.info.containsKey("mLight");
    }

    /** apply a light command to one light; the caller checked online state */
    static int apply(SimDevice d, byte mode, BaseLight light) {
        String[] elements = ShadowCommLightModule.elementsOf(mode);
        if (elements == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject cmd = ShadowCommLightModule.toJson(light);
        JSONObject state;
        synchronized (s()) {
            JSONObject old = d.info.getJSONObject("mLight");
            state = old != null ? (JSONObject) old.clone() : new JSONObject();
        }
        state.put("mPower", cmd.get("mPower"));
        state.put("mPowerDelay", cmd.get("mPowerDelay"));
        if (mode != com.galmevo.comm.light.CommLightModule.LIGHT_CTRL_MODE_POWER_SWITCH) {
            for (String k : new String[]{"mModeId", "mDaEnable", "mCurrentLayer"}) {
                if (cmd.containsKey(k)) {
                    state.put(k, cmd.get(k));
                }
            }
            for (String k : elements) {
                if (cmd.containsKey(k)) {
                    state.put(k, cmd.get(k));
                }
            }
        }
        s().setInfo(d.handle, "mLight", state);
        return ClibStandIn.RS_OK;
    }

    /** reachable: online, bound, gateway online */
    static boolean reachable(SimDevice d) {
        SimDevice gw = s().gatewayOf(d);
        return d.online && !McbGwStandIn.isUnbound(d) && gw != null && gw.online;
    }

    /** apply to a list of lights: ok when any light took it */
    static int applyAll(List<SimDevice> lights, byte mode, BaseLight light) {
        if (light == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        int ret = lights.isEmpty() ? ClibStandIn.RS_INVALID_PARAM : ClibStandIn.RS_OFFLINE;
        for (SimDevice d : lights) {
            if (!reachable(d)) {
                continue;
            }
            int r = apply(d, mode, light);
            if (r != ClibStandIn.RS_OK) {
                return r;
            }
            ret = ClibStandIn.RS_OK;
        }
        return ret;
    }

    /**
     * the SDK copies an RF light's state into the class of its kind: the colour elements of
     * "mLight" pick it (mLightRgb / mLightWc / mLightC; none: a plain power light)
     */
    static void fillKind(Object obj, SimDevice d) {
        JSONObject l = d.info.getJSONObject("mLight");
        if (!(obj instanceof ClibMcbLight) || l == null) {
            return;
        }
        boolean rgb = l.containsKey("mLightRgb");
        boolean wc = l.containsKey("mLightWc");
        boolean c = l.containsKey("mLightC");
        Class<? extends BaseLight> kind = rgb && wc ? ClibMcbLightRgbWcInfo.class
                : rgb && c ? ClibMcbLightRgbCInfo.class : rgb ? ClibMcbLightRgbInfo.class
                : wc ? ClibMcbLightWcOnlyInfo.class : c ? ClibMcbLightCOnlyInfo.class : null;
        if (kind != null) {
            ((ClibMcbLight) obj).mLight = l.toJavaObject(kind);
        }
    }

    static List<SimDevice> lightsOf(SimDevice gw) {
        List<SimDevice> list = new ArrayList<>();
        for (SimDevice d : McbGwStandIn.slavesOf(gw)) {
            if (isLight(d)) {
                list.add(d);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- natives

    static synchronized int lightCtrl(int handle, byte mode, BaseLight light) {
        SimDevice d = s().device(handle);
        if (!isLight(d)) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (light == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (!reachable(d)) {
            return ClibStandIn.RS_OFFLINE;
        }
        return apply(d, mode, light);
    }

    static synchronized int groupCtrl(int gwHandle, int groupId, byte mode, BaseLight light) {
        SimDevice gw = s().device(gwHandle);
        if (gw == null || gw.gateway != 0) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        JSONArray groups = McbGwStandIn.obj(gw, "mGwInfo").getJSONArray("mGroups");
        JSONObject group = null;
        for (int i = 0; groups != null && i < groups.size(); i++) {
            if (groups.getJSONObject(i).getIntValue("mId") == groupId) {
                group = groups.getJSONObject(i);
            }
        }
        if (group == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        List<SimDevice> lights = new ArrayList<>();
        JSONArray sns = group.getJSONArray("mSlaveSn");
        for (int i = 0; sns != null && i < sns.size(); i++) {
            SimDevice d = s().deviceBySn(sns.getLongValue(i));
            if (isLight(d) && d.gateway == gw.sn) {
                lights.add(d);
            }
        }
        return applyAll(lights, mode, light);
    }

    static synchronized int groupCtrlAll(int gwHandle, byte mode, BaseLight light) {
        SimDevice gw = s().device(gwHandle);
        if (gw == null || gw.gateway != 0) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        return applyAll(lightsOf(gw), mode, light);
    }

    static synchronized int rmtCtrl(int gwHandle, int rmtId, byte keyId, byte mode, BaseLight light) {
        SimDevice gw = s().device(gwHandle);
        if (gw == null || gw.gateway != 0) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        List<SimDevice> lights = new ArrayList<>();
        for (SimDevice d : lightsOf(gw)) {
            JSONArray remotes = d.info.getJSONArray("mRemotes");
            for (int i = 0; remotes != null && i < remotes.size(); i++) {
                JSONObject r = remotes.getJSONObject(i);
                if (r.getIntValue("mRmtId") == rmtId && r.getByteValue("mKeyId") == keyId) {
                    lights.add(d);
                    break;
                }
            }
        }
        return applyAll(lights, mode, light);
    }

    static synchronized int setFenduan(int handle, boolean enable, boolean status) {
        SimDevice d = s().device(handle);
        if (!isLight(d)) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (!d.info.getBooleanValue("mIsSupportFdJy")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (!reachable(d)) {
            return ClibStandIn.RS_OFFLINE;
        }
        s().setInfo(handle, "mFenduanOpen", enable && status);
        return ClibStandIn.RS_OK;
    }

    /** hook of {@link McbGwStandIn#slaveCommCtrl}: the power-off memory of an RF light */
    static void onSlaveCommCtrl(SimDevice d, byte type, byte value) {
        if (isLight(d) && type == TYPE_CTRL_JIYI) {
            s().setInfo(d.handle, "mJiyiOpen", value != 0);
        }
    }
}
