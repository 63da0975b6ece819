package host.clib;

import com.galmevo.scpn.dev.cp.ScpnCpSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link ScpnCpSlave}, played by {@link PanelStandIn}.
 */
@Implements(ScpnCpSlave.class)
public class ShadowScpnCpSlave {
    @Implementation
    protected static int jniSetKeyName(int handle, byte keyId, String name) {
        return PanelStandIn.setScpnKey(handle, keyId, name == null ? "" : name, 0);
    }

    @Implementation
    protected static int jniSetKeyIcon(int handle, byte keyId, byte iconId) {
        return PanelStandIn.setScpnKey(handle, keyId, null, iconId);
    }
}
