/*
 * Static helpers for the account and community menus. They map an account command error code to a
 * prompt string, shorten a user name for display by masking its middle with asterisks, and choose
 * a member portrait drawable by role id. The class holds no state and cannot be instantiated.
 */
package com.galmevo.community.ui.menu.utils;

import android.support.annotation.DrawableRes;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 账号与社区菜单的工具: 错误码的提示, 用户名的显示, 成员角色的头像
 */
public final class CmtyMenuUtils {
    /** 错误码: 用户名或密码错误 */
    public static final int ERR_USER_OR_PWD = -5;
    /** 错误码: 账号不存在 */
    public static final int ERR_NO_USER = -6;
    /** 错误码: 登录过于频繁 */
    public static final int ERR_TOO_OFTEN = -7;
    /** 错误码: 服务器超时 */
    public static final int ERR_TIMEOUT = -8;

    /** 角色: 家庭创建者 */
    public static final int ROLE_OWNER = 1;
    /** 角色: 管理员 */
    public static final int ROLE_ADMIN = 2;

    /** 用户名显示时保留的前后字符数, 其余以 * 代替 */
    private static final int NAME_KEEP_HEAD = 3;
    private static final int NAME_KEEP_TAIL = 2;

    private CmtyMenuUtils() {
    }

    /**
     * @param errCode 账号命令的错误码
     * @return 错误码对应的提示, 没有对应提示时为空串
     */
    public static String getLnkgErrMsg(int errCode) {
        // Only the four listed codes have prompts. Any other code, including 0, falls to the empty
        // string, so callers can test for an empty result.
        switch (errCode) {
            case ERR_USER_OR_PWD:
                return ThemeManager.getString(R.string.cmty_err_user_or_pwd);
            case ERR_NO_USER:
                return ThemeManager.getString(R.string.cmty_err_no_user);
            case ERR_TOO_OFTEN:
                return ThemeManager.getString(R.string.cmty_err_too_often);
            case ERR_TIMEOUT:
                return ThemeManager.getString(R.string.cmty_register_login_timeout);
            default:
                return "";
        }
    }

    /**
     * 显示用的用户名: 较长的用户名只显示前后几个字符, 例如 "alice@example.com" 为 "ali************om"
     */
    public static String formatUserName(String userName) {
        if (userName == null) {
            return "";
        }
        // Names of five characters or fewer are shown whole, because the three head and two tail
        // characters would leave nothing to hide.
        if (userName.length() <= NAME_KEEP_HEAD + NAME_KEEP_TAIL) {
            return userName;
        }
        StringBuilder sb = new StringBuilder(userName.substring(0, NAME_KEEP_HEAD));
        // Each character between the kept head and tail becomes one asterisk, so the length does
        // not change; for "abcdefg" the characters at indices 3 and 4 are masked, giving
        // "abc**fg".
        for (int i = NAME_KEEP_HEAD; i < userName.length() - NAME_KEEP_TAIL; i++) {
            sb.append('*');
        }
        sb.append(userName.substring(userName.length() - NAME_KEEP_TAIL));
        return sb.toString();
    }

    /**
     * @return 成员角色的头像
     */
    @DrawableRes
    public static int getMemberPortraitResByRoleId(int roleId) {
        switch (roleId) {
            case ROLE_OWNER:
                return R.drawable.cmty_member_owner;
            case ROLE_ADMIN:
                return R.drawable.cmty_member_admin;
            // Any role other than owner or admin, including unknown ids, gets the normal member
            // portrait.
            default:
                return R.drawable.cmty_member_normal;
        }
    }
}
