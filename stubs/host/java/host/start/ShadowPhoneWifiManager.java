package host.start;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Stand-in (host side, the phone): Robolectric's Wi-Fi manager plus the phone's hotspot, which
 * the user turns on in the phone's settings (apps can't since Android O). The hotspot-config
 * devices of the SDK stand-in join it while it is on.
 */
@Implements(WifiManager.class)
public class ShadowPhoneWifiManager extends ShadowWifiManager {
    private static boolean sHotspotOn;

    /** the user turns the phone's hotspot on or off */
    public static void setHotspotOn(boolean on) {
        sHotspotOn = on;
    }

    public static boolean isHotspotOn() {
        return sHotspotOn;
    }

    @Resetter
    public static void resetHotspot() {
        sHotspotOn = false;
    }

    @Implementation
    protected boolean isWifiApEnabled() {
        return sHotspotOn;
    }
}
