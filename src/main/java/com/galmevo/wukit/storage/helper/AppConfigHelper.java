/*
 * App-wide settings, each kept as one key whose default is supplied at read time. Several helper
 * instances share one underlying store because StoreManager caches it by name.
 */
package com.galmevo.wukit.storage.helper;

/**
 * 应用配置
 */
public class AppConfigHelper extends AbsConfigHelper {
    private static final String CONFIG_NAME = "config_wukit_app";
    private static final String KEY_APP_TYPE = "app_type";
    private static final String KEY_HIS_TERM = "history_record_term";
    private static final String KEY_SC_PWD_REMEMBER = "smart_config_pwd_remember";
    private static final String KEY_SC_PWD_PREFIX = "smart_config_pwd_";
    private static final String KEY_CHILD_LOCK = "child_lock_support";
    private static final String KEY_SUPPORT_SPEECH = "support_speech";
    private static final String KEY_LNKG_APP = "lnkg_app";
    /** 历史记录默认保存期限（月） */
    public static final int DEF_HIS_TERM = 3;

    public AppConfigHelper() {
        super(CONFIG_NAME);
    }

    public void setAppType(String type) {
        // Saving null removes the key, after which getAppType returns the empty default.
        mSharedPrfHelper.save(KEY_APP_TYPE, type);
    }

    public String getAppType() {
        return mSharedPrfHelper.take(KEY_APP_TYPE, "");
    }

    /** 是否是联动类 app */
    public boolean isLnkgApp() {
        // When the key is missing this reads as true, as do the speech, child-lock and
        // password-remember flags.
        return mSharedPrfHelper.take(KEY_LNKG_APP, true);
    }

    public void setLnkgApp(boolean lnkg) {
        mSharedPrfHelper.save(KEY_LNKG_APP, lnkg);
    }

    public boolean isSupportSpeech() {
        return mSharedPrfHelper.take(KEY_SUPPORT_SPEECH, true);
    }

    public void setSupportSpeech(boolean support) {
        mSharedPrfHelper.save(KEY_SUPPORT_SPEECH, support);
    }

    public boolean getChildLockSupport() {
        return mSharedPrfHelper.take(KEY_CHILD_LOCK, true);
    }

    public int getHistoryRecordTerm() {
        // Stored as an int; it falls back to DEF_HIS_TERM, 3 months, when never set.
        return mSharedPrfHelper.take(KEY_HIS_TERM, DEF_HIS_TERM);
    }

    public void setHistoryRecordTerm(int term) {
        mSharedPrfHelper.save(KEY_HIS_TERM, term);
    }

    /** 配网时是否记住 WiFi 密码 */
    public boolean getSmartConfigPwdRemember() {
        return mSharedPrfHelper.take(KEY_SC_PWD_REMEMBER, true);
    }

    public void setSmartConfigPwdRemember(boolean remember) {
        mSharedPrfHelper.save(KEY_SC_PWD_REMEMBER, remember);
    }

    /** 读取记住的某 SSID 的密码 */
    public String getSmartConfigPwdSSID(String ssid) {
        // One key per SSID, e.g. smart_config_pwd_HomeNet; string concatenation turns a null ssid
        // into the key smart_config_pwd_null.
        return mSharedPrfHelper.take(KEY_SC_PWD_PREFIX + ssid, "");
    }

    public void setSmartConfigPwdSSID(String ssid, String pwd) {
        // A null pwd removes the stored password for that SSID.
        mSharedPrfHelper.save(KEY_SC_PWD_PREFIX + ssid, pwd);
    }
}
