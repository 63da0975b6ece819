package host.clib;

import com.galmevo.mcbbldirt.data.ClibBldIrtBrands;
import com.galmevo.mcbbldirt.data.ClibBldIrtChannel;
import com.galmevo.mcbbldirt.data.ClibBldIrtMatchItem;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link McbBldIrtInfo}, played by
 * {@link BldIrtStandIn}.
 */
@Implements(McbBldIrtInfo.class)
public class ShadowMcbBldIrtInfo {
    @Implementation
    protected static int jniQueryBrandList(byte cid) {
        return BldIrtStandIn.queryBrands(cid);
    }

    @Implementation
    protected static int jniGetBrandList(String tool, ClibBldIrtBrands brands) {
        if (brands == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        brands.mBrands = BldIrtStandIn.brands();
        return brands.mBrands == null ? ClibStandIn.RS_INVALID_PARAM : ClibStandIn.RS_OK;
    }

    @Implementation
    protected static int jniStartIrtMatch(byte fid, String sn) {
        return BldIrtStandIn.codesOf(sn) == null ? ClibStandIn.RS_INVALID_PARAM : ClibStandIn.RS_OK;
    }

    @Implementation
    protected static ClibBldIrtMatchItem[] jniGetMatchStep(String sn) {
        int[] codes = BldIrtStandIn.codesOf(sn);
        if (codes == null) {
            return null;
        }
        ClibBldIrtMatchItem item = new ClibBldIrtMatchItem();
        item.mMatchId = 1;
        item.mKeyId = 0;
        item.mIrIds = codes;
        return new ClibBldIrtMatchItem[]{item};
    }

    @Implementation
    protected static int jniTryIrtKey(int fid, byte cid, int did, byte dev) {
        return BldIrtStandIn.tryKey(fid, did);
    }

    @Implementation
    protected static int jniStopLearnKey(int rcode) {
        return BldIrtStandIn.stopLearn(rcode);
    }

    @Implementation
    protected static int jniCreateIrtDev(int fid, byte cid, String name) {
        return BldIrtStandIn.createDev(fid, cid, name);
    }

    @Implementation
    protected static int jniCtrlIrtKey(int fid, byte dev, byte kid) {
        return BldIrtStandIn.ctrlKey(fid, dev, kid);
    }

    @Implementation
    protected static int jniModifyDevName(int fid, byte dev, String name) {
        return BldIrtStandIn.modifyDevName(fid, dev, name);
    }

    @Implementation
    protected static int jniDeleteIrtDev(int fid, byte dev) {
        return BldIrtStandIn.deleteDev(fid, dev);
    }

    @Implementation
    protected static int jniLearnIrtKey(int fid, byte dev, byte kid, byte dma, String name) {
        // BldIrtLearnWaitFragment passes (handle, category, dev id, key id, name)
        return BldIrtStandIn.learnKey(fid, kid, dma, name);
    }

    @Implementation
    protected static int jniModifyKeyName(int fid, byte dev, byte kid, String name) {
        return BldIrtStandIn.modifyKeyName(fid, dev, kid, name);
    }

    @Implementation
    protected static int jniDeleteIrtKey(int fid, byte dev, byte kid) {
        return BldIrtStandIn.deleteKey(fid, dev, kid);
    }

    @Implementation
    protected static int jniCtrlIrtDurationAgain(int fid, byte des) {
        return BldIrtStandIn.setDuration(fid, des);
    }

    @Implementation
    protected static int jniBindSwitchDev(int did, long swsn) {
        return BldIrtStandIn.bindSwitch(did, swsn);
    }

    @Implementation
    protected static ClibBldIrtChannel[] jniGetHomeChannelList(int homeId, String className) {
        return BldIrtStandIn.homeChannels(homeId);
    }
}
