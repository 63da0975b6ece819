package host.clib;

import com.galmevo.sdlm.SdlModule;
import com.galmevo.sdlm.data.ClibSdlActExectInfo;
import com.galmevo.sdlm.data.ClibSdlExeCtrl;
import com.galmevo.sdlm.data.ClibSdlPixPoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link SdlModule}, played by {@link SdlStandIn}.
 */
@Implements(SdlModule.class)
public class ShadowSdlModule {
    @Implementation
    protected static int jniInitModule() {
        return ClibStandIn.RS_OK;
    }

    @Implementation
    protected static int jniSdlMediaCtrl(int action, int groupId, int value) {
        return SdlStandIn.mediaCtrl(action, groupId, value);
    }

    @Implementation
    protected static int jniSdlExec(int dhProxySock, String calckey, ClibSdlActExectInfo info) {
        return SdlStandIn.exec(dhProxySock, info);
    }

    @Implementation
    protected static int jniSdlExecExt(String calckey, ClibSdlExeCtrl info) {
        return SdlStandIn.execExt(info);
    }

    @Implementation
    protected static int jniSdlLedCtrl(int dhProxySock, int value) {
        return SdlStandIn.ledCtrl(dhProxySock, value);
    }

    @Implementation
    protected static int jniSdlRtcChannelSet(int rtcSock, String calckey) {
        return SdlStandIn.rtcSet(rtcSock, "mChannel", calckey);
    }

    @Implementation
    protected static int jniSdlRtcMapPolicySet(int rtcPolicy, int value, int extra) {
        // the caller passes the gateway handle first, then the policy and the cube depth
        return SdlStandIn.rtcSet(rtcPolicy, "mPolicy", value + "/" + extra);
    }

    @Implementation
    protected static int jniSdlRtcPixelMaptimesSet(int times, int value) {
        // the caller passes the gateway handle first, then the map times
        return SdlStandIn.rtcSet(times, "mMapTimes", value);
    }

    @Implementation
    protected static int jniSdlCubeCenterRtcExt(int dhProxySock, int groupId, int devType, int subType,
                                                int subRtcCmd, String calckey, ClibSdlPixPoint parmas, int value) {
        // SdlPointCtrlFragment: style, row and column count, depth, gateway handle, class, point, size
        return SdlStandIn.cubeCenter(dhProxySock, subRtcCmd, parmas);
    }
}
