package host.clib;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (not the real SDK): one simulated device of the device-and-cloud stand-in.
 * Its fields come from the simulated-hardware data file and change on commands.
 */
public class SimDevice {
    /** handle the SDK gives the device (WiFi devices: 0x01000000 | index) */
    public int handle;
    public long sn;
    public int subtype;
    public int exttype;
    public int extratype;
    /** device name; the nickname the user sets replaces it */
    public String name;
    public String password = "";
    public boolean online;
    /** when the device last came online (UTC seconds) */
    public int onlineSince = (int) (System.currentTimeMillis() / 1000L);
    /** in the account (added) or only seen on the LAN by probing */
    public boolean added;
    public boolean lan = true;
    /** sn of the gateway for a slave, 0 otherwise */
    public long gateway;
    /** 0 unknown, 1 supports linkage, 2 not */
    public int lnkg = 1;
    public boolean authFailed;
    public boolean supportSsidSet;
    public int homeId;
    public int configTime;
    public int ip;
    public String softVersion = "1.0.0";
    public String upgradeVersion = "";
    public boolean upgrading;
    /** the device refuses a login with another password */
    public boolean loginOk = true;
    /** waiting for smart config: "multi" or "ap" finds it, null when already configured */
    public String configMode;
    /** the router password the device accepts in smart config, null for any */
    public String routerPwd;
    /** the name of the router it joins in smart config, null for any, and the charset that
     * name's bytes are in (the phone must send the name in it) */
    public String routerName;
    public String routerCharset = "UTF-8";
    /** fields the device's Clib* info reads: field name -> value (JSON) */
    public JSONObject info = new JSONObject();
    /** history items recorded by control commands */
    public final List<HistoryItem> history = new ArrayList<>();

    /** one history item */
    public static class HistoryItem {
        public final long timeMs;
        public final String type;
        public final Object value;

        public HistoryItem(long timeMs, String type, Object value) {
            this.timeMs = timeMs;
            this.type = type;
            this.value = value;
        }
    }
}
