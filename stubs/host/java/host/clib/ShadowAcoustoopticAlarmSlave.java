package host.clib;

import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link AcoustoopticAlarmSlave}, played by
 * {@link MiscStandIn} on the simulated alarm's "mStat".
 */
@Implements(AcoustoopticAlarmSlave.class)
public class ShadowAcoustoopticAlarmSlave {
    @Implementation
    protected static int jniAtalCtrlLight(int handle, boolean onoff, int rgb, byte light, byte modeId) {
        return MiscStandIn.atalLight(handle, onoff, rgb, light, modeId);
    }

    @Implementation
    protected static int jniAtalCtrlAlarm(int handle, boolean enable, byte volume, int duration) {
        return MiscStandIn.atalAlarm(handle, enable, volume, duration);
    }
}
