package host.clib;

import com.galmevo.mcblight.McbLightModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link McbLightModule}; the RF light state lives in
 * {@link McbLightStandIn}.
 */
@Implements(McbLightModule.class)
public class ShadowMcbLightModule {
    @Implementation
    protected static int jniInitModule() {
        return ClibStandIn.RS_OK;
    }
}
