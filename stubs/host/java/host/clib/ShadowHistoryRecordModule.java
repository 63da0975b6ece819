package host.clib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.BaseHisRecdInfo;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.data.ClibHisRecdCurveItem;
import com.galmevo.history.data.ClibLnkgHisRecdInfo;
import com.galmevo.history.data.ClibLnkgHisRecdItem;
import com.galmevo.history.data.ClibMcbHisRecdInfo;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.ClibTmGDataV2Info;
import com.galmevo.history.data.ClibTmGHisRecdInfo;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.ClibTmGMaxV2Info;
import com.galmevo.history.data.ClibTmGMcbHisRecdInfo;
import com.galmevo.history.data.ClibTmRDataV2Param;
import com.galmevo.history.data.ClibTmRMaxV2Param;
import com.galmevo.history.data.HisReqQueryType;
import com.galmevo.lnkg.parse.LnkgRuleBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in (not the real SDK): the history natives of HistoryRecordModule. A simulated device's
 * history is the list of items the stand-in recorded for it (SimDevice.history): an item whose
 * value is an object {"type", "value", "exType", "exValue"} (see {@link #record}) or whose type is
 * a number (then the value is the record's value) is a device history record; other items
 * (nickname, reboot, ...) are not. Records are numbered 1, 2, ... in recording order (that number
 * is both the device index and the curve records' global index) and carry the recording time.
 * Queries answer with the records asked for and report them with the events the callers wait
 * for: 1286 (query result ready), 2407 (curve index range ready), 2409 (curve data ready);
 * {@link #record} sends 1285 (new record) and 1294 (curve of that type changed).
 * A community (home) handle of {@link ShadowLnkgInfo} answers the same query and
 * jniUpdateHisRecdInfo with a ClibLnkgHisRecdInfo from its linkage history
 * ({@link ShadowLnkgInfo#history}), numbered the same way; the trigger and executor sns and the
 * timer flag of an item are read from its rule as the rule is now.
 */
@Implements(HistoryRecordModule.class)
public class ShadowHistoryRecordModule {
    /** records a simulated device keeps */
    public static final int MAX_COUNT = 100;

    /** the answer of the last query of a device, read by the update natives */
    private static final class Pending {
        int firstIndex;
        List<Rec> items = new ArrayList<>();
        long maxMin;
        long maxMax;
        byte[] maxTypes;
        long dataIndex;
        byte[] dataTypes;
        List<Rec> data = new ArrayList<>();
    }

    /** one device record */
    private static final class Rec {
        int index;
        int time;
        int type;
        int value;
        int exType;
        int exValue;
        /** the state bytes of a gateway slave's record (ClibMcbHisRecdItem.mCurve), or null */
        byte[] curve;
        /** the linkage history item of a community record */
        ShadowLnkgInfo.HistoryItem lnkg;
    }

    private static final Map<SimDevice, Pending> sPending = new WeakHashMap<>();
    private static final Map<ShadowLnkgInfo.Cmnty, Pending> sLnkgPending = new WeakHashMap<>();

    /**
     * record a history item of a simulated device (what the device reports when it is controlled
     * or triggered), with the current time
     */
    public static void record(int handle, int type, int value, int exType, int exValue) {
        record(handle, type, value, exType, exValue, null);
    }

    /** the same, with the state bytes a gateway slave reports with it */
    public static void record(int handle, int type, int value, int exType, int exValue, byte[] curve) {
        ClibStandIn sdk = ClibStandIn.get();
        SimDevice d = sdk.device(handle);
        if (d == null) {
            return;
        }
        JSONObject o = new JSONObject();
        o.put("type", type);
        o.put("value", value);
        o.put("exType", exType);
        o.put("exValue", exValue);
        o.put("curve", curve);
        synchronized (sdk) {
            // stamped with the phone's clock (the one the app reads), like the device's own clock
            d.history.add(new SimDevice.HistoryItem(ShadowSystem.currentTimeMillis(), "history", o));
        }
        sdk.postEvent(1285, handle, 0);
        sdk.postEvent(1294, handle, type);
    }

    private static synchronized Pending pending(SimDevice d) {
        Pending p = sPending.get(d);
        if (p == null) {
            p = new Pending();
            sPending.put(d, p);
        }
        return p;
    }

    /** the device's records, oldest first, at most MAX_COUNT (the newest) */
    private static List<Rec> records(SimDevice d) {
        List<Rec> out = new ArrayList<>();
        List<SimDevice.HistoryItem> items;
        synchronized (ClibStandIn.get()) {
            items = new ArrayList<>(d.history);
        }
        for (SimDevice.HistoryItem h : items) {
            Rec r = toRec(h);
            if (r != null) {
                r.index = out.size() + 1;
                out.add(r);
            }
        }
        while (out.size() > MAX_COUNT) {
            out.remove(0);
        }
        return out;
    }

    private static Rec toRec(SimDevice.HistoryItem h) {
        Rec r = new Rec();
        r.time = (int) (h.timeMs / 1000L);
        Object v = h.value;
        if (v instanceof Map) {
            JSONObject o = (JSONObject) JSON.toJSON(v);
            if (!o.containsKey("type")) {
                return null;
            }
            r.type = o.getIntValue("type");
            r.value = o.getIntValue("value");
            r.exType = o.getIntValue("exType");
            r.exValue = o.getIntValue("exValue");
            r.curve = o.getBytes("curve");
            return r;
        }
        try {
            r.type = Integer.parseInt(h.type);
        } catch (NumberFormatException e) {
            return null;
        }
        if (v instanceof Number) {
            r.value = ((Number) v).intValue();
        } else if (v instanceof Boolean) {
            r.value = ((Boolean) v) ? 1 : 0;
        }
        return r;
    }

    private static synchronized Pending lnkgPending(ShadowLnkgInfo.Cmnty c) {
        Pending p = sLnkgPending.get(c);
        if (p == null) {
            p = new Pending();
            sLnkgPending.put(c, p);
        }
        return p;
    }

    /** the community's linkage records, oldest first, at most MAX_COUNT (the newest) */
    private static List<Rec> lnkgRecords(ShadowLnkgInfo.Cmnty c) {
        List<Rec> out = new ArrayList<>();
        for (ShadowLnkgInfo.HistoryItem h : ShadowLnkgInfo.history(c.handle)) {
            Rec r = new Rec();
            r.index = out.size() + 1;
            r.time = (int) (h.timeMs / 1000L);
            r.lnkg = h;
            out.add(r);
        }
        while (out.size() > MAX_COUNT) {
            out.remove(0);
        }
        return out;
    }

    private static ClibLnkgHisRecdItem toLnkg(ShadowLnkgInfo.Cmnty c, Rec r) {
        ClibLnkgHisRecdItem item = new ClibLnkgHisRecdItem();
        item.mSn = c.id;
        item.mIndex = r.index;
        item.mTimeStamp = r.time;
        item.mValid = true;
        item.mSourceType = BaseHisRecdItem.SOURCE_HISTORY_SET;
        item.mRuleId = r.lnkg.ruleId;
        item.mIsTest = r.lnkg.manual;
        item.mTriggerSns = new ArrayList<>();
        item.mExecutorSns = new ArrayList<>();
        JSONObject rule = c.rules.get(r.lnkg.ruleId);
        if (rule != null) {
            item.mIsTimer = rule.getIntValue("rule_type") == LnkgRuleBase.RULE_TYPE_TIMER;
            JSONObject cond = rule.getJSONObject("if");
            addSns(cond != null ? cond.getJSONArray("triggers") : null, item.mTriggerSns);
            addSns(rule.getJSONArray("then"), item.mExecutorSns);
        }
        return item;
    }

    /** the device sns of the rule devices (a number, or the slave sns / master sn of an object) */
    private static void addSns(JSONArray devs, List<Long> out) {
        for (int i = 0; devs != null && i < devs.size(); i++) {
            JSONArray sns = devs.getJSONObject(i).getJSONArray("sn");
            for (int k = 0; sns != null && k < sns.size(); k++) {
                Object o = sns.get(k);
                if (o instanceof Number) {
                    out.add(((Number) o).longValue());
                } else if (o instanceof JSONObject) {
                    JSONArray slaves = ((JSONObject) o).getJSONArray("slave_sn");
                    if (slaves != null && !slaves.isEmpty()) {
                        for (int j = 0; j < slaves.size(); j++) {
                            out.add(slaves.getLongValue(j));
                        }
                    } else if (((JSONObject) o).containsKey("master_sn")) {
                        out.add(((JSONObject) o).getLongValue("master_sn"));
                    }
                }
            }
        }
    }

    private static int check(SimDevice d) {
        if (d == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (!d.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        return ClibStandIn.RS_OK;
    }

    private static void fill(BaseHisRecdItem item, SimDevice d, Rec r) {
        item.mSn = d.sn;
        item.mIndex = r.index;
        item.mTimeStamp = r.time;
        item.mType = r.type;
        item.mValue = r.value;
        item.mValid = true;
        item.mSourceType = BaseHisRecdItem.SOURCE_HISTORY_SET;
    }

    private static ClibTmGHisRecdItem toTmG(SimDevice d, Rec r) {
        ClibTmGHisRecdItem item = new ClibTmGHisRecdItem();
        fill(item, d, r);
        item.mGlobalIndex = r.index;
        item.mExType = r.exType;
        item.mExValue = r.exValue;
        return item;
    }

    private static boolean hasType(byte[] types, int type) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (byte t : types) {
            if (t == 0 || t == type) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ natives

    @Implementation
    protected static int jniInitModule() {
        return ClibStandIn.RS_OK;
    }

    /**
     * as the callers use it: (handle, start index, count, INDEX) or (handle, from time, to time,
     * TIMESTAMP); the answer comes with event 1286
     */
    @Implementation
    protected static int jniCommQueryHistory(int handle, int arg1, int arg2, int queryType, byte sourceType) {
        ClibStandIn sdk = ClibStandIn.get();
        SimDevice d = sdk.device(handle);
        ShadowLnkgInfo.Cmnty c = d == null ? ShadowLnkgInfo.store().cmntys.get(handle) : null;
        int rs = c == null ? check(d) : c.online ? ClibStandIn.RS_OK : ClibStandIn.RS_OFFLINE;
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        List<Rec> all = c != null ? lnkgRecords(c) : records(d);
        List<Rec> found = new ArrayList<>();
        if (queryType == HisReqQueryType.INDEX.ordinal()) {
            if (arg1 <= 0 || arg2 <= 0) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            for (Rec r : all) {
                if (r.index >= arg1 && r.index < arg1 + arg2) {
                    found.add(r);
                }
            }
        } else if (queryType == HisReqQueryType.TIMESTAMP.ordinal()) {
            if (arg1 > arg2) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            for (Rec r : all) {
                if (r.time >= arg1 && r.time <= arg2) {
                    found.add(r);
                }
            }
        } else {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        Pending p = c != null ? lnkgPending(c) : pending(d);
        synchronized (p) {
            p.items = found;
            p.firstIndex = found.isEmpty() ? arg1 : found.get(0).index;
        }
        sdk.postEvent(1286, handle, 0);
        return ClibStandIn.RS_OK;
    }

    @Implementation
    protected static int jniUpdateHisRecdInfo(int handle, int hisRecdType, String clsName, BaseHisRecdInfo info) {
        if (info instanceof ClibLnkgHisRecdInfo) {
            return updateLnkgHisRecdInfo(handle, (ClibLnkgHisRecdInfo) info);
        }
        SimDevice d = ClibStandIn.get().device(handle);
        if (d == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (info == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        List<Rec> recs = records(d);
        info.setHandle(handle);
        if (info instanceof ClibMcbHisRecdInfo) {
            ClibMcbHisRecdInfo mcb = (ClibMcbHisRecdInfo) info;
            Pending p = pending(d);
            synchronized (p) {
                mcb.mMaxCount = MAX_COUNT;
                mcb.mCurrentIndex = recs.isEmpty() ? 0 : recs.get(recs.size() - 1).index;
                mcb.mFirstIndex = p.firstIndex;
                ClibMcbHisRecdItem[] items = new ClibMcbHisRecdItem[p.items.size()];
                for (int i = 0; i < items.length; i++) {
                    Rec r = p.items.get(i);
                    ClibMcbHisRecdItem item = new ClibMcbHisRecdItem();
                    fill(item, d, r);
                    item.mExValue = r.exValue;
                    item.mCurve = r.curve;
                    items[i] = item;
                }
                mcb.mItems = items;
            }
            return ClibStandIn.RS_OK;
        }
        if (info instanceof ClibTmGHisRecdInfo) {
            int maxType = 0;
            for (Rec r : recs) {
                maxType = Math.max(maxType, r.type);
            }
            ClibHisRecdCurveItem[] curves = new ClibHisRecdCurveItem[maxType + 1];
            for (Rec r : recs) {
                if (r.type <= 0) {
                    continue;
                }
                ClibHisRecdCurveItem c = curves[r.type];
                if (c == null) {
                    c = new ClibHisRecdCurveItem();
                    c.mType = r.type;
                    c.mValid = true;
                    c.mFlag = ClibHisRecdCurveItem.FLAG_FROM_SERVER;
                    curves[r.type] = c;
                }
                c.mCurrentIndex = Math.max(c.mCurrentIndex, r.index);
            }
            ((ClibTmGHisRecdInfo) info).mCurveItems = curves;
            return ClibStandIn.RS_OK;
        }
        return ClibStandIn.RS_INVALID_PARAM;
    }

    /** a community's linkage history summary with the records of its last query */
    private static int updateLnkgHisRecdInfo(int handle, ClibLnkgHisRecdInfo info) {
        ShadowLnkgInfo.Cmnty c = ShadowLnkgInfo.store().cmntys.get(handle);
        if (c == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        List<Rec> recs = lnkgRecords(c);
        info.setHandle(handle);
        Pending p = lnkgPending(c);
        synchronized (p) {
            info.mMaxCount = MAX_COUNT;
            info.mCurrentIndex = recs.isEmpty() ? 0 : recs.get(recs.size() - 1).index;
            info.mFirstIndex = p.firstIndex;
            ClibLnkgHisRecdItem[] items = new ClibLnkgHisRecdItem[p.items.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = toLnkg(c, p.items.get(i));
            }
            info.mItems = items;
        }
        return ClibStandIn.RS_OK;
    }

    /** the index range of the asked curve types from mIndexFrom on; the answer comes with 2407 */
    @Implementation
    protected static int jniQueryTmGMaxV2(int handle, String userSn, ClibTmRMaxV2Param maxParam) {
        ClibStandIn sdk = ClibStandIn.get();
        SimDevice d = sdk.device(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (maxParam == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        long min = 0;
        long max = 0;
        for (Rec r : records(d)) {
            if (hasType(maxParam.mType, r.type) && (maxParam.mIndexTo <= 0 || r.index <= maxParam.mIndexTo)) {
                min = min == 0 ? r.index : Math.min(min, r.index);
                max = Math.max(max, r.index);
            }
        }
        Pending p = pending(d);
        synchronized (p) {
            p.maxMin = min;
            p.maxMax = max;
            p.maxTypes = maxParam.mType;
        }
        sdk.postEvent(2407, handle, 0);
        return ClibStandIn.RS_OK;
    }

    @Implementation
    protected static int jniUpdateTmGMaxV2Info(int handle, String userSn, ClibTmGMaxV2Info info) {
        SimDevice d = ClibStandIn.get().device(handle);
        if (d == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (info == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        Pending p = pending(d);
        synchronized (p) {
            info.mIndexMin = p.maxMin;
            info.mIndexMax = p.maxMax;
            info.mType = p.maxTypes;
        }
        return ClibStandIn.RS_OK;
    }

    /** mReqCount records of the asked types from mIndex on; the answer comes with 2409 */
    @Implementation
    protected static int jniQueryTmGDataV2(int handle, String userSn, ClibTmRDataV2Param dataParam) {
        ClibStandIn sdk = ClibStandIn.get();
        SimDevice d = sdk.device(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (dataParam == null || dataParam.mReqCount <= 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        List<Rec> found = new ArrayList<>();
        for (Rec r : records(d)) {
            if (r.index >= dataParam.mIndex && hasType(dataParam.mType, r.type) && found.size() < dataParam.mReqCount) {
                found.add(r);
            }
        }
        Pending p = pending(d);
        synchronized (p) {
            p.dataIndex = dataParam.mIndex;
            p.dataTypes = dataParam.mType;
            p.data = found;
        }
        sdk.postEvent(2409, handle, 0);
        return ClibStandIn.RS_OK;
    }

    @Implementation
    protected static int jniUpdateTmGDataV2Info(int handle, String userSn, ClibTmGDataV2Info info) {
        SimDevice d = ClibStandIn.get().device(handle);
        if (d == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (info == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        Pending p = pending(d);
        synchronized (p) {
            info.mIndex = p.dataIndex;
            info.mType = p.dataTypes;
            ClibTmGHisRecdItem[] items = new ClibTmGHisRecdItem[p.data.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = toTmG(d, p.data.get(i));
            }
            info.mItems = items;
        }
        return ClibStandIn.RS_OK;
    }

    /** MacbeeV2 devices report their history while it is shown; the stand-in always has it */
    @Implementation
    protected static int jniMacbeeV2HistoryShow(int handle, byte sourceType, boolean isShow) {
        return check(ClibStandIn.get().device(handle));
    }

    /** all the device's records as curve records */
    @Implementation
    protected static int jniUpdateTmgMcbHisRecdInfo(int handle, byte sourceType, String clsName, ClibTmGMcbHisRecdInfo info) {
        SimDevice d = ClibStandIn.get().device(handle);
        if (d == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (info == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        List<Rec> recs = records(d);
        ClibTmGHisRecdItem[] items = new ClibTmGHisRecdItem[recs.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = toTmG(d, recs.get(i));
        }
        info.setHandle(handle);
        info.mItems = items;
        return ClibStandIn.RS_OK;
    }
}
