package host.clib;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.sdlm.data.ClibSdlActExectInfo;
import com.galmevo.sdlm.data.ClibSdlExeCtrl;
import com.galmevo.sdlm.data.ClibSdlPixPoint;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in (not the real SDK): the light-matrix ("SDL") part of the device-and-cloud stand-in.
 * An SDL gateway is a simulated gateway of subtype 0x1E, exttype 0xF0; its board lights are its RF
 * light slaves (see {@link McbLightStandIn}). The gateway keeps the SDL state in its info under
 * "mSdl": media mode ("mMedia", the last jniSdlMediaCtrl action; "mSdlOn"), LED colour ("mLed"),
 * the scene it plays ("mScene", "mScenePlaying"; a scene exec names a gateway for all its
 * board lights, or single lights), the real-time channel order, map policy and
 * pixel map times, and the 3D cube centre ("mCube": x, y, z, rgb, w, c, style). A scene exec on a
 * gateway turns the board lights it names on (play) or off (stop). Every change records history
 * and sends event 4 on the gateway.
 */
public final class SdlStandIn {
    /** the gateway type of an SDL gateway */
    static final int SDL_SUBTYPE = 0x1E;
    static final int SDL_EXTTYPE = 0xF0;
    /** jniSdlMediaCtrl actions (ZHLightAllCtrlHelper) */
    static final int MD_ACTION_SDL_ON = 101;
    static final int MD_ACTION_SDL_OFF = 102;

    private SdlStandIn() {
    }

    static ClibStandIn s() {
        return ClibStandIn.get();
    }

    static boolean isSdlGateway(SimDevice d) {
        return d != null && d.gateway == 0 && d.subtype == SDL_SUBTYPE && d.exttype == SDL_EXTTYPE;
    }

    /** a copy of the gateway's SDL state */
    static JSONObject sdlOf(SimDevice gw) {
        JSONObject o = gw.info.getJSONObject("mSdl");
        return o == null ? new JSONObject() : (JSONObject) o.clone();
    }

    private static void put(SimDevice gw, String key, Object value) {
        JSONObject sdl = sdlOf(gw);
        sdl.put(key, value);
        s().setInfo(gw.handle, "mSdl", sdl);
    }

    /** the SDL gateway of a handle, or null */
    private static SimDevice gateway(int handle) {
        SimDevice d = s().device(handle);
        return isSdlGateway(d) ? d : null;
    }

    private static int check(SimDevice gw) {
        if (gw == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        return gw.online ? ClibStandIn.RS_OK : ClibStandIn.RS_OFFLINE;
    }

    // ---------------------------------------------------------------- natives

    /** media control goes to every online SDL gateway */
    static synchronized int mediaCtrl(int action, int groupId, int value) {
        int ret = ClibStandIn.RS_OFFLINE;
        for (SimDevice d : s().devices()) {
            if (!isSdlGateway(d) || !d.online) {
                continue;
            }
            JSONObject sdl = sdlOf(d);
            sdl.put("mMedia", action);
            sdl.put("mMediaGroup", groupId);
            sdl.put("mMediaValue", value);
            if (action == MD_ACTION_SDL_ON) {
                sdl.put("mSdlOn", true);
            } else if (action == MD_ACTION_SDL_OFF || action == 0x66) {
                sdl.put("mSdlOn", false);
            }
            s().setInfo(d.handle, "mSdl", sdl);
            ret = ClibStandIn.RS_OK;
        }
        return ret;
    }

    /** play or stop a scene on one gateway: the named board lights go on (play) or off (stop) */
    static synchronized int exec(int gwHandle, ClibSdlActExectInfo info) {
        SimDevice gw = gateway(gwHandle);
        int rs = check(gw);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (info == null || info.mDevSn == null || info.mDevSn.length == 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        boolean play = info.mCtrlCmd == ClibSdlActExectInfo.SDL_SUBCMD_ACT_PLAY;
        for (long sn : info.mDevSn) {
            SimDevice d = s().deviceBySn(sn);
            if (d == null) {
                continue;
            }
            // a gateway sn names all its board lights, a light sn that light
            List<SimDevice> lights = d.gateway == 0 ? McbLightStandIn.lightsOf(d) : Collections.singletonList(d);
            for (SimDevice light : lights) {
                if (light.gateway != gw.sn || !McbLightStandIn.isLight(light) || !McbLightStandIn.reachable(light)) {
                    continue;
                }
                JSONObject state = (JSONObject) light.info.getJSONObject("mLight").clone();
                state.put("mPower", play);
                s().setInfo(light.handle, "mLight", state);
            }
        }
        JSONObject sdl = sdlOf(gw);
        sdl.put("mScene", (int) info.mActId);
        sdl.put("mScenePlaying", play);
        s().setInfo(gw.handle, "mSdl", sdl);
        return ClibStandIn.RS_OK;
    }

    /** play a scene (action id) on the gateways whose sn the command names */
    static synchronized int execExt(ClibSdlExeCtrl ctrl) {
        if (ctrl == null || ctrl.mSn == null || ctrl.mSn.length == 0 || ctrl.mActId < 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        int ret = ClibStandIn.RS_OFFLINE;
        for (long sn : ctrl.mSn) {
            SimDevice gw = s().deviceBySn(sn);
            if (gw == null || gw.gateway != 0) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            if (!gw.online) {
                continue;
            }
            JSONObject sdl = sdlOf(gw);
            sdl.put("mScene", ctrl.mActId);
            sdl.put("mScenePlaying", true);
            s().setInfo(gw.handle, "mSdl", sdl);
            ret = ClibStandIn.RS_OK;
        }
        return ret;
    }

    /** gateway LED colour (0 = off) */
    static synchronized int ledCtrl(int handle, int color) {
        SimDevice gw = gateway(handle);
        int rs = check(gw);
        if (rs == ClibStandIn.RS_OK) {
            put(gw, "mLed", color);
        }
        return rs;
    }

    static synchronized int rtcSet(int handle, String key, Object value) {
        SimDevice gw = gateway(handle);
        int rs = check(gw);
        if (rs == ClibStandIn.RS_OK) {
            put(gw, key, value);
        }
        return rs;
    }

    /** the 3D cube centre point, sent to the gateway whose handle the command carries */
    static synchronized int cubeCenter(int style, int handle, ClibSdlPixPoint p) {
        SimDevice gw = gateway(handle);
        int rs = check(gw);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (p == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject cube = new JSONObject();
        cube.put("mX", p.mX);
        cube.put("mY", p.mY);
        cube.put("mZ", p.mZ);
        cube.put("mRgb", p.mRgb);
        cube.put("mW", p.mW);
        cube.put("mC", p.mC);
        cube.put("mStyle", style);
        put(gw, "mCube", cube);
        return ClibStandIn.RS_OK;
    }
}
