package host.clib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the power native of com.galmevo.mcbheaircon.dev.HEAirconSlave,
 * played by {@link AirconStandIn}.
 */
@Implements(className = "com.galmevo.mcbheaircon.dev.HEAirconSlave")
public class ShadowHEAirconSlave {

    @Implementation
    protected static int jniHEAirconCtrlPower(int deviceHandle, boolean on) {
        return AirconStandIn.hePower(deviceHandle, on);
    }
}
