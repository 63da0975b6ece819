/*
 * Runs account commands by passing them to the static natives in CmntyUserInfo, and keeps the
 * current community as a CmntyImpl in LnkgShareData.sLnkgApiFactory. loginUser registers this
 * object for event 531 before it sends the login. When that event arrives, onKitEventReceived
 * unregisters. If the current community's handle is no longer in the account's list, it switches
 * to the first listed community, or clears the current community when the list is empty.
 * logoutUser clears the current community only when the native logout returns 0. Every community
 * lookup fetches the whole list from native again.
 */
package com.galmevo.community.api;

import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 云账号的接口: 命令通过 {@link CmntyUserInfo} 的 native 发给SDK. 登录成功(531)后把账号下的第一个社区设为当前社区
 * (当前社区保存在联动接口工厂中, 联动与社区页面共用), 登出后没有当前社区.
 */
public class CmntyUserImpl implements CmntyUserInterface, KitEventHandler {
    /** 错误码: 参数错误 */
    public static final int ERR_PARAM = -22;

    @Override
    public int loginUser(String userName, String pwd) {
        // Only a null password is rejected, so an empty one is sent on; the user name must be
        // non-empty. Rejected input returns -22 without reaching the SDK.
        if (userName == null || userName.isEmpty() || pwd == null) {
            return ERR_PARAM;
        }
        // Registering before the request lets the 531 result reach onKitEventReceived however soon
        // it is reported.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, CmntyUserInfo.EVENT_LOGIN_OK);
        int ret = CmntyUserInfo.jniUserLogin(userName, pwd);
        Log.Clib.i("login user %s ret = %d", userName, ret);
        return ret;
    }

    @Override
    public int logoutUser(String userName) {
        // Drops any login registration still pending, so a 531 arriving after logout is ignored.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        int ret = CmntyUserInfo.jniUserLogout();
        Log.Clib.i("logout user %s ret = %d", userName, ret);
        // On a nonzero result the current community is kept.
        if (ret == 0) {
            LnkgShareData.sLnkgApiFactory.setCmntyInterface(null);
        }
        return ret;
    }

    @Override
    public String getUserName() {
        String name = CmntyUserInfo.jniGetUserName();
        // A null from native becomes "", so isWeakUser can call isEmpty without a null check.
        return name != null ? name : "";
    }

    @Override
    public String getUserNickName() {
        String name = CmntyUserInfo.jniGetUserNickName();
        return name != null ? name : "";
    }

    @Override
    public boolean isWeakUser() {
        // A user is weak exactly when the native user name is null or empty.
        return getUserName().isEmpty();
    }

    @Override
    public boolean verifyUserPwd(String userName, String pwd) {
        // A null argument gives false without calling native.
        return userName != null && pwd != null && CmntyUserInfo.jniUserPwdVerify(userName, pwd);
    }

    @Override
    public int modifyUserPwd(String userName, String newPwd) {
        // Unlike login, an empty new password is rejected here, while an empty user name is let
        // through.
        if (userName == null || newPwd == null || newPwd.isEmpty()) {
            return ERR_PARAM;
        }
        return CmntyUserInfo.jniUserModifyPwd(userName, newPwd);
    }

    @Override
    public List<CmntyUiInfo> getCmntyList() {
        List<CmntyUiInfo> list = new ArrayList<>();
        CmntyUiInfo[] infos = CmntyUserInfo.jniGetCmntyList(JniUtil.toJniClassName(CmntyUiInfo.class));
        // A null array and null entries are skipped, so callers always get a non-null list without
        // null items.
        if (infos != null) {
            for (CmntyUiInfo info : infos) {
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * @return 账号下这个句柄的社区, 没有时为null
     */
    CmntyUiInfo findCmnty(int cmntyHandle) {
        // Each call queries native afresh; a handle of 0 (no current community) matches only if
        // native lists a community with that handle.
        for (CmntyUiInfo info : getCmntyList()) {
            if (info.getHandle() == cmntyHandle) {
                return info;
            }
        }
        return null;
    }

    @Override
    public int setCurCmnty(int cmntyHandle) {
        CmntyUiInfo info = findCmnty(cmntyHandle);
        if (info == null) {
            return ERR_PARAM;
        }
        // The current community is replaced before the native switch, and it stays replaced even
        // if jniSetCurCmnty returns an error.
        LnkgShareData.sLnkgApiFactory.setCmntyInterface(new CmntyImpl(info.getHandle(), info.getId()));
        return CmntyUserInfo.jniSetCurCmnty(info.getHandle());
    }

    @Override
    public int getCurCmntyHandle() {
        LnkgCmntyInterface cur = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        return cur != null ? cur.getHandle() : 0;
    }

    @Override
    public boolean getApprovalEnable(int cmntyHandle) {
        CmntyUiInfo info = findCmnty(cmntyHandle);
        // An unknown handle gives false.
        return info != null && info.isApprovalEnable();
    }

    @Override
    public int getRoldId() {
        // Gives 0 when there is no current community or it has left the account's list.
        CmntyUiInfo info = findCmnty(getCurCmntyHandle());
        return info != null ? info.getRoleId() : 0;
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        if (event == CmntyUserInfo.EVENT_LOGIN_OK) {
            // One-shot: later 531 events are handled only after another loginUser call.
            ShareData.sKitEventDispatcher.unRegisterEvent(this);
            // 登录后进入账号下的第一个社区 (上次的社区仍在账号下时保留)
            if (findCmnty(getCurCmntyHandle()) == null) {
                List<CmntyUiInfo> list = getCmntyList();
                if (list.isEmpty()) {
                    LnkgShareData.sLnkgApiFactory.setCmntyInterface(null);
                } else {
                    // Example: with listed handles [7, 9] and a current handle 3 that is not
                    // found, handle 7 becomes current.
                    setCurCmnty(list.get(0).getHandle());
                }
            }
        }
    }
}
