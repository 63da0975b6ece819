package host.clib;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of com.galmevo.ifunsac.dev.IFunsAcDev (the iFuns
 * router/AP controller). Its state is the simulated device's info "mRouterStat" (mApAcStat,
 * mSupportApList, mApItems, mTemplates, mApMode); each command changes it, records history and sends
 * event 4 ({@link ClibStandIn#setInfo}); an unknown AP or template is refused (RS_INVALID_PARAM).
 * AP, DHCP, WAN and repeater settings go through the core's Clib natives.
 */
@Implements(className = "com.galmevo.ifunsac.dev.IFunsAcDev")
public class ShadowIFunsAcDev {
    static final int IFUNS_SUBTYPE = 205;

    private static SimDevice dev(int handle) {
        SimDevice d = ClibStandIn.get().device(handle);
        return d != null && d.subtype == IFUNS_SUBTYPE ? d : null;
    }

    private static int check(SimDevice d) {
        return AirconStandIn.check(d);
    }

    private static JSONObject stat(SimDevice d) {
        return AirconStandIn.obj(d, "mRouterStat");
    }

    private static JSONObject find(JSONArray list, String key, int id) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.getJSONObject(i).getIntValue(key) == id) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    @Implementation
    protected static synchronized int jniCtrlApTemplateItem(int handle, String className,
            @ClassName("com.galmevo.ifunsac.data.ClibApTemplateItem") Object item) {
        SimDevice d = dev(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject v = (JSONObject) com.alibaba.fastjson.JSON.toJSON(item);
        if (v == null || v.getString("mName") == null || v.getString("mName").isEmpty()) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject stat = stat(d);
        JSONArray list = stat.getJSONArray("mTemplates");
        if (list == null) {
            list = new JSONArray();
            stat.put("mTemplates", list);
        }
        int id = v.getIntValue("mTemplateId");
        if (id == 0) {
            int max = 0;
            for (int i = 0; i < list.size(); i++) {
                max = Math.max(max, list.getJSONObject(i).getIntValue("mTemplateId"));
            }
            v.put("mTemplateId", max + 1);
            list.add(v);
        } else {
            JSONObject old = find(list, "mTemplateId", id);
            if (old == null) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            old.putAll(v);
        }
        AirconStandIn.changed(d, "mRouterStat", stat);
        return ClibStandIn.RS_OK;
    }

    @Implementation
    protected static synchronized int jniSetApName(int handle, byte apId, String apName) {
        SimDevice d = dev(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject stat = stat(d);
        JSONObject ap = find(stat.getJSONArray("mApItems"), "mApId", apId);
        if (ap == null || apName == null || apName.isEmpty() || apName.length() > ClibStandIn.MAX_NAME_LEN) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        ap.put("mName", apName);
        AirconStandIn.changed(d, "mRouterStat", stat);
        return ClibStandIn.RS_OK;
    }

    @Implementation
    protected static synchronized int jniSetAcMode(int handle, byte acMode) {
        SimDevice d = dev(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (acMode != 1 && acMode != 2) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONObject stat = stat(d);
        JSONObject ac = stat.getJSONObject("mApAcStat");
        if (ac == null || !ac.getBooleanValue("mSupportAcMode")) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        ac.put("mAcMode", acMode);
        AirconStandIn.changed(d, "mRouterStat", stat);
        return ClibStandIn.RS_OK;
    }

    @Implementation
    protected static synchronized int jniSetApMode(int handle, byte mode) {
        SimDevice d = dev(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject stat = stat(d);
        stat.put("mApMode", mode);
        AirconStandIn.changed(d, "mRouterStat", stat);
        return ClibStandIn.RS_OK;
    }

    @Implementation
    protected static synchronized int jniDelApTemplate(int handle, byte templateId) {
        SimDevice d = dev(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject stat = stat(d);
        JSONArray list = stat.getJSONArray("mTemplates");
        JSONObject t = find(list, "mTemplateId", templateId);
        if (t == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        list.remove(t);
        JSONArray aps = stat.getJSONArray("mApItems");
        for (int i = 0; aps != null && i < aps.size(); i++) {
            if (aps.getJSONObject(i).getIntValue("mTemplateId") == templateId) {
                aps.getJSONObject(i).put("mTemplateId", 0);
            }
        }
        AirconStandIn.changed(d, "mRouterStat", stat);
        return ClibStandIn.RS_OK;
    }

    @Implementation
    protected static synchronized int jniRelateApTemplate(int handle, byte templateId, byte[] apId) {
        SimDevice d = dev(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject stat = stat(d);
        if (find(stat.getJSONArray("mTemplates"), "mTemplateId", templateId) == null || apId == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        for (byte id : apId) {
            JSONObject ap = find(stat.getJSONArray("mApItems"), "mApId", id);
            if (ap == null) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
            ap.put("mTemplateId", templateId);
        }
        AirconStandIn.changed(d, "mRouterStat", stat);
        return ClibStandIn.RS_OK;
    }
}
