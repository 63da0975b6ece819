/*
 * Stores the speech wake-up switch and its reminder flag in the preference file config_user, and
 * starts or stops wake-word listening through WakeupUtil. A single lazily created instance is
 * shared: the settings page writes the flags, and the application's wake-up check reads them.
 */
package com.galmevo.belede;

import com.galmevo.wakeup.core.WakeupUtil;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.helper.AbsConfigHelper;
import com.galmevo.wukit.tools.LanguageManager;

public class BeledeConfigHelper extends AbsConfigHelper {
    // 配置类SharePreference Key ===================================================================
    private static final String KEY_SPEECH_WAKEUP_IDX = "speech_wakeup_idx";
    private static final String KEY_SPEECH_WAKEUP_REMIND_IDX = "speech_wakeup_remind_idx";
    // 内部参数 ====================================================================================
    private static final String USER_CONFIG_NAME = "config_user";
    // =============================================================================================
    private static volatile BeledeConfigHelper sInstance = null;

    private BeledeConfigHelper() {
        super(USER_CONFIG_NAME);
    }

    /**
     * Double-checked locking: the volatile field lets threads that skip the lock see only a fully
     * constructed instance.
     */
    public static BeledeConfigHelper getInstance() {
        if (sInstance == null) {
            synchronized (BeledeConfigHelper.class) {
                if (sInstance == null) {
                    sInstance = new BeledeConfigHelper();
                }
            }
        }
        return sInstance;
    }

    public void setSpeechWakeUpEnable(boolean enable) {
        mSharedPrfHelper.save(KEY_SPEECH_WAKEUP_IDX, enable);
    }

    public boolean getSpeechWakeUpEnable() {
        // Defaults to false, so wake-up stays off until the user turns it on.
        return mSharedPrfHelper.take(KEY_SPEECH_WAKEUP_IDX, false);
    }

    public boolean getSpeechWakeUpRemind() {
        // Defaults to true, so the reminder dialog keeps showing until it is turned off with
        // false.
        return mSharedPrfHelper.take(KEY_SPEECH_WAKEUP_REMIND_IDX, true);
    }

    public boolean setSpeechWakeUpRemind(boolean remind) {
        return mSharedPrfHelper.save(KEY_SPEECH_WAKEUP_REMIND_IDX, remind);
    }

    public void startSpeechWakeUp() {
        // Uses the same two conditions as the check in BeledeApplication, switch on and Chinese
        // language; otherwise it does nothing.
        if (getSpeechWakeUpEnable() && ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)) {
            WakeupUtil.getInstance().startWakeupListening();
        }
    }

    public void stopSpeechWakeUp() {
        // Stops without any condition, whatever the switch or language.
        WakeupUtil.getInstance().stopWakeupListener();
    }
}
