package host.clib;

import com.galmevo.mcbwuneng.dev.McbWunengSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link McbWunengSlave}, played by
 * {@link MiscStandIn} on the simulated box's "mOnoff".
 */
@Implements(McbWunengSlave.class)
public class ShadowMcbWunengSlave {
    @Implementation
    protected static int jniMcbWunengPower(int handle, boolean on) {
        return MiscStandIn.mcbWunengPower(handle, on);
    }
}
