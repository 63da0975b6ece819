package host.clib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.wukit.data.ClibIrtChannelData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): IR channels kept in the device's "mChannelInfo" info data.
 */
@Implements(ClibIrtChannelInfo.class)
public class ShadowClibIrtChannelInfo {
    private static JSONObject channelInfo(SimDevice d) {
        JSONObject ci = d.info.getJSONObject("mChannelInfo");
        if (ci == null) {
            ci = new JSONObject();
            ci.put("mDelay", 30);
            ci.put("mChannels", new JSONArray());
        }
        return ci;
    }

    @Implementation
    protected static int jniConfigChannelList2Dev(int handle, String className, ClibIrtChannelData data) {
        ClibStandIn s = ClibStandIn.get();
        SimDevice d = s.device(handle);
        if (d == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (data == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (!d.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        data.mValid = true;
        byte id = 1;
        if (data.mItems != null) {
            for (com.galmevo.wukit.data.ClibIrtChannelItem item : data.mItems) {
                if (item != null && item.mId == 0) {
                    item.mId = nextId(data);
                }
                if (item != null && item.mId > id) {
                    id = item.mId;
                }
            }
        }
        JSONObject ci = channelInfo(d);
        JSONArray chs = ci.getJSONArray("mChannels");
        for (int i = chs.size() - 1; i >= 0; i--) {
            if (chs.getJSONObject(i).getByteValue("mBindRemoteId") == data.mBindRemoteId) {
                chs.remove(i);
            }
        }
        JSONObject o = (JSONObject) JSON.toJSON(data);
        o.put("mLastModifyTime", (int) (System.currentTimeMillis() / 1000));
        chs.add(o);
        s.setInfo(handle, "mChannelInfo", ci);
        if (QswStandIn.isHub(d)) {
            QswStandIn.stateReport(d);
        }
        BldIrtStandIn.channelsSet(d);
        return ClibStandIn.RS_OK;
    }

    private static byte nextId(ClibIrtChannelData data) {
        byte max = 0;
        for (com.galmevo.wukit.data.ClibIrtChannelItem item : data.mItems) {
            if (item != null && item.mId > max) {
                max = item.mId;
            }
        }
        return (byte) (max + 1);
    }

    @Implementation
    protected static int jniCtrlIrtChannel(int handle, byte remoteId, short channel) {
        ClibStandIn s = ClibStandIn.get();
        SimDevice d = s.device(handle);
        if (d == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (!d.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        s.recordHistory(d, "irChannel", remoteId + ":" + channel);
        return ClibStandIn.RS_OK;
    }

    @Implementation
    protected static int jniDelayIrtChannel(int handle, byte delay) {
        ClibStandIn s = ClibStandIn.get();
        SimDevice d = s.device(handle);
        if (d == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (!d.online) {
            return ClibStandIn.RS_OFFLINE;
        }
        JSONObject ci = channelInfo(d);
        ci.put("mDelay", delay);
        s.setInfo(handle, "mChannelInfo", ci);
        return ClibStandIn.RS_OK;
    }
}
