package host.clib;

import com.galmevo.wukit.ProbeDataManager;
import com.galmevo.wukit.data.ProbeDevInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Stand-in (not the real SDK): the LAN probe list.
 */
@Implements(ProbeDataManager.class)
public class ShadowProbeDataManager {
    @Implementation
    protected static Object[] jniGetProbeDevInfo(String className) {
        ClibStandIn s = ClibStandIn.get();
        List<SimDevice> devs = s.probeDevices();
        Object[] out = new Object[devs.size()];
        for (int i = 0; i < out.length; i++) {
            ProbeDevInfo p = new ProbeDevInfo();
            p.mDigest = s.digestOf(devs.get(i));
            p.mProbeInfo = s.probeInfoOf(devs.get(i));
            out[i] = p;
        }
        return out;
    }
}
