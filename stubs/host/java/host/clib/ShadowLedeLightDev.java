package host.clib;

import com.galmevo.ledelight.dev.LedeLightDev;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link LedeLightDev}, played by {@link MiscStandIn}
 * on the simulated light's "mLedeLight".
 */
@Implements(LedeLightDev.class)
public class ShadowLedeLightDev {
    @Implementation
    protected static int jniLedeLightCtrl(int handle, int cmd, String className, Object stat) {
        return MiscStandIn.ledeCtrl(handle, cmd, stat);
    }

    @Implementation
    protected static int jniConfigOnState(int handle, String className, Object onStat) {
        return MiscStandIn.ledeOnState(handle, onStat);
    }

    @Implementation
    protected static int jniConfigDelayOnOff(int handle, byte delay) {
        return MiscStandIn.ledeDelay(handle, delay);
    }

    @Implementation
    protected static int jniResetWifi(int handle, String ssid, String pwd) {
        return MiscStandIn.ledeResetWifi(handle, ssid, pwd);
    }
}
