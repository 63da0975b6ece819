package host.clib;

import com.galmevo.qswhirt.data.ClibQswIrtJpLight;
import com.galmevo.qswhirt.data.QswIrtLightJpInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the native of {@link QswIrtLightJpInfo} (the Jp lamp), played by
 * {@link QswStandIn}.
 */
@Implements(QswIrtLightJpInfo.class)
public class ShadowQswIrtLightJpInfo {
    @Implementation
    protected static int jniQswLightJpCtrl(int devHandle, String netKey, ClibQswIrtJpLight light) {
        return QswStandIn.lightCtrl(devHandle, QswStandIn.EXT_LIGHT_JP, light);
    }
}
