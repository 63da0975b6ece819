/*
 * Robolectric shadow in which each controller native passes its arguments unchanged to
 * AirconStandIn and returns that call's result.
 */
package host.clib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of com.galmevo.centercontroller.dev.AbsAcCtrlDev (the
 * central air-conditioner controller and its indoor units), played by {@link AirconStandIn}.
 */
@Implements(className = "com.galmevo.centercontroller.dev.AbsAcCtrlDev")
public class ShadowAbsAcCtrlDev {

    @Implementation
    protected static int jniCtrlSubDev(int handle, byte subId, byte type, byte value) {
        return AirconStandIn.ctrlSubDev(handle, subId, type, value);
    }

    @Implementation
    protected static int jniCtrlAllOnOff(int handle, boolean on) {
        return AirconStandIn.ctrlAllOnOff(handle, on);
    }

    @Implementation
    protected static int jniCtrlAllPolicy(int handle, byte policy) {
        return AirconStandIn.ctrlAllPolicy(handle, policy);
    }

    @Implementation
    protected static int jniCtrlPolicyParam(int handle, byte mode, byte temp) {
        return AirconStandIn.ctrlPolicyParam(handle, mode, temp);
    }

    @Implementation
    protected static int jniCtrlBrand(int handle, byte brand, byte model) {
        return AirconStandIn.ctrlBrand(handle, brand, model);
    }
}
