package host.clib;

import com.galmevo.mcbgw.cben.data.S0CbenGwInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the Cben sub-controller natives of {@link S0CbenGwInfo}, played by
 * {@link McbGwStandIn}.
 */
@Implements(S0CbenGwInfo.class)
public class ShadowS0CbenGwInfo {
    @Implementation
    protected static int jniCreateCbenDev(int handle) {
        return McbGwStandIn.createCbenDev(handle);
    }

    @Implementation
    protected static int jniDeleteCbenDev(int handle, byte devId) {
        return McbGwStandIn.deleteCbenDev(handle, devId);
    }

    @Implementation
    protected static int jniCtrlSimpleCbenDev(int handle, byte grpId, byte devId, byte cmd,
                                              byte p11, byte p12, byte p13) {
        return McbGwStandIn.ctrlCbenDev(handle, grpId, devId, cmd, p11, p12, p13);
    }
}
