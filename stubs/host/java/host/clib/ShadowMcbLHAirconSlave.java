package host.clib;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of com.galmevo.lhaircon.dev.McbLHAirconSlave (floor
 * heating power, temperature and smart temperature), played by {@link AirconStandIn}.
 */
@Implements(className = "com.galmevo.lhaircon.dev.McbLHAirconSlave")
public class ShadowMcbLHAirconSlave {

    @Implementation
    protected static int jniCtrlLhAirconSample(int handle, byte order, byte arg) {
        return AirconStandIn.lhSample(handle, order, arg);
    }

    @Implementation
    protected static int jniCtrlLhAirconTemp(int handle, String call,
            @ClassName("com.galmevo.commonaircon.data.ClibCmacSCT") Object pParam) {
        return AirconStandIn.lhSmartTemp(handle, pParam);
    }
}
