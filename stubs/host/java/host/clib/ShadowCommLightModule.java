package host.clib;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in (not the real SDK): the light-control natives of {@link CommLightModule}, played by
 * {@link ClibStandIn}. A simulated light keeps its state in its "mLight" info (the field the
 * ClibYs* infos read). A control command takes the values of the light object it carries, the
 * way its mode says: the power switch mode changes only the power; a colour mode changes the
 * mode, DA flag and the colour elements of that mode, not the power (RGB and belt: mLightRgb; upper /
 * lower layer: mLightWc1 / mLightWc2; double WC: mLightWc and both layers; C only: mLightC).
 * The new state is recorded in the device history and event 4 (device info) tells the pages.
 */
@Implements(CommLightModule.class)
public class ShadowCommLightModule {

    /** subtype of the YS Wi-Fi lights */
    public static final int YS_LIGHT_SUBTYPE = 113;

    @Implementation
    protected static int jniInitModule() {
        return ClibStandIn.RS_OK;
    }

    @Implementation
    protected static int jniYsLightCtrl(int handle, byte mode, String data, BaseLight light) {
        ClibStandIn s = ClibStandIn.get();
        SimDevice d = s.device(handle);
        if (d == null || d.subtype != YS_LIGHT_SUBTYPE) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (light == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        String[] elements = elementsOf(mode);
        if (elements == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (!d.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        JSONObject cmd = toJson(light);
        JSONObject state;
        synchronized (s) {
            JSONObject old = d.info.getJSONObject("mLight");
            state = old != null ? (JSONObject) old.clone() : new JSONObject();
        }
        if (mode == CommLightModule.LIGHT_CTRL_MODE_POWER_SWITCH) {
            state.put("mPower", cmd.get("mPower"));
        } else {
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
        s.setInfo(handle, "mLight", state);
        return ClibStandIn.RS_OK;
    }

    // RF (gateway) lights: played by McbLightStandIn

    @Implementation
    protected static int jniMcbLightCtrl(int handle, byte mode, String data, BaseLight light) {
        return McbLightStandIn.lightCtrl(handle, mode, light);
    }

    @Implementation
    protected static int jniMcbLightGroupCtrl(int handle, byte groupId, byte mode, String data, BaseLight light) {
        return McbLightStandIn.groupCtrl(handle, groupId & 0xFF, mode, light);
    }

    @Implementation
    protected static int jniMcbLightGroupCtrlAll(int handle, byte mode, String data, BaseLight light) {
        return McbLightStandIn.groupCtrlAll(handle, mode, light);
    }

    @Implementation
    protected static int jniMcbLightRmtCtrl(int handle, int rmtId, byte lightId, byte mode, String data, BaseLight light) {
        return McbLightStandIn.rmtCtrl(handle, rmtId, lightId, mode, light);
    }

    @Implementation
    protected static int jniMcbSetFenduan(int handle, boolean enable, boolean status) {
        return McbLightStandIn.setFenduan(handle, enable, status);
    }

    /** the colour elements a control mode carries; null for an unknown mode */
    static String[] elementsOf(byte mode) {
        switch (mode) {
            case CommLightModule.LIGHT_CTRL_MODE_POWER_SWITCH:
                return new String[0];
            case CommLightModule.LIGHT_CTRL_MODE_RGB:
            case CommLightModule.LIGHT_CTRL_MODE_BELT:
                return new String[]{"mLightRgb"};
            case CommLightModule.LIGHT_CTRL_MODE_WC_UPPER:
                return new String[]{"mLightWc1"};
            case CommLightModule.LIGHT_CTRL_MODE_WC_LOWER:
                return new String[]{"mLightWc2"};
            case CommLightModule.LIGHT_CTRL_MODE_WC_DOUBLE:
                return new String[]{"mLightWc", "mLightWc1", "mLightWc2"};
            case CommLightModule.LIGHT_CTRL_MODE_C_ONLY:
                return new String[]{"mLightC"};
            default:
                return null;
        }
    }

    /** the public instance fields of a data object, by field name (what the SDK copies) */
    static JSONObject toJson(Object obj) {
        JSONObject o = new JSONObject();
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || !Modifier.isPublic(m)) {
                    continue;
                }
                try {
                    Object v = f.get(obj);
                    if (v == null || v instanceof Number || v instanceof Boolean || v instanceof String) {
                        o.put(f.getName(), v);
                    } else if (v.getClass().isArray()) {
                        o.put(f.getName(), JSONArray.toJSON(v));
                    } else {
                        o.put(f.getName(), toJson(v));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return o;
    }
}
