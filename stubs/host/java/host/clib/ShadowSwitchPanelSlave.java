package host.clib;

import com.galmevo.switchpanel.dev.SwitchPanelSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link SwitchPanelSlave}, played by {@link PanelStandIn}.
 */
@Implements(SwitchPanelSlave.class)
public class ShadowSwitchPanelSlave {
    @Implementation
    protected static int jniCtrlSwitchPanel(int handle, byte stat) {
        return PanelStandIn.ctrlSwitchPanel(handle, stat);
    }

    @Implementation
    protected static int jniCtrlSwitchPanelSingle(int handle, byte index, boolean onoff) {
        return PanelStandIn.ctrlSwitchPanelSingle(handle, index, onoff);
    }

    @Implementation
    protected static int jniSetOnMode(int handle, byte mode) {
        return PanelStandIn.setOnMode(handle, mode);
    }

    @Implementation
    protected static int jniCtrlShortcutPower(int handle, boolean enable, boolean onoff, int seconds) {
        return PanelStandIn.ctrlShortcutPower(handle, enable, onoff, seconds);
    }
}
