package host.clib;

import com.galmevo.wukit.data.ClibMsgConfig;
import com.galmevo.wukong.dev.WukongDev;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link WukongDev} (the Wi-Fi Wukong), played by
 * {@link WukongStandIn}.
 */
@Implements(WukongDev.class)
public class ShadowWukongDev {
    @Implementation
    protected static int jniWukongCtrl(int handle, byte type, int value) {
        return WukongStandIn.ctrl(handle, type, value);
    }

    @Implementation
    protected static int jniWukongLearnKey(int handle, byte action, byte keyId, String name) {
        return WukongStandIn.learnKey(handle, action, keyId, name);
    }

    @Implementation
    protected static int jniWukongStopLearn(int handle) {
        return WukongStandIn.stopLearn(handle);
    }

    @Implementation
    protected static int jniWukongSetIrCodeId(int handle, int irId) {
        return WukongStandIn.setIrCodeId(handle, irId);
    }

    @Implementation
    protected static int jniCtrlSmartSleep(int handle, boolean enable) {
        return WukongStandIn.smartSleep(handle, enable);
    }

    @Implementation
    protected static int jniMsgConfig(int handle, String className, ClibMsgConfig config) {
        return WukongStandIn.msgConfig(handle, config);
    }

    @Implementation
    protected static int jniCtrlLedPower(int handle, byte mode) {
        return WukongStandIn.ledPower(handle, mode);
    }

    @Implementation
    protected static int jniWukongSetLedColor(int handle, int colorIndex) {
        return WukongStandIn.ledColor(handle, colorIndex);
    }
}
