/*
 * Keeps the community UI's persisted state in the config store named by CONFIG_NAME, reached
 * through the base helper's mSharedPrfHelper: the logged-in user name, the gesture-password switch
 * and the forgotten-gesture flag. It is a lazily created process-wide singleton. Keys that were
 * never saved read back as empty text or false.
 */
package com.galmevo.community.ui.gesture;

import com.galmevo.wukit.storage.helper.AbsConfigHelper;

/**
 * 社区界面逻辑的本地状态: 登录成功的用户名, 手势密码是否开启, 是否忘记了手势密码
 */
public class CmtyLogicUiUtil extends AbsConfigHelper {
    private static final String CONFIG_NAME = "config_cmty_ui";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_GESTURE_ENABLE = "gesture_enable";
    private static final String KEY_GESTURE_FORGET = "gesture_forget";

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile CmtyLogicUiUtil sInstance = null;

    private CmtyLogicUiUtil() {
        super(CONFIG_NAME);
    }

    public static CmtyLogicUiUtil getInstance() {
        if (sInstance == null) {
            synchronized (CmtyLogicUiUtil.class) {
                if (sInstance == null) {
                    sInstance = new CmtyLogicUiUtil();
                }
            }
        }
        return sInstance;
    }

    /** 登录成功的用户名 */
    public String getUserName() {
        return mSharedPrfHelper.take(KEY_USER_NAME, "");
    }

    public void setUserName(String userName) {
        // A null name is stored as empty text, so a later getUserName returns "" rather than null.
        mSharedPrfHelper.save(KEY_USER_NAME, userName == null ? "" : userName);
    }

    /** 是否开启了手势密码, 默认关闭 */
    public boolean isGestureEnabled() {
        return mSharedPrfHelper.take(KEY_GESTURE_ENABLE, false);
    }

    /** 是否忘记了手势密码(需要重新登录) */
    public boolean getGestureForget() {
        return mSharedPrfHelper.take(KEY_GESTURE_FORGET, false);
    }
}
