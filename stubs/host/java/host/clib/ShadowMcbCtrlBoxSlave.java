package host.clib;

import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link McbCtrlBoxSlave}, played by {@link PanelStandIn}.
 */
@Implements(McbCtrlBoxSlave.class)
public class ShadowMcbCtrlBoxSlave {
    @Implementation
    protected static int jniCtrlOnOff(int handle, byte stat) {
        return PanelStandIn.ctrlBoxOnOff(handle, -1, false, stat);
    }

    @Implementation
    protected static int jniCtrlOnOffSingle(int handle, byte index, boolean onoff) {
        return PanelStandIn.ctrlBoxOnOff(handle, index, onoff, 0);
    }

    @Implementation
    protected static int jniCtrlDjDir(int handle, byte dir) {
        return PanelStandIn.ctrlBoxDir(handle, dir);
    }

    @Implementation
    protected static int jniCtrlDjParam(int handle, short pulse, short limit) {
        return PanelStandIn.ctrlBoxParam(handle, pulse, limit);
    }
}
