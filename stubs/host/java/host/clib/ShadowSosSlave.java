package host.clib;

import com.galmevo.sos.dev.SosSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link SosSlave}, played by {@link SensorStandIn}.
 */
@Implements(SosSlave.class)
public class ShadowSosSlave {
    @Implementation
    protected static int jniStopAlarm(int handle) {
        return SensorStandIn.stopAlarm(handle);
    }
}
