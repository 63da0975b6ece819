package host.clib;

import com.galmevo.mcblightenv.data.McbLightEnvInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link McbLightEnvInfo} (light-environment
 * detector), played by {@link LightEnvStandIn}.
 */
@Implements(McbLightEnvInfo.class)
public class ShadowMcbLightEnvInfo {
    @Implementation
    protected static int jniSetGhjWorkTime(int handle, byte workStart, byte workEnd) {
        return LightEnvStandIn.setWorkTime(handle, workStart, workEnd);
    }

    @Implementation
    protected static int jniSetGhjWorkInv(int handle, short interval) {
        return LightEnvStandIn.setWorkInv(handle, interval);
    }

    @Implementation
    protected static int jniSetGhjAdjust(int handle, int rate, int rateAmp) {
        return LightEnvStandIn.setAdjust(handle, rate, rateAmp);
    }

    @Implementation
    protected static int jniCapGhjHisNow(int handle) {
        return LightEnvStandIn.captureNow(handle);
    }

    @Implementation
    protected static int jniQueryGhjHisItem(int handle, int hisId, int dataIdx, byte light) {
        return LightEnvStandIn.queryHisItem(handle, hisId);
    }

    @Implementation
    protected static int jniQueryGhjAdjust(int handle) {
        return LightEnvStandIn.queryAdjust(handle);
    }
}
