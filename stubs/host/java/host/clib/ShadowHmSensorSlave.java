package host.clib;

import com.galmevo.hmsensor.dev.HmSensorSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link HmSensorSlave}, played by
 * {@link SensorStandIn}.
 */
@Implements(HmSensorSlave.class)
public class ShadowHmSensorSlave {
    @Implementation
    protected static int jniSetAlarmTime(int hdl, byte type, int value) {
        return SensorStandIn.setAlarmTime(hdl, type, value);
    }
}
