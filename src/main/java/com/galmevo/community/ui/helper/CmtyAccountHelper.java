/*
 * Decides whether a given user name is the account currently logged in and whether that account
 * has a current community, by asking the process-wide API factory. One shared instance serves
 * every caller.
 */
package com.galmevo.community.ui.helper;

import com.galmevo.base.api.UiShareData;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyUserInterface;

/**
 * 账号状态的检查
 */
public final class CmtyAccountHelper {
    private static final CmtyAccountHelper sHelper = new CmtyAccountHelper();

    public static CmtyAccountHelper getHelper() {
        return sHelper;
    }

    private CmtyAccountHelper() {
    }

    /**
     * 账号是否可用: 该用户已登录, 并且已经有当前社区
     * @param userName 用户名
     */
    public boolean checkValid(String userName) {
        // Returns false without touching the factory when the name is null or the shared factory
        // is not the community one.
        if (userName == null || !(UiShareData.sApiFactory instanceof CmntyApiFactory)) {
            return false;
        }
        CmntyApiFactory factory = (CmntyApiFactory) UiShareData.sApiFactory;
        CmntyUserInterface user = factory.getLnkgInterface();
        // Both conditions must hold: the name must equal the logged-in user's name exactly, and a
        // current community interface must exist.
        return userName.equals(user.getUserName()) && factory.getCmntyInterface() != null;
    }
}
