package host.clib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of com.galmevo.electric.ElectricModule (energy
 * period, peak and valley hours), played by {@link WunengStandIn} on the device's "mElectricInfo".
 */
@Implements(className = "com.galmevo.electric.ElectricModule")
public class ShadowElectricModule {
    @Implementation
    protected static int jniElecClearPeriod(int handle) {
        return WunengStandIn.clearPeriod(handle);
    }

    @Implementation
    protected static int jniElecSetPeakValley(int handle, boolean peak, int begin, int end) {
        return WunengStandIn.peakValley(handle, peak, begin, end);
    }
}
