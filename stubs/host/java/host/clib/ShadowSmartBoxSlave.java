package host.clib;

import com.galmevo.smartbox.dev.SmartBoxSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link SmartBoxSlave}, played by {@link MiscStandIn}.
 */
@Implements(SmartBoxSlave.class)
public class ShadowSmartBoxSlave {
    @Implementation
    protected static int jniCtrlSmartBox(int handle, byte index, boolean onoff) {
        return MiscStandIn.smartBoxLine(handle, index, onoff);
    }

    @Implementation
    protected static int jniCtrlSmartBoxAll(int handle, boolean onoff) {
        return MiscStandIn.smartBoxAll(handle, onoff);
    }

    @Implementation
    protected static int jniSetSmartBoxLineName(int handle, byte index, String name) {
        return MiscStandIn.smartBoxLineName(handle, index, name);
    }

    @Implementation
    protected static int jniSmartBoxPair(int handle, byte index, boolean pair) {
        return MiscStandIn.smartBoxPair(handle, index, pair);
    }
}
