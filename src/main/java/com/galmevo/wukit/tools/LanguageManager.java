/*
 * Resolves the UI language from a user choice kept in the config_wukit_user store, falling back to
 * the system locale, and maps it to the native library's language code. The choice is cached in a
 * singleton field. getCurLanguage loads it from the store on demand, and setCurLanguage updates
 * both the field and the store.
 */
package com.galmevo.wukit.tools;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.StoreManager;

import java.util.Locale;

/**
 * 当前语言
 */
public class LanguageManager {
    /** 支持的语言 */
    public enum LanguageId {
        LANG_ZH, LANG_EN
    }

    /** clib 语言编号 */
    private static final int CLIB_LANG_EN = 1;
    private static final int CLIB_LANG_ZH = 2;

    /** 用户指定的语言保存于此, 重启后仍有效 */
    private static final String CONFIG_NAME = "config_wukit_user";
    private static final String KEY_USER_LANGUAGE = "user_language";

    private static volatile LanguageManager sInstance;
    /** 用户指定的语言，null 表示跟随系统 */
    private LanguageId mUserLanguage;

    public static LanguageManager getInstance() {
        if (sInstance == null) {
            synchronized (LanguageManager.class) {
                if (sInstance == null) {
                    sInstance = new LanguageManager();
                }
            }
        }
        return sInstance;
    }

    /** 当前语言：用户指定的，否则按系统语言（中文为 LANG_ZH，其它为 LANG_EN） */
    public LanguageId getCurLanguage() {
        if (mUserLanguage == null && ShareData.sAppContext != null) {
            // The String cast on the null default sends take into its getString branch.
            String saved = StoreManager.getInstance().getCustomSharedPrfInterface(CONFIG_NAME)
                    .take(KEY_USER_LANGUAGE, (String) null);
            // While nothing is saved the field stays null, so each call reads the store again.
            mUserLanguage = saved == null ? null : LanguageId.valueOf(saved);
        }
        if (mUserLanguage != null) {
            return mUserLanguage;
        }
        return "zh".equals(Locale.getDefault().getLanguage()) ? LanguageId.LANG_ZH : LanguageId.LANG_EN;
    }

    /** 指定语言，null 为跟随系统 */
    public void setCurLanguage(LanguageId id) {
        mUserLanguage = id;
        if (ShareData.sAppContext != null) {
            // Saving null removes the key, so the follow-system choice survives restarts.
            StoreManager.getInstance().getCustomSharedPrfInterface(CONFIG_NAME)
                    .save(KEY_USER_LANGUAGE, id == null ? null : id.name());
        }
    }

    public boolean currentSameLanguage(LanguageId id) {
        return getCurLanguage() == id;
    }

    /** 转为 clib 的语言编号 */
    public static int mapClibLanguage(LanguageId id) {
        // Anything other than LANG_ZH, including null, maps to CLIB_LANG_EN.
        return id == LanguageId.LANG_ZH ? CLIB_LANG_ZH : CLIB_LANG_EN;
    }
}
