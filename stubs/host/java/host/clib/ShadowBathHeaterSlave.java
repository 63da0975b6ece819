package host.clib;

import com.galmevo.mcbbathheater.dev.BathHeaterSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link BathHeaterSlave}, played by {@link MiscStandIn}.
 */
@Implements(BathHeaterSlave.class)
public class ShadowBathHeaterSlave {
    @Implementation
    protected static int jniBathHeaterCtrl(int handle, byte func, int value) {
        return MiscStandIn.bathHeaterCtrl(handle, func, value);
    }

    @Implementation
    protected static int jniBathHeaterHeat(int handle, boolean heat1, boolean heat2) {
        return MiscStandIn.bathHeaterHeat(handle, heat1, heat2);
    }
}
