package host.clib;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.mcbbldirt.data.ClibBldIrtChannel;
import com.galmevo.mcbbldirt.data.ClibBldIrtChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (not the real SDK): the Bluetooth IR remote under a gateway (McbBldIrtInfo). A simulated
 * one is a gateway Wukong (see {@link McbWukongStandIn}) whose info also holds "mAcName" and
 * "mDevs": its remotes ([{mValid, mDevId, mCategoryId, mName, mKeys: [{mId, mValid, mKeyName}]}]).
 * Remotes are created (event 1734), renamed, deleted; keys are sent (recorded in "mLastKey" and
 * the history), learned (events 1739 then 1903; a DIY key that does not exist is created with its
 * name), renamed and deleted. The brand list of a remote category comes from {@link #BRANDS}
 * (event 1735 after the query); matching tries the codes of a brand. Changes send event 4.
 * The channel lists set on these remotes (see {@link ShadowClibIrtChannelInfo}) make the home's
 * channel list (event 2235 when one is set); a device with no "homeId" is in the first home.
 */
public final class BldIrtStandIn {
    /** brands of each remote category (2 TV, 3 set-top box, 4 TV box, 5 IPTV) */
    static final String[][] BRANDS = {
            {}, {}, {"Hisense", "Panasonic", "Philips", "Samsung", "Sharp", "Sony", "TCL"},
            {"Huawei", "Skyworth", "ZTE"}, {"Apple", "Xiaomi"}, {"Huawei", "ZTE"}
    };
    static final int EV_DEV_CREATED = 1734;
    static final int EV_BRANDS_READY = 1735;
    static final int EV_LEARN_READY = 1739;
    static final int EV_LEARN_OK = 1903;
    static final int EV_LEARN_FAIL = 1904;
    static final int EV_HOME_CHANNELS = 2235;
    /** how long the simulated learning waits for the remote's key */
    static final long LEARN_MS = 500;

    private static int sBrandCategory = -1;
    private static int sLearnHandle;

    private BldIrtStandIn() {
    }

    static ClibStandIn s() {
        return ClibStandIn.get();
    }

    static SimDevice bld(int handle) {
        SimDevice d = s().device(handle);
        return d != null && d.gateway != 0 && d.info.containsKey("mDevs") ? d : null;
    }

    static int check(SimDevice d) {
        if (d == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        return d.online && !McbGwStandIn.isUnbound(d) ? ClibStandIn.RS_OK : ClibStandIn.RS_OFFLINE;
    }

    static JSONArray devs(SimDevice d) {
        JSONArray a = d.info.getJSONArray("mDevs");
        return a == null ? new JSONArray() : a.clone();
    }

    static JSONObject remote(JSONArray devs, int devId) {
        for (int i = 0; i < devs.size(); i++) {
            JSONObject r = devs.getJSONObject(i);
            if (r.getBooleanValue("mValid") && r.getIntValue("mDevId") == devId) {
                return r;
            }
        }
        return null;
    }

    static boolean badName(String name) {
        return name == null || name.trim().isEmpty() || name.length() > ClibStandIn.MAX_NAME_LEN;
    }

    // ---------------------------------------------------------------- remotes

    static synchronized int createDev(int handle, byte category, String name) {
        SimDevice d = bld(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (badName(name) || (category != -1 && (category < 2 || category > 5))) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONArray devs = devs(d);
        int id = 1;
        while (remote(devs, id) != null) {
            id++;
        }
        JSONObject r = new JSONObject();
        r.put("mValid", true);
        r.put("mDevId", id);
        r.put("mCategoryId", category);
        r.put("mName", name);
        r.put("mKeys", new JSONArray());
        devs.add(r);
        s().setInfo(handle, "mDevs", devs);
        s().postEvent(EV_DEV_CREATED, handle, 0);
        return ClibStandIn.RS_OK;
    }

    /** rename a remote; dev id 0 is the air conditioner itself */
    static synchronized int modifyDevName(int handle, byte devId, String name) {
        SimDevice d = bld(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (badName(name)) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (devId == 0) {
            s().setInfo(handle, "mAcName", name);
            return ClibStandIn.RS_OK;
        }
        JSONArray devs = devs(d);
        JSONObject r = remote(devs, devId);
        if (r == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        r.put("mName", name);
        s().setInfo(handle, "mDevs", devs);
        return ClibStandIn.RS_OK;
    }

    static synchronized int deleteDev(int handle, byte devId) {
        SimDevice d = bld(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONArray devs = devs(d);
        JSONObject r = remote(devs, devId);
        if (r == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        devs.remove(r);
        s().setInfo(handle, "mDevs", devs);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- keys

    static JSONObject key(JSONObject remote, int keyId) {
        JSONArray keys = remote.getJSONArray("mKeys");
        if (keys != null) {
            for (int i = 0; i < keys.size(); i++) {
                if (keys.getJSONObject(i).getIntValue("mId") == keyId) {
                    return keys.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** send a key: TV-type remotes have all keys of their category, DIY remotes only learned keys */
    static synchronized int ctrlKey(int handle, byte devId, byte keyId) {
        SimDevice d = bld(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONObject r = remote(devs(d), devId);
        if (r == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        if (r.getIntValue("mCategoryId") == -1) {
            JSONObject k = key(r, keyId);
            if (k == null || !k.getBooleanValue("mValid")) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
        }
        JSONObject last = new JSONObject();
        last.put("mDevId", devId);
        last.put("mKeyId", keyId);
        s().setInfo(handle, "mLastKey", last);
        return ClibStandIn.RS_OK;
    }

    /** learn a key: ready (1739), then the key is learned (1903); a DIY key that does not exist yet is created */
    static synchronized int learnKey(final int handle, final byte devId, final byte keyId, final String name) {
        SimDevice d = bld(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (remote(devs(d), devId) == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        sLearnHandle = handle;
        s().postEvent(EV_LEARN_READY, handle, 0);
        s().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLearn(handle, devId, keyId, name);
            }
        }, LEARN_MS);
        return ClibStandIn.RS_OK;
    }

    static synchronized void finishLearn(int handle, byte devId, byte keyId, String name) {
        if (sLearnHandle != handle) {
            // stopped meanwhile
            return;
        }
        sLearnHandle = 0;
        SimDevice d = bld(handle);
        JSONArray devs = devs(d);
        JSONObject r = remote(devs, devId);
        if (r == null) {
            s().postEvent(EV_LEARN_FAIL, handle, 0);
            return;
        }
        JSONArray keys = r.getJSONArray("mKeys");
        if (keys == null) {
            keys = new JSONArray();
            r.put("mKeys", keys);
        }
        JSONObject k = key(r, keyId);
        if (k == null) {
            int id = keyId;
            if (id == 0) {
                id = 1;
                while (key(r, id) != null) {
                    id++;
                }
            }
            k = new JSONObject();
            k.put("mId", id);
            keys.add(k);
        }
        k.put("mValid", true);
        if (name != null && !name.isEmpty()) {
            k.put("mKeyName", name);
        }
        s().setInfo(handle, "mDevs", devs);
        s().postEvent(EV_LEARN_OK, handle, 0);
    }

    static synchronized int stopLearn(int handle) {
        if (sLearnHandle == handle) {
            sLearnHandle = 0;
        }
        return ClibStandIn.RS_OK;
    }

    static synchronized int modifyKeyName(int handle, byte devId, byte keyId, String name) {
        SimDevice d = bld(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (badName(name)) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        JSONArray devs = devs(d);
        JSONObject r = remote(devs, devId);
        JSONObject k = r == null ? null : key(r, keyId);
        if (k == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        k.put("mKeyName", name);
        s().setInfo(handle, "mDevs", devs);
        return ClibStandIn.RS_OK;
    }

    static synchronized int deleteKey(int handle, byte devId, byte keyId) {
        SimDevice d = bld(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        JSONArray devs = devs(d);
        JSONObject r = remote(devs, devId);
        JSONObject k = r == null ? null : key(r, keyId);
        if (k == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        r.getJSONArray("mKeys").remove(k);
        s().setInfo(handle, "mDevs", devs);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- brands and matching

    static synchronized int queryBrands(byte category) {
        if (category < 2 || category >= BRANDS.length) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        sBrandCategory = category;
        s().postEvent(EV_BRANDS_READY, 0, 0);
        return ClibStandIn.RS_OK;
    }

    /** the brands of the last queried category */
    static synchronized String[] brands() {
        return sBrandCategory < 0 ? null : BRANDS[sBrandCategory].clone();
    }

    /** codes of a brand: three codes per brand, numbered from the brand's place in its list */
    static synchronized int[] codesOf(String brand) {
        for (int c = 0; c < BRANDS.length; c++) {
            for (int i = 0; i < BRANDS[c].length; i++) {
                if (BRANDS[c][i].equals(brand)) {
                    int base = c * 1000 + i * 10;
                    return new int[]{base + 1, base + 2, base + 3};
                }
            }
        }
        return null;
    }

    /** try a code on the remote's gateway: recorded as the code under test */
    static synchronized int tryKey(int handle, int irId) {
        SimDevice d = bld(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        s().setInfo(handle, "mTryCode", irId);
        return ClibStandIn.RS_OK;
    }

    static synchronized int setDuration(int handle, byte minutes) {
        SimDevice d = bld(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (minutes < 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        s().setInfo(handle, "mDuration", minutes);
        return ClibStandIn.RS_OK;
    }

    static synchronized int bindSwitch(int handle, long switchSn) {
        SimDevice d = bld(handle);
        int rs = check(d);
        if (rs != ClibStandIn.RS_OK) {
            return rs;
        }
        if (switchSn != 0) {
            SimDevice sw = s().deviceBySn(switchSn);
            if (sw == null || sw.gateway != d.gateway) {
                return ClibStandIn.RS_INVALID_PARAM;
            }
        }
        s().setInfo(handle, "mBindSwitchSn", switchSn);
        return ClibStandIn.RS_OK;
    }

    // ---------------------------------------------------------------- channels of a home

    /** a channel list was set on a device: a Bluetooth IR remote's changes its home's list */
    static void channelsSet(SimDevice d) {
        if (bld(d.handle) != null) {
            s().postEvent(EV_HOME_CHANNELS, d.handle, 0);
        }
    }

    /** the channel lists of the Bluetooth IR remotes in the home, each named after its remote */
    static synchronized ClibBldIrtChannel[] homeChannels(int homeId) {
        int firstHome = ShadowLnkgInfo.store().cmntys.values().iterator().next().id;
        List<ClibBldIrtChannel> list = new ArrayList<>();
        for (SimDevice d : s().devices()) {
            JSONObject ci = d.info.getJSONObject("mChannelInfo");
            if (bld(d.handle) == null || ci == null || (d.homeId != 0 ? d.homeId : firstHome) != homeId) {
                continue;
            }
            JSONArray chs = ci.getJSONArray("mChannels");
            for (int i = 0; i < chs.size(); i++) {
                JSONObject o = chs.getJSONObject(i);
                ClibBldIrtChannel c = new ClibBldIrtChannel();
                c.mValid = o.getBooleanValue("mValid");
                c.mListId = (byte) (list.size() + 1);
                c.mLastModifyTime = o.getIntValue("mLastModifyTime");
                c.mBindRemoteId = o.getByteValue("mBindRemoteId");
                JSONObject r = remote(devs(d), c.mBindRemoteId);
                c.mName = r != null ? r.getString("mName") : d.name;
                JSONArray items = o.getJSONArray("mItems");
                c.mItems = items == null ? new ClibBldIrtChannelItem[0]
                        : items.toJavaList(ClibBldIrtChannelItem.class).toArray(new ClibBldIrtChannelItem[0]);
                list.add(c);
            }
        }
        return list.toArray(new ClibBldIrtChannel[0]);
    }
}
