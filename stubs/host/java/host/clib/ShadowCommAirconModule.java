package host.clib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of com.galmevo.commonaircon.CommAirconModule. The IR
 * code library ones (brand list, match steps) are played by {@link QswStandIn}; the common
 * air-conditioner ones (smart temperature, temperature curve, child lock) by
 * {@link AirconStandIn}, whose callers pass the device handle as the first argument.
 */
@Implements(className = "com.galmevo.commonaircon.CommAirconModule")
public class ShadowCommAirconModule {

    @Implementation
    protected static int jniInitModule() {
        return ClibStandIn.RS_OK;
    }

    @Implementation
    protected static int jniCtrlSmartTemp(int type, boolean wire, String devId,
            com.galmevo.commonaircon.data.ClibCmacSCT sctInfo) {
        return AirconStandIn.smartTemp(type, sctInfo);
    }

    @Implementation
    protected static int jniCtrlTempCurve(int type, boolean wire, String devId,
            com.galmevo.commonaircon.data.ClibCmacSTC stcInfo) {
        return AirconStandIn.tempCurve(type, stcInfo);
    }

    @Implementation
    protected static int jniCtrlChildLockStat(int type, boolean wire, byte mode) {
        return AirconStandIn.childLock(type, mode);
    }

    @Implementation
    protected static int jniCmacQueryBrandList(byte type) {
        return QswStandIn.queryBrandList(type);
    }

    @Implementation
    protected static int jniCmacGetBrandList(String devId,
            com.galmevo.commonaircon.data.ClibCmacIrtBrands brands) {
        return QswStandIn.getBrandList(brands);
    }

    @Implementation
    protected static int jniCmacStartIrtMatch(byte type, String devId) {
        return QswStandIn.startIrtMatch(type, devId);
    }

    @Implementation
    protected static com.galmevo.commonaircon.data.ClibCmacIrtMatchItem[] jniCmacGetMatchStep(String devId) {
        return (com.galmevo.commonaircon.data.ClibCmacIrtMatchItem[]) QswStandIn.getMatchStep(
                com.galmevo.commonaircon.data.ClibCmacIrtMatchItem.class);
    }

    @Implementation
    protected static int jniCmacMatchStart(int handle) {
        return AirconStandIn.matchStart(handle);
    }

    @Implementation
    protected static int jniCmacMatchStop(int handle) {
        return AirconStandIn.matchStop(handle);
    }

    @Implementation
    protected static int jniGetCmacMatchStat(com.galmevo.commonaircon.data.ClibCmacPair pair, String devId, int handle) {
        return AirconStandIn.matchStat(handle, pair);
    }
}
