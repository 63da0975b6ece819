package host.clib;

import com.galmevo.hlslock.dev.HlsLockSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link HlsLockSlave}, played by {@link LockStandIn}.
 */
@Implements(HlsLockSlave.class)
public class ShadowHlsLockSlave {
    @Implementation
    protected static int jniQueryState(int handle) {
        return LockStandIn.hlsQuery(handle);
    }

    @Implementation
    protected static int jniFreezeUser(int handle, short userId, byte userType, byte subCmd) {
        return LockStandIn.hlsFreeze(handle, userId, subCmd);
    }

    @Implementation
    protected static int jniSetAutoLock(int handle, boolean autoLock) {
        return LockStandIn.hlsSet(handle, "mAutoLock", autoLock);
    }

    @Implementation
    protected static int jniSetLanguage(int handle, byte language) {
        return LockStandIn.hlsSet(handle, "mLanguage", language);
    }

    @Implementation
    protected static int jniSetVolume(int handle, byte volume) {
        return LockStandIn.hlsSet(handle, "mVolume", volume);
    }

    @Implementation
    protected static int jniSetUnlockHoldTime(int handle, byte seconds) {
        if (seconds <= 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        return LockStandIn.hlsSet(handle, "mUnlockHoldTime", seconds);
    }

    @Implementation
    protected static int jniSetUnlockPushEnable(int handle, boolean enable) {
        return LockStandIn.hlsSet(handle, "mUnlockPush", enable);
    }

    @Implementation
    protected static int jniSetDoorbellPushEnable(int handle, boolean enable) {
        return LockStandIn.hlsSet(handle, "mDoorbellPush", enable);
    }

    @Implementation
    protected static int jniQueryHistory(int handle, short startIndex, byte itemNum) {
        if (startIndex < 0 || itemNum <= 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        return LockStandIn.hlsQuery(handle);
    }
}
