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
        if (McbWukongStandIn.isWukongType(type)) {
            return McbGwStandIn.slaveCommCtrl(handle, type, value);
        }
        int mul6 = Mul6StandIn.commCtrl(handle, param1, param2, type, value);
        if (mul6 != Mul6StandIn.NOT_MINE) {
            return mul6;
        }
        int ch2o = Ch2oStandIn.commCtrl(handle, param1, param2, type, value);
        if (ch2o != Mul6StandIn.NOT_MINE) {
            return ch2o;
        }
        int bolt = LockStandIn.boltCtrl(handle, type, value);
        if (bolt != Mul6StandIn.NOT_MINE) {
            return bolt;
        }
        return McbGwStandIn.slaveCommCtrl(handle, type, value);
    }
}
