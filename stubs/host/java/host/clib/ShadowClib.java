package host.clib;

import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibInitParam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

/**
 * Stand-in (not the real SDK): bodies of the natives of {@link Clib}, played by {@link ClibStandIn}.
 */
@Implements(Clib.class)
public class ShadowClib {

    static ClibStandIn s() {
        return ClibStandIn.get();
    }

    @Implementation
    protected static int jniInit(ClibInitParam param) {
        return s().init(param);
    }

    @Implementation
    protected static int jniSetDevelopId(String developId) {
        s().setDevelopId(developId);
        return 0;
    }

    @Implementation
    protected static int jniStartProbeDevice() {
        return s().startProbe();
    }

    @Implementation
    protected static int jniStopProbeDevice() {
        return s().stopProbe();
    }

    /** the device is found by obj.mDigest.mHandle */
    @Implementation
    protected static int jniUpdateDevInfo(int range, String className, Object obj) {
        if (obj == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        return s().fill(obj, handleOf(obj));
    }

    static int handleOf(Object obj) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("mDigest");
                f.setAccessible(true);
                Object d = f.get(obj);
                return d instanceof ClibDevDigest ? ((ClibDevDigest) d).mHandle : 0;
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (IllegalAccessException e) {
                return 0;
            }
        }
        return 0;
    }

    @Implementation
    protected static int jniGetMaxNameLen(int handle, int type) {
        return s().device(handle) == null ? ClibStandIn.RS_INVALID_HANDLE : ClibStandIn.MAX_NAME_LEN;
    }

    @Implementation
    protected static int jniSetPhoneBackground(boolean background) {
        s().setBackground(background);
        return 0;
    }

    @Implementation
    protected static int jniSetDevDebug(boolean enable) {
        if (!s().isInitialized()) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        s().setDebug(enable);
        return 0;
    }

    @Implementation
    protected static int jniCleanCacheDNS() {
        return s().cleanDns();
    }

    @Implementation
    protected static int jniRebootWiFiDevice(int handle) {
        return s().reboot(handle);
    }

    @Implementation
    protected static int jniDevRestoreFactory(int handle) {
        return s().restoreFactory(handle);
    }

    @Implementation
    protected static int jniModifyNickname(int handle, String name) {
        return s().modifyNickname(handle, name);
    }

    @Implementation
    protected static int jniModifyPassword(int handle, String pwd) {
        return s().modifyPassword(handle, pwd);
    }

    @Implementation
    protected static int jniLanDevSetApSsid(int handle, String pwd, String className, Object ssidInfo) {
        return s().setApSsid(handle, pwd, ssidInfo);
    }

    @Implementation
    protected static long[] jniGetAuthFailedDev() {
        return s().authFailedSns();
    }

    @Implementation
    protected static int jniCtrlApConfig(int handle, String className, Object apConfig) {
        return s().ctrlConfig(handle, "mApConfig", apConfig);
    }

    @Implementation
    protected static int jniCtrlDHCPConfig(int handle, String className, Object dhcpConfig) {
        return s().ctrlConfig(handle, "mDhcpConfig", dhcpConfig);
    }

    @Implementation
    protected static int jniCtrlWanConfig(int handle, String className, Object wanConfig) {
        return s().ctrlWanItem(handle, wanConfig);
    }

    @Implementation
    protected static int jniCtrlRepeatOnoff(int handle, boolean on) {
        return s().ctrlConfig(handle, "mRepeatOn", on);
    }
}
