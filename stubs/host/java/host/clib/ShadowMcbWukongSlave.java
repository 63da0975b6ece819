package host.clib;

import com.galmevo.mnwk.dev.McbWukongSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link McbWukongSlave}, played by
 * {@link McbWukongStandIn}.
 */
@Implements(McbWukongSlave.class)
public class ShadowMcbWukongSlave {
    @Implementation
    protected static int jniMcbWkIrSendCount(int handle, byte count) {
        return McbWukongStandIn.irSendCount(handle, count);
    }

    @Implementation
    protected static int jniMcbWkIrAdjustDelay(int handle, short second) {
        return McbWukongStandIn.irAdjustDelay(handle, second);
    }
}
