package host.clib;

import com.galmevo.qswhirt.WifiIrtModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the native of {@link WifiIrtModule}, played by {@link QswStandIn}.
 */
@Implements(WifiIrtModule.class)
public class ShadowWifiIrtModule {
    @Implementation
    protected static int jniInitModule() {
        return QswStandIn.initModule();
    }
}
