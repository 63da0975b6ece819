package host.clib;

import com.galmevo.mcbdoormagnet.data.ClibAutoGuard;
import com.galmevo.mcbdoormagnet.dev.DoorMagnetSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link DoorMagnetSlave}, played by
 * {@link SensorStandIn}.
 */
@Implements(DoorMagnetSlave.class)
public class ShadowDoorMagnetSlave {
    @Implementation
    protected static int jniCtrlAutoGuard(int handle, String szClass, ClibAutoGuard autoGuard) {
        return SensorStandIn.ctrlAutoGuard(handle, autoGuard);
    }
}
