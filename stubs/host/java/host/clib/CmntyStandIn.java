/*
 * Keeps a simulated cloud account in a process-wide singleton: get() builds it once from the
 * "account" object of the linkage data file, or from one default user when that object or its
 * users are missing, and load() replaces it. login and logout set loggedIn and call syncOnline,
 * which marks each community in ShadowLnkgInfo's store online only while the logged-in user is one
 * of its members. home() adds a Home on the fly for a community the data leaves out, with every
 * user in role 1. Account answers go out through ClibStandIn after CLOUD_DELAY_MS, while
 * dictionary changes post their event at once. Deleted keys are reported once by dictInfo, which
 * then clears them.
 */
package host.clib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.data.ClibCmntyDict;
import com.galmevo.community.data.ClibCmntyDictItem;
import com.galmevo.community.data.CmntyUserInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in (not the real SDK or cloud): the cloud account side of the community natives of
 * {@link CmntyUserInfo}: users with passwords and nicknames, the logged-in user, the homes
 * (the communities of {@link ShadowLnkgInfo}) with their names, members (user -> role) and
 * approval setting, share codes and the community dictionaries.
 * <p>Data: the "account" object of the linkage stand-in file (system property "lnkg.data", else
 * stubs/host/lnkg-data.json): {"users":[{"name","password","nick","email"}], "loggedIn": name or null,
 * "homes":[{"handle","name","approval","members":{"user": role}}]}. Without it: one user
 * "user@example.com" / "123456", logged in, member (role 1) of every community. A test may call
 * {@link #load(String)}. A home is online (its community reachable) only while one of its
 * members is logged in.</p>
 * <p>Errors the login page shows: -5 wrong password, -6 unknown user (event 532).</p>
 */
public final class CmntyStandIn {
    public static final int ERR_USER_OR_PWD = -5;
    public static final int ERR_NO_USER = -6;

    /** one user of the cloud */
    public static class User {
        public String name;
        public String password;
        public String nick = "";
        /** the email bound to the account (password retrieval), null for none */
        public String email;
    }

    /** the account part of one home */
    public static class Home {
        public int handle;
        public String name = "";
        public boolean approval;
        /** user name -> role (1 owner, 2 admin, 3 member) */
        public final Map<String, Integer> members = new LinkedHashMap<>();
        public String shareCode;
        /** dictionary: key -> value */
        public final Map<String, String> dict = new LinkedHashMap<>();
        /** keys deleted since the last read (reported once as invalid items) */
        public final Set<String> dictDeleted = new LinkedHashSet<>();
    }

    private static CmntyStandIn sInstance;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<Integer, Home> homes = new LinkedHashMap<>();
    public String loggedIn;

    public static synchronized CmntyStandIn get() {
        if (sInstance == null) {
            String json = null;
            try {
                File f = new File(System.getProperty("lnkg.data", ShadowLnkgInfo.DEFAULT_FILE));
                if (f.isFile()) {
                    JSONObject root = JSON.parseObject(new String(Files.readAllBytes(f.toPath()),
                            StandardCharsets.UTF_8));
                    JSONObject account = root.getJSONObject("account");
                    json = account != null ? account.toJSONString() : null;
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read account stand-in data: " + e, e);
            }
            load(json);
        }
        return sInstance;
    }

    public static synchronized void reset() {
        sInstance = null;
    }

    /** replace the account data with this JSON (see the class comment); null: the default */
    public static synchronized CmntyStandIn load(String json) {
        CmntyStandIn s = new CmntyStandIn();
        JSONObject root = json != null ? JSON.parseObject(json) : null;
        JSONArray users = root != null ? root.getJSONArray("users") : null;
        if (users == null || users.isEmpty()) {
            users = JSON.parseArray("[{\"name\":\"user@example.com\",\"password\":\"123456\",\"nick\":\"User\"}]");
            root = null;
        }
        for (int i = 0; i < users.size(); i++) {
            JSONObject o = users.getJSONObject(i);
            User u = new User();
            u.name = o.getString("name");
            u.password = o.getString("password");
            u.nick = o.getString("nick") != null ? o.getString("nick") : "";
            u.email = o.getString("email");
            s.users.put(u.name, u);
        }
        s.loggedIn = root != null ? root.getString("loggedIn") : users.getJSONObject(0).getString("name");
        JSONArray homes = root != null ? root.getJSONArray("homes") : null;
        if (homes != null) {
            for (int i = 0; i < homes.size(); i++) {
                JSONObject o = homes.getJSONObject(i);
                Home h = new Home();
                h.handle = o.getIntValue("handle");
                h.name = o.getString("name") != null ? o.getString("name") : "";
                h.approval = o.getBooleanValue("approval");
                JSONObject members = o.getJSONObject("members");
                if (members != null) {
                    for (String m : members.keySet()) {
                        h.members.put(m, members.getIntValue(m));
                    }
                }
                s.homes.put(h.handle, h);
            }
        }
        sInstance = s;
        s.syncOnline();
        return s;
    }

    /** the account part of a community: every user is owner of a community the data leaves out */
    Home home(int handle) {
        ShadowLnkgInfo.Cmnty c = ShadowLnkgInfo.store().cmntys.get(handle);
        if (c == null) {
            return null;
        }
        Home h = homes.get(handle);
        if (h == null) {
            h = new Home();
            h.handle = handle;
            for (String u : users.keySet()) {
                h.members.put(u, 1);
            }
            homes.put(handle, h);
        }
        return h;
    }

    /** homes the logged-in user belongs to, in community order */
    List<Home> myHomes() {
        List<Home> list = new ArrayList<>();
        if (loggedIn == null) {
            return list;
        }
        for (Integer handle : ShadowLnkgInfo.store().cmntys.keySet()) {
            Home h = home(handle);
            if (h.members.containsKey(loggedIn)) {
                list.add(h);
            }
        }
        return list;
    }

    /** a community is online only while one of its members is logged in */
    void syncOnline() {
        for (ShadowLnkgInfo.Cmnty c : ShadowLnkgInfo.store().cmntys.values()) {
            c.online = loggedIn != null && home(c.handle).members.containsKey(loggedIn);
        }
    }

    /** the cloud's answers to account requests take this long */
    public static final long CLOUD_DELAY_MS = 500;

    private static void post(int event, int handle, int err) {
        ClibStandIn.get().postEvent(event, handle, err);
    }

    /** an answer of the cloud, after {@link #CLOUD_DELAY_MS} */
    private static void postLater(final int event, final int handle, final int err) {
        ClibStandIn.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                ClibStandIn.get().pump(event, handle, err);
            }
        }, CLOUD_DELAY_MS);
    }

    // ---------------------------------------------------------------- account

    synchronized int login(String name, String pwd) {
        if (name == null || pwd == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        User u = users.get(name);
        if (u == null) {
            postLater(CmntyUserInfo.EVENT_LOGIN_FAIL, 0, ERR_NO_USER);
            return 0;
        }
        if (!u.password.equals(pwd)) {
            postLater(CmntyUserInfo.EVENT_LOGIN_FAIL, 0, ERR_USER_OR_PWD);
            return 0;
        }
        loggedIn = name;
        syncOnline();
        postLater(CmntyUserInfo.EVENT_LOGIN_OK, 0, 0);
        return 0;
    }

    synchronized int logout() {
        loggedIn = null;
        syncOnline();
        return 0;
    }

    synchronized String userName() {
        return loggedIn != null ? loggedIn : "";
    }

    synchronized String nickName() {
        User u = loggedIn != null ? users.get(loggedIn) : null;
        return u != null ? u.nick : "";
    }

    /** the email bound to a user, null for none or an unknown user */
    public synchronized String emailOf(String name) {
        User u = users.get(name);
        return u != null ? u.email : null;
    }

    synchronized boolean verify(String name, String pwd) {
        User u = users.get(name);
        return u != null && u.password.equals(pwd);
    }

    synchronized int modifyPwd(String name, String newPwd) {
        if (name == null || newPwd == null || newPwd.isEmpty()) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        User u = users.get(name);
        if (u == null || !name.equals(loggedIn)) {
            postLater(CmntyUserInfo.EVENT_MODIFY_PWD_FAIL, 0, ERR_NO_USER);
            return 0;
        }
        u.password = newPwd;
        postLater(CmntyUserInfo.EVENT_MODIFY_PWD_OK, 0, 0);
        return 0;
    }

    synchronized CmntyUiInfo[] cmntyList() {
        List<CmntyUiInfo> list = new ArrayList<>();
        for (Home h : myHomes()) {
            CmntyUiInfo info = new CmntyUiInfo();
            info.mHandle = h.handle;
            info.mId = ShadowLnkgInfo.store().cmntys.get(h.handle).id;
            info.mName = h.name;
            info.mRoleId = h.members.get(loggedIn);
            info.mApprovalEnable = h.approval;
            list.add(info);
        }
        return list.toArray(new CmntyUiInfo[0]);
    }

    synchronized int createCmnty(String name) {
        if (loggedIn == null) {
            return ClibStandIn.RS_OFFLINE;
        }
        if (name == null || name.trim().isEmpty() || name.length() > ClibStandIn.MAX_NAME_LEN) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        ShadowLnkgInfo.Store store = ShadowLnkgInfo.store();
        ShadowLnkgInfo.Cmnty c = new ShadowLnkgInfo.Cmnty();
        int maxHandle = 0;
        int maxId = 0;
        for (ShadowLnkgInfo.Cmnty one : store.cmntys.values()) {
            maxHandle = Math.max(maxHandle, one.handle);
            maxId = Math.max(maxId, one.id);
        }
        c.handle = maxHandle + 1;
        c.id = maxId + 1;
        c.online = true;
        store.cmntys.put(c.handle, c);
        Home h = new Home();
        h.handle = c.handle;
        h.name = name;
        h.members.put(loggedIn, 1);
        homes.put(h.handle, h);
        return 0;
    }

    // ---------------------------------------------------------------- share codes

    synchronized int queryShareCode(int handle) {
        Home h = home(handle);
        if (h == null || loggedIn == null || !h.members.containsKey(loggedIn)) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        h.shareCode = "cmnty:" + ShadowLnkgInfo.store().cmntys.get(handle).id + ":"
                + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        postLater(CmntyUserInfo.EVENT_SHARE_CODE_OK, handle, 0);
        return 0;
    }

    synchronized String shareCode(int handle) {
        Home h = homes.get(handle);
        return h != null ? h.shareCode : null;
    }

    // ---------------------------------------------------------------- dictionaries

    private Home homeById(int cmntyId) {
        for (ShadowLnkgInfo.Cmnty c : ShadowLnkgInfo.store().cmntys.values()) {
            if (c.id == cmntyId) {
                Home h = home(c.handle);
                return loggedIn != null && h.members.containsKey(loggedIn) ? h : null;
            }
        }
        return null;
    }

    synchronized int dictSet(int cmntyId, byte[] key, byte[] value) {
        Home h = homeById(cmntyId);
        if (h == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (key == null || key.length == 0 || value == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        String k = new String(key, StandardCharsets.UTF_8);
        h.dict.put(k, new String(value, StandardCharsets.UTF_8));
        h.dictDeleted.remove(k);
        post(CmntyUserInfo.EVENT_DICT_UPDATE, h.handle, 0);
        return 0;
    }

    synchronized int dictQuery(int cmntyId, byte[] key) {
        Home h = homeById(cmntyId);
        if (h == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (key == null || key.length == 0) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        post(CmntyUserInfo.EVENT_DICT_UPDATE, h.handle, 0);
        return 0;
    }

    synchronized int dictDel(int cmntyId, byte[] key) {
        Home h = homeById(cmntyId);
        if (h == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        String k = key != null ? new String(key, StandardCharsets.UTF_8) : "";
        if (h.dict.remove(k) != null) {
            h.dictDeleted.add(k);
            post(CmntyUserInfo.EVENT_DICT_UPDATE, h.handle, 0);
        }
        return 0;
    }

    synchronized int dictInfo(ClibCmntyDict obj, int handle) {
        Home h = homes.get(handle);
        if (obj == null || h == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        List<ClibCmntyDictItem> items = new ArrayList<>();
        for (Map.Entry<String, String> e : h.dict.entrySet()) {
            ClibCmntyDictItem item = new ClibCmntyDictItem();
            item.mKey = e.getKey().getBytes(StandardCharsets.UTF_8);
            item.mValue = e.getValue().getBytes(StandardCharsets.UTF_8);
            item.mValid = true;
            items.add(item);
        }
        for (String k : h.dictDeleted) {
            ClibCmntyDictItem item = new ClibCmntyDictItem();
            item.mKey = k.getBytes(StandardCharsets.UTF_8);
            item.mValid = false;
            items.add(item);
        }
        h.dictDeleted.clear();
        obj.mDictItems = items.toArray(new ClibCmntyDictItem[0]);
        return 0;
    }
}
