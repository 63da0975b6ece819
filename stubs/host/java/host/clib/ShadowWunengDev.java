package host.clib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of com.galmevo.wuneng.dev.WunengDev (also the S8, S10
 * and F1 power box, which extend it), played by {@link WunengStandIn}.
 */
@Implements(className = "com.galmevo.wuneng.dev.WunengDev")
public class ShadowWunengDev {
    @Implementation
    protected static int jniCtrlWuneng(int handle, byte type, int value) {
        return WunengStandIn.ctrl(handle, type, value);
    }

    @Implementation
    protected static int jniCtrlMsgConfig(int handle, String className, Object config) {
        return WunengStandIn.msgConfig(handle, config);
    }

    @Implementation
    protected static int jniCtrlLoadThreshold(int handle, boolean enable, int value) {
        return WunengStandIn.threshold(handle, true, enable, value);
    }

    @Implementation
    protected static int jniCtrlCurrentThreshold(int handle, boolean enable, int value) {
        return WunengStandIn.threshold(handle, false, enable, value);
    }

    @Implementation
    protected static int jniCtrlAlarmLimit(int handle, int power, int temp) {
        return WunengStandIn.alarmLimit(handle, power, temp);
    }
}
