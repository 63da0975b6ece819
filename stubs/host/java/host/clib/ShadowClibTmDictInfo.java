package host.clib;

import com.galmevo.community.tm.ClibTmDictData;
import com.galmevo.community.tm.ClibTmDictInfo;
import com.galmevo.community.tm.ClibTmDictItem;
import com.galmevo.community.tm.ClibTmDictSummary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (not the real SDK): the TM dictionary natives of {@link ClibTmDictInfo}. Keeps the
 * dictionary (key -> value with the time it was last set; a later set has a larger time). A
 * summary query makes the summaries (every key with its time) readable, a data query makes the
 * asked keys' items readable (a key without a value comes back without one); both are read with
 * jniTmDictGetInfo. An empty key is refused (-22).
 */
@Implements(ClibTmDictInfo.class)
public class ShadowClibTmDictInfo {
    private static final class Entry {
        int time;
        byte[] value;
    }

    private static final Map<String, Entry> sDict = new LinkedHashMap<>();
    private static int sLastTime;
    private static ClibTmDictSummary[] sSummarys;
    private static ClibTmDictData[] sItems;

    @Resetter
    public static synchronized void reset() {
        sDict.clear();
        sLastTime = 0;
        sSummarys = null;
        sItems = null;
    }

    private static boolean empty(ClibTmDictItem item) {
        return item == null || item.mData == null || item.mData.length == 0;
    }

    @Implementation
    protected static synchronized int jniTmDictSetData(String className, ClibTmDictItem key, ClibTmDictItem item) {
        if (empty(key) || item == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        Entry e = new Entry();
        e.time = sLastTime = Math.max(sLastTime + 1, (int) (System.currentTimeMillis() / 1000L));
        e.value = item.mData != null ? item.mData.clone() : new byte[0];
        sDict.put(key.getText(), e);
        return 0;
    }

    @Implementation
    protected static synchronized int jniTmDictQuerySummary() {
        List<ClibTmDictSummary> list = new ArrayList<>();
        for (Map.Entry<String, Entry> e : sDict.entrySet()) {
            ClibTmDictSummary s = new ClibTmDictSummary();
            s.mKeys = e.getKey().getBytes();
            s.mTimestamp = e.getValue().time;
            list.add(s);
        }
        sSummarys = list.toArray(new ClibTmDictSummary[0]);
        return 0;
    }

    @Implementation
    protected static synchronized int jniTmDictQueryData(String className, ClibTmDictItem[] items) {
        if (items == null || items.length == 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        List<ClibTmDictData> list = new ArrayList<>();
        for (ClibTmDictItem key : items) {
            if (empty(key)) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            ClibTmDictData d = new ClibTmDictData();
            d.mKeys = key.mData.clone();
            Entry e = sDict.get(key.getText());
            if (e != null) {
                d.mTimestamp = e.time;
                d.mValues = e.value.clone();
            }
            list.add(d);
        }
        sItems = list.toArray(new ClibTmDictData[0]);
        return 0;
    }

    @Implementation
    protected static synchronized int jniTmDictGetInfo(String className, ClibTmDictInfo info) {
        if (info == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        info.mSummarys = sSummarys;
        info.mDictItems = sItems;
        return 0;
    }
}
