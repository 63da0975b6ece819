package host.clib;

import com.galmevo.wukit.upgrade.UpgradeManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): WiFi device upgrade.
 */
@Implements(UpgradeManager.class)
public class ShadowUpgradeManager {
    @Implementation
    protected static int jniUpgradeWifiDev(int handle) {
        return ClibStandIn.get().startUpgrade(handle);
    }
}
