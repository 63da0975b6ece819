/*
 * Stores per-lock settings in the shared preference store named htl_lock_config, with one key per
 * value made of a prefix plus the lock serial number. Besides the admin password and its time, it
 * also keeps volume and language. Access goes through a lazily created singleton. Each getter
 * returns a default (empty string, 0L or 0) when nothing was saved for that serial.
 */
package com.galmevo.htllock.helper;

import com.galmevo.wukit.storage.helper.AbsConfigHelper;

/**
 * 门锁的本地配置: 每把锁 (按序列号) 的管理员密码和它的设置时间.
 */
public class HtlLockConfigHelper extends AbsConfigHelper {
    private static final String CONFIG_NAME = "htl_lock_config";
    private static final String KEY_ADMIN_PWD = "admin_pwd_";
    private static final String KEY_ADMIN_TIME = "admin_time_";
    private static final String KEY_VOLUME = "volume_";
    private static final String KEY_LANGUAGE = "language_";
    /**
     * Volatile so that a thread which skips the lock in getInstance still sees a fully constructed
     * instance.
     */
    private static volatile HtlLockConfigHelper sHelper;

    private HtlLockConfigHelper() {
        super(CONFIG_NAME);
    }

    public static HtlLockConfigHelper getInstance() {
        if (sHelper == null) {
            synchronized (HtlLockConfigHelper.class) {
                if (sHelper == null) {
                    sHelper = new HtlLockConfigHelper();
                }
            }
        }
        return sHelper;
    }

    /**
     * The key is the prefix plus the decimal serial: sn 1234 is stored under admin_pwd_1234, the
     * same key getAdminPwd(1234) reads.
     */
    public boolean saveAdminPwd(Long sn, String pwd) {
        return mSharedPrfHelper.save(KEY_ADMIN_PWD + sn, pwd);
    }

    public String getAdminPwd(long sn) {
        return mSharedPrfHelper.take(KEY_ADMIN_PWD + sn, "");
    }

    public boolean saveAdminTime(Long sn, Long time) {
        return mSharedPrfHelper.save(KEY_ADMIN_TIME + sn, time);
    }

    public long getAdminTime(long sn) {
        return mSharedPrfHelper.take(KEY_ADMIN_TIME + sn, 0L);
    }

    public int getVolume(long sn) {
        return mSharedPrfHelper.take(KEY_VOLUME + sn, 0);
    }

    public boolean saveVolume(long sn, int volume) {
        return mSharedPrfHelper.save(KEY_VOLUME + sn, volume);
    }

    public int getLanguage(long sn) {
        return mSharedPrfHelper.take(KEY_LANGUAGE + sn, 0);
    }

    public boolean saveLanguage(long sn, int language) {
        return mSharedPrfHelper.save(KEY_LANGUAGE + sn, language);
    }
}
