package host.clib;

import com.galmevo.timer.data.BaseTimerInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the timer natives of {@link BaseTimerInfo}, played by
 * {@link MiscStandIn} on the simulated device's "mTimerInfo".
 */
@Implements(BaseTimerInfo.class)
public class ShadowBaseTimerInfo {
    @Implementation
    protected static int jniMcbTimerSet(int handle, String valueName, Object timer) {
        return MiscStandIn.timerSet(handle, timer);
    }

    @Implementation
    protected static int jniMcbTimerDel(int handle, short id) {
        return MiscStandIn.timerDel(handle, id);
    }
}
