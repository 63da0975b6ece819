package host.clib;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibSdkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): ShareData.jniInit connects the SDK's callbacks to the event pump
 * and reports the SDK's own version.
 */
@Implements(ShareData.class)
public class ShadowShareData {
    @Implementation
    protected static int jniInit() {
        ClibSdkInfo info = new ClibSdkInfo();
        info.mVersion = "standin-1.0";
        info.mGitVersion = "standin";
        info.mSvnVersion = 0;
        ShareData.sClibInfo = info;
        ClibStandIn.get().eventsReady();
        return 0;
    }
}
