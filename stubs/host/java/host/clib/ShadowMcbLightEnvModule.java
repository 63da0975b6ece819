package host.clib;

import com.galmevo.mcblightenv.McbLightEnvModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the native of {@link McbLightEnvModule}; the detectors' state
 * lives in {@link LightEnvStandIn}.
 */
@Implements(McbLightEnvModule.class)
public class ShadowMcbLightEnvModule {
    @Implementation
    protected static int jniInitModule() {
        return ClibStandIn.RS_OK;
    }
}
