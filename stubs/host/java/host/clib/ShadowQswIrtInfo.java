package host.clib;

import com.galmevo.qswhirt.data.QswControlAcParam;
import com.galmevo.qswhirt.data.QswIrtInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link QswIrtInfo} (the Wi-Fi IR hub), played by
 * {@link QswStandIn}.
 */
@Implements(QswIrtInfo.class)
public class ShadowQswIrtInfo {
    @Implementation
    protected static int jniQswIrDelDev(int devHandle, byte type) {
        return QswStandIn.delDev(devHandle, type);
    }

    @Implementation
    protected static int jniQswIrDelExtKey(int devHandle, int type, int exKeyCode) {
        return QswStandIn.delExtKey(devHandle, type, exKeyCode);
    }

    /** callers pass (handle, category, code set, key) */
    @Implementation
    protected static int jniQswTryCommIr(int time, byte category, int keyCode, byte state) {
        return QswStandIn.tryCommIr(time, category, keyCode, state);
    }

    /** callers pass (handle, code set, class name, state) */
    @Implementation
    protected static int jniQswTryAcIr(int time, int runMode, String addName, QswControlAcParam wifiParam) {
        return QswStandIn.sendAcIr(time, 0, runMode, true, wifiParam);
    }

    @Implementation
    protected static int jniQswSendCommIr(int devHandle, byte category, byte keyCode, boolean useStudy, int time) {
        return QswStandIn.sendCommIr(devHandle, category, keyCode, useStudy, time);
    }

    @Implementation
    protected static int jniQswSendAcIr(int devHandle, byte category, String addName,
                                        QswControlAcParam wifiParam, int time) {
        return QswStandIn.sendAcIr(devHandle, category, 0, false, wifiParam);
    }

    @Implementation
    protected static int jniQswIrKeyLearn(int devHandle, boolean learnCode, byte category, byte keyCode, boolean del) {
        return QswStandIn.keyLearn(devHandle, learnCode, category, keyCode, del);
    }

    @Implementation
    protected static int jniQswIrAddOrModifyExtKey(int devHandle, byte category, byte keyType, String keyName) {
        return QswStandIn.addOrModifyExtKey(devHandle, category, keyType, keyName);
    }

    @Implementation
    protected static int jniQswIrAddOrModifyDev(int devHandle, byte category, byte style,
                                                String devName, String modelPrefix, int commNumber) {
        return QswStandIn.addOrModifyDev(devHandle, category, style, devName, modelPrefix, commNumber);
    }

    @Implementation
    protected static int jniQswIrDuration(int devHandle, int duration) {
        return QswStandIn.duration(devHandle, duration, false);
    }

    @Implementation
    protected static int jniQswIrStopDuration(int devHandle) {
        return QswStandIn.duration(devHandle, 0, true);
    }
}
