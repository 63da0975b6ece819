package host.clib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of com.galmevo.lkaircon.dev.LkAirconDev, played by
 * {@link AirconStandIn}.
 */
@Implements(className = "com.galmevo.lkaircon.dev.LkAirconDev")
public class ShadowLkAirconDev {

    @Implementation
    protected static int jniCtrlLkAircon(int handle, byte type, int value) {
        return AirconStandIn.ctrlLk(handle, type, value);
    }

    @Implementation
    protected static int jniCtrlShortcutPower(int handle, boolean enable, boolean onoff, int minutes) {
        return AirconStandIn.shortcut(handle, enable, onoff, minutes);
    }
}
