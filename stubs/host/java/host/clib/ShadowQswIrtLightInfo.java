package host.clib;

import com.galmevo.qswhirt.data.ClibQswIrtLight;
import com.galmevo.qswhirt.data.QswIrtLightInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the native of {@link QswIrtLightInfo} (the IR lamp), played by
 * {@link QswStandIn}.
 */
@Implements(QswIrtLightInfo.class)
public class ShadowQswIrtLightInfo {
    @Implementation
    protected static int jniQswIrLightCtrl(int devHandle, String netKey, ClibQswIrtLight light) {
        return QswStandIn.lightCtrl(devHandle, QswStandIn.EXT_LIGHT, light);
    }
}
