package host.clib;

import com.galmevo.mcbgw.dev.MacbeeSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link MacbeeSlave}, played by {@link McbGwStandIn}.
 */
@Implements(MacbeeSlave.class)
public class ShadowMacbeeSlave {
    @Implementation
    protected static int jniMacbeeSlaveCommCtrl(int handle, byte param1, byte param2, byte type, byte value) {
        return McbGwStandIn.slaveCommCtrl(handle, type, value);
    }
}
