/*
 * Routes the smart-config natives into the ClibStandIn simulation.
 */
package host.clib;

import com.galmevo.wukit.smartconfig.way.BaseConfigWay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): smart config sending; see {@link ClibStandIn#startSmartConfig}.
 */
@Implements(BaseConfigWay.class)
public class ShadowBaseConfigWay {
    @Implementation
    protected static int jniStartSmartConfig(byte[] ssid, String pwd, int mode) {
        return ClibStandIn.get().startSmartConfig(ssid, pwd, mode);
    }

    @Implementation
    protected static int jniStopSmartConfig() {
        return ClibStandIn.get().stopSmartConfig();
    }
}
