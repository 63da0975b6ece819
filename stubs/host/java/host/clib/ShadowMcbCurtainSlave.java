package host.clib;

import com.galmevo.curtain.CurtainModule;
import com.galmevo.curtain.dev.McbCurtainSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link McbCurtainSlave}, played by
 * {@link MiscStandIn} on the simulated curtain's "mCurtain".
 */
@Implements(McbCurtainSlave.class)
public class ShadowMcbCurtainSlave {
    @Implementation
    protected static int jniCurtainCtrl(int handle, byte status) {
        return MiscStandIn.curtainCtrl(handle, status);
    }

    @Implementation
    protected static int jniCurtainLocation(int handle, byte percent) {
        return MiscStandIn.curtainLocation(handle, percent);
    }

    @Implementation
    protected static int jniCurtainType(int handle, byte type, byte index) {
        return MiscStandIn.curtainSet(handle, "mType", type, 0, 1);
    }

    @Implementation
    protected static int jniCurtainDir(int handle, byte dir) {
        return MiscStandIn.curtainDir(handle, dir);
    }

    @Implementation
    protected static int jniCurtainBind(int handle, int magic) {
        return MiscStandIn.curtainSet(handle, "mMagic", magic, 0, Integer.MAX_VALUE);
    }

    @Implementation
    protected static int jniCurtainRmt(int handle, int rmtSn, byte keyId, boolean bind) {
        return MiscStandIn.curtainRmt(handle, rmtSn, keyId, bind);
    }

    @Implementation
    protected static int jniCurtainTripLimit(int handle, byte action) {
        return MiscStandIn.curtainTripLimit(handle, action);
    }

    @Implementation
    protected static int jniMcbCtrlMoveType(int handle, byte type) {
        return MiscStandIn.batteryCurtainSet(handle, "mMoveType", type, 0, 1, CurtainModule.EXT_TYPE_BATTERY);
    }

    @Implementation
    protected static int jniMcbCtrlSpeed(int handle, byte speed) {
        return MiscStandIn.batteryCurtainSet(handle, "mSpeed", speed, 1, 3, CurtainModule.EXT_TYPE_BATTERY);
    }

    @Implementation
    protected static int jniMcbCtrlHandPull(int handle, byte type) {
        return MiscStandIn.batteryCurtainSet(handle, "mHandPull", type, 1, 2, CurtainModule.EXT_TYPE_BATTERY);
    }
}
