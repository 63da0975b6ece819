package host.clib;

import com.galmevo.padmusic.dev.PadMusicDev;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link PadMusicDev}, played by {@link MiscStandIn}
 * on the simulated pad's "mMusics" and "mGroups".
 */
@Implements(PadMusicDev.class)
public class ShadowPadMusicDev {
    @Implementation
    protected static int jniPadGroupMusic(int handle, int groupId, int[] musicIds, boolean add) {
        return MiscStandIn.padGroupMusic(handle, groupId, musicIds, add);
    }
}
