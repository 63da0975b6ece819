package host.clib;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.yslt.YsLightModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link YsLightModule}. Initialising the module
 * gives every simulated YS light (subtype 113) whose data names no "mLight" the state a light
 * reports after power-up: off, natural white (mode 9), full brightness, white colour.
 */
@Implements(YsLightModule.class)
public class ShadowYsLightModule {

    @Implementation
    protected static int jniInitModule() {
        ClibStandIn s = ClibStandIn.get();
        synchronized (s) {
            for (SimDevice d : s.devices()) {
                if (d.subtype == ShadowCommLightModule.YS_LIGHT_SUBTYPE && !d.info.containsKey("mLight")) {
                    d.info.put("mLight", defaultLight());
                }
            }
        }
        return ClibStandIn.RS_OK;
    }

    static JSONObject defaultLight() {
        JSONObject rgb = new JSONObject();
        rgb.put("mRgb", 0xFFFFFF);
        rgb.put("mLightValue", 100);
        JSONObject wc = new JSONObject();
        wc.put("mCold", 50);
        wc.put("mColdLight", 100);
        JSONObject c = new JSONObject();
        c.put("mLightValue", 100);
        JSONObject light = new JSONObject();
        light.put("mPower", false);
        light.put("mModeId", 9);
        light.put("mDaEnable", false);
        light.put("mCurrentLayer", 1);
        light.put("mLightRgb", rgb);
        light.put("mLightWc", wc);
        light.put("mLightWc1", wc.clone());
        light.put("mLightWc2", wc.clone());
        light.put("mLightC", c);
        return light;
    }
}
