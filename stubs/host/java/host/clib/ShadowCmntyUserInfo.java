package host.clib;

import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.data.ClibCmntyDict;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.data.CmntyUserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (not the real SDK): bodies of the community label natives of {@link CmntyUserInfo}.
 * Keeps the labels of each community (the communities are those of {@link ShadowLnkgInfo}):
 * id, name and device sns. Adding or changing a label answers with event 515 (err = label id)
 * or 516; binding a device to labels answers with 519 or 520, as the label pages wait for.
 * A bad community handle is refused at once (-2); an empty or too long name, a name used by
 * another label or an unknown device ends with the failure event.
 * The account natives (login, password, homes, share codes, dictionaries) are played by
 * {@link CmntyStandIn}.
 */
@Implements(CmntyUserInfo.class)
public class ShadowCmntyUserInfo {
    /** community handle -> (label id -> label) */
    private static final Map<Integer, Map<Integer, ClibCmntyLabel>> sLabels = new LinkedHashMap<>();
    private static int sNextId = 1;

    @Resetter
    public static synchronized void reset() {
        sLabels.clear();
        sNextId = 1;
        CmntyStandIn.reset();
    }

    private static Map<Integer, ClibCmntyLabel> labels(int handle) {
        if (!ShadowLnkgInfo.store().cmntys.containsKey(handle)) {
            return null;
        }
        Map<Integer, ClibCmntyLabel> map = sLabels.get(handle);
        if (map == null) {
            map = new LinkedHashMap<>();
            sLabels.put(handle, map);
        }
        return map;
    }

    /** the labels of a community, as the SDK holds them (for tests) */
    public static synchronized List<ClibCmntyLabel> labelsOf(int handle) {
        Map<Integer, ClibCmntyLabel> map = labels(handle);
        List<ClibCmntyLabel> list = new ArrayList<>();
        if (map != null) {
            for (ClibCmntyLabel l : map.values()) {
                list.add(l.clone());
            }
        }
        return list;
    }

    @Implementation
    protected static synchronized ClibCmntyLabel[] jniGetLabels(String className, int cmntyHandle) {
        return labelsOf(cmntyHandle).toArray(new ClibCmntyLabel[0]);
    }

    private static boolean badName(Map<Integer, ClibCmntyLabel> map, int selfId, String name) {
        if (name == null || name.trim().isEmpty() || name.length() > ClibStandIn.MAX_NAME_LEN) {
            return true;
        }
        for (ClibCmntyLabel l : map.values()) {
            if (l.mId != selfId && name.equals(l.mName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean unknownDev(long[] sns) {
        if (sns != null) {
            for (long sn : sns) {
                if (ClibStandIn.get().deviceBySn(sn) == null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Implementation
    protected static synchronized int jniLabelAdd(int cmntyHandle, String name, long[] sns) {
        Map<Integer, ClibCmntyLabel> map = labels(cmntyHandle);
        if (map == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        if (badName(map, 0, name) || unknownDev(sns)) {
            ClibStandIn.get().postEvent(CmntyUserInfo.EVENT_LABEL_SET_FAIL, cmntyHandle, ClibStandIn.RS_INVALID_PARAM);
            return 0;
        }
        ClibCmntyLabel label = new ClibCmntyLabel();
        label.mId = sNextId++;
        label.mName = name;
        label.mSns = sns != null ? sns.clone() : new long[0];
        map.put(label.mId, label);
        ClibStandIn.get().postEvent(CmntyUserInfo.EVENT_LABEL_SET_OK, cmntyHandle, label.mId);
        return 0;
    }

    @Implementation
    protected static synchronized int jniLabelModify(int cmntyHandle, int labelId, String name, long[] sns) {
        Map<Integer, ClibCmntyLabel> map = labels(cmntyHandle);
        if (map == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        ClibCmntyLabel label = map.get(labelId);
        if (label == null || badName(map, labelId, name) || unknownDev(sns)) {
            ClibStandIn.get().postEvent(CmntyUserInfo.EVENT_LABEL_SET_FAIL, cmntyHandle, ClibStandIn.RS_INVALID_PARAM);
            return 0;
        }
        label.mName = name;
        label.mSns = sns != null ? sns.clone() : new long[0];
        ClibStandIn.get().postEvent(CmntyUserInfo.EVENT_LABEL_SET_OK, cmntyHandle, labelId);
        return 0;
    }

    @Implementation
    protected static synchronized int jniLabelBindDev(int cmntyHandle, long sn, int[] labelIds) {
        Map<Integer, ClibCmntyLabel> map = labels(cmntyHandle);
        if (map == null) {
            return ClibStandIn.RS_INVALID_HANDLE;
        }
        boolean ok = ClibStandIn.get().deviceBySn(sn) != null;
        if (ok && labelIds != null) {
            for (int id : labelIds) {
                ok &= map.containsKey(id);
            }
        }
        if (!ok) {
            ClibStandIn.get().postEvent(CmntyUserInfo.EVENT_LABEL_BIND_FAIL, cmntyHandle, ClibStandIn.RS_INVALID_PARAM);
            return 0;
        }
        // the device leaves every label, then joins the given ones
        for (ClibCmntyLabel label : map.values()) {
            boolean want = false;
            if (labelIds != null) {
                for (int id : labelIds) {
                    want |= id == label.mId;
                }
            }
            List<Long> sns = label.getDevsSn();
            sns.remove(sn);
            if (want) {
                sns.add(sn);
            }
            long[] arr = new long[sns.size()];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = sns.get(i);
            }
            label.mSns = arr;
        }
        ClibStandIn.get().postEvent(CmntyUserInfo.EVENT_LABEL_BIND_OK, cmntyHandle, 0);
        return 0;
    }

    // ---------------------------------------------------------------- account (CmntyStandIn)

    @Implementation
    protected static int jniUserLogin(String userName, String pwd) {
        return CmntyStandIn.get().login(userName, pwd);
    }

    @Implementation
    protected static int jniUserLogout() {
        return CmntyStandIn.get().logout();
    }

    @Implementation
    protected static String jniGetUserName() {
        return CmntyStandIn.get().userName();
    }

    @Implementation
    protected static String jniGetUserNickName() {
        return CmntyStandIn.get().nickName();
    }

    @Implementation
    protected static boolean jniUserPwdVerify(String userName, String pwd) {
        return CmntyStandIn.get().verify(userName, pwd);
    }

    @Implementation
    protected static int jniUserModifyPwd(String userName, String newPwd) {
        return CmntyStandIn.get().modifyPwd(userName, newPwd);
    }

    @Implementation
    protected static CmntyUiInfo[] jniGetCmntyList(String className) {
        return CmntyStandIn.get().cmntyList();
    }

    /** the SDK lists the devices of this home (event 1) and reports the switch (2101) */
    @Implementation
    protected static int jniSetCurCmnty(int cmntyHandle) {
        ShadowLnkgInfo.Cmnty c = ShadowLnkgInfo.store().cmntys.get(cmntyHandle);
        if (c == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        ClibStandIn.get().setHome(c.id);
        ClibStandIn.get().postEvent(2101, cmntyHandle, 0);
        return 0;
    }

    @Implementation
    protected static int jniCmntyCreate(String name) {
        return CmntyStandIn.get().createCmnty(name);
    }

    @Implementation
    protected static int jniCmntyShareCodeQuery(int cmntyHandle) {
        return CmntyStandIn.get().queryShareCode(cmntyHandle);
    }

    @Implementation
    protected static String jniCmntyGetShareCode(int cmntyHandle) {
        return CmntyStandIn.get().shareCode(cmntyHandle);
    }

    @Implementation
    protected static int jniDictSet(int cmntyId, byte[] key, byte[] value) {
        return CmntyStandIn.get().dictSet(cmntyId, key, value);
    }

    @Implementation
    protected static int jniDictQuery(int cmntyId, byte[] key) {
        return CmntyStandIn.get().dictQuery(cmntyId, key);
    }

    @Implementation
    protected static int jniDictDel(int cmntyId, byte[] key) {
        return CmntyStandIn.get().dictDel(cmntyId, key);
    }

    @Implementation
    protected static int jniUpdateDictInfo(String className, ClibCmntyDict obj, int cmntyHandle) {
        return CmntyStandIn.get().dictInfo(obj, cmntyHandle);
    }
}
