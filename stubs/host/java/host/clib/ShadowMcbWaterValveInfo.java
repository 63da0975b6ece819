package host.clib;

import com.galmevo.mcbwatervalve.data.McbWaterValveInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link McbWaterValveInfo}, played by
 * {@link LockStandIn}.
 */
@Implements(McbWaterValveInfo.class)
public class ShadowMcbWaterValveInfo {
    @Implementation
    protected static int jniCtrlSimple(int handle, byte action, int value) {
        return LockStandIn.valveCtrlSimple(handle, action, value);
    }
}
