package host.clib;

import com.galmevo.heatvalve.dev.McbHeatValveSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link McbHeatValveSlave}, played by
 * {@link MiscStandIn} on the simulated valve's "mStat" and "mShortcutPower".
 */
@Implements(McbHeatValveSlave.class)
public class ShadowMcbHeatValveSlave {
    @Implementation
    protected static int jniHeatValveCtrlTemp(int handle, short manual, short heat, short economy) {
        return MiscStandIn.heatValveTemp(handle, manual, heat, economy);
    }

    @Implementation
    protected static int jniHeatValveCtrl(int handle, int type, byte value) {
        return MiscStandIn.heatValveCtrl(handle, type, value);
    }

    @Implementation
    protected static int jniHeatValveShortcut(int handle, boolean enable, boolean onoff, int seconds) {
        return MiscStandIn.shortcutPower(handle, enable, onoff, seconds);
    }
}
