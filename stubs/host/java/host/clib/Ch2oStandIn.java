package host.clib;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.ch2o.Ch2oModule;

/**
 * Stand-in (not the real SDK): the formaldehyde (CH2O) sensor under a gateway (subtype 30, exttype
 * 0x64, Ch2oModule's own code). Its state is the info's "mStat" (ClibCh2oStat: mDensity, mStdType,
 * mThreshold, mPeriod, 0.001 mg/m3 and minutes). The common slave control (jniMacbeeSlaveCommCtrl)
 * type 1 sets the standard (value) and its threshold (param1 high, param2 low byte), type 2 the
 * alarm period (param1/param2). When a new threshold puts the reading over or back under it, the
 * sensor records it as its history (type 7 over the limit, 8 safe; value and exValue the low and
 * high byte of the reading). Every change sends event 4.
 */
public final class Ch2oStandIn {
    static final byte CTRL_STD = 1;
    static final byte CTRL_PERIOD = 2;
    static final int HIS_EXCEED = 7;
    static final int HIS_SAFE = 8;

    private Ch2oStandIn() {
    }

    static boolean isCh2o(SimDevice d) {
        return d != null && d.subtype == Ch2oModule.SUB_TYPE && d.exttype == Ch2oModule.EXT_TYPE;
    }

    /** @return {@link Mul6StandIn#NOT_MINE} when the device is not a CH2O sensor */
    static synchronized int commCtrl(int handle, byte param1, byte param2, byte type, byte value) {
        SimDevice sd = ClibStandIn.get().device(handle);
        if (!isCh2o(sd)) {
            return Mul6StandIn.NOT_MINE;
        }
        if (!sd.online || McbGwStandIn.isUnbound(sd)) {
            return ClibStandIn.RS_OFFLINE;
        }
        int word = ((param1 & 0xff) << 8) | (param2 & 0xff);
        JSONObject stat = McbGwStandIn.obj(sd, "mStat");
        if (type == CTRL_STD) {
            if (value < 0 || value > 2 || word == 0) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            int density = stat.getIntValue("mDensity");
            boolean wasOver = density > stat.getIntValue("mThreshold");
            stat.put("mStdType", value);
            stat.put("mThreshold", word);
            McbGwStandIn.changed(sd, "mStat", stat);
            if (wasOver != density > word) {
                ShadowHistoryRecordModule.record(handle, density > word ? HIS_EXCEED : HIS_SAFE,
                        density & 0xff, 0, (density >> 8) & 0xff);
            }
            return ClibStandIn.RS_OK;
        }
        if (type == CTRL_PERIOD) {
            if (word == 0) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            stat.put("mPeriod", word);
            McbGwStandIn.changed(sd, "mStat", stat);
            return ClibStandIn.RS_OK;
        }
        return ClibStandIn.RS_INVALID_PARAM;
    }
}
