package host.clib;

import com.galmevo.switchpanel.data.hk.ClibSwitchHkKey;
import com.galmevo.switchpanel.dev.hk.SwitchPanelHkSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link SwitchPanelHkSlave}, played by {@link PanelStandIn}.
 */
@Implements(SwitchPanelHkSlave.class)
public class ShadowSwitchPanelHkSlave {
    @Implementation
    protected static int jniQueryDhxHukong(int handle, byte keyIndex) {
        return PanelStandIn.queryHk(handle, keyIndex);
    }

    @Implementation
    protected static int jniConfigDhxHukong(int handle, String clazzName, ClibSwitchHkKey cfgInfo) {
        return PanelStandIn.configHk(handle, cfgInfo);
    }
}
