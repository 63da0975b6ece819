package host.clib;

import com.galmevo.wukit.KitDataManager;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.event.KitUeEventProc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the device list natives of {@link KitDataManager}: the account's
 * devices in the current home (set by {@link ShadowCmntyUserInfo}; before that, the first online
 * home, as the app takes it at start).
 */
@Implements(KitDataManager.class)
public class ShadowKitDataManager {
    @Implementation
    protected static ClibDevDigest[] jniGetDevDigests() {
        int first = ShadowLnkgInfo.store().cmntys.values().iterator().next().id;
        int current = first;
        for (ShadowLnkgInfo.Cmnty c : ShadowLnkgInfo.store().cmntys.values()) {
            if (c.online) {
                current = c.id;
                break;
            }
        }
        return ClibStandIn.get().accountDigests(first, current);
    }

    @Implementation
    protected static int jniAddWifiDev(long sn, String pwd) {
        return ClibStandIn.get().addWifiDev(sn, pwd);
    }

    @Implementation
    protected static int jniModifyWifiDev(int handle, String pwd) {
        return ClibStandIn.get().modifyWifiDev(handle, pwd);
    }

    @Implementation
    protected static int jniDelWifiDev(int handle) {
        return ClibStandIn.get().delWifiDev(handle);
    }

    @Implementation
    protected static int jniUpdateDevStat(int handle) {
        if (ClibStandIn.get().device(handle) == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        ClibStandIn.get().postEvent(KitUeEventProc.EV_DEV_INFO, handle, 0);
        return 0;
    }

    @Implementation
    protected static int jniUpdateDevAuthorize(int handle) {
        SimDevice d = ClibStandIn.get().device(handle);
        if (d == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        ClibStandIn.get().postEvent(4, handle, d.authFailed ? -1 : 0);
        return 0;
    }

    @Implementation
    protected static int jniGetDevStatInfo(int handle, String className, DevStateInfo out) {
        SimDevice d = ClibStandIn.get().device(handle);
        if (d == null || out == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        out.mHandle = handle;
        out.mIsOnline = d.online;
        out.mIp = d.ip;
        out.mIsLan = d.online && d.lan;
        out.mUpdateTime = (int) (System.currentTimeMillis() / 1000L);
        if (d.online) {
            out.mNetworkState = new DevStateInfo.NetworkState();
            out.mNetworkState.mOnlineTime = d.onlineSince;
        }
        return 0;
    }
}
