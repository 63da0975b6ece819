package host.clib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of com.galmevo.kxmaircon.dev.KxmAirconDev (also the
 * Ymt units, which extend it), played by {@link AirconStandIn}.
 */
@Implements(className = "com.galmevo.kxmaircon.dev.KxmAirconDev")
public class ShadowKxmAirconDev {

    @Implementation
    protected static int jniCtrlKxmAircon(int handle, byte type, byte value) {
        return AirconStandIn.ctrlKxm(handle, type, value);
    }

    @Implementation
    protected static int jniCtrlShortcutPower(int handle, boolean enable, boolean onoff, int minutes) {
        return AirconStandIn.shortcut(handle, enable, onoff, minutes);
    }
}
