/*
 * Holds the privacy module's one shared data manager, which stores the bound service domain in
 * private shared preferences. Reads and writes go through prefs(), which needs
 * ShareData.sAppContext. Until that context is set, getDoName returns an empty string and
 * setDoName drops the value without notice.
 */
package com.galmevo.aprivate;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmevo.wukit.ShareData;

/**
 * 隐私模块共享的单例
 */
public class PrivShareData {
    /** 隐私模块的数据 (已绑定的服务域名) */
    public static PrivDataManager sDataManager = new PrivDataManager();

    /**
     * 隐私模块的数据: 账号所在服务的域名 (do), 找回密码等请求优先发到这里
     */
    public static class PrivDataManager {
        private static final String PREF_NAME = "priv_config";
        private static final String KEY_DO_NAME = "priv.do.name";

        private SharedPreferences prefs() {
            Context ctx = ShareData.sAppContext;
            return ctx != null ? ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) : null;
        }

        /**
         * @return 绑定的服务域名 (可带端口), 没有时为空串
         */
        public String getDoName() {
            SharedPreferences sp = prefs();
            return sp != null ? sp.getString(KEY_DO_NAME, "") : "";
        }

        /**
         * @param doName 服务域名 (可带端口), 空为不绑定
         */
        public void setDoName(String doName) {
            SharedPreferences sp = prefs();
            if (sp != null) {
                // A null name is stored as empty, which is also what getDoName returns when
                // nothing is bound; apply() writes in the background.
                sp.edit().putString(KEY_DO_NAME, doName != null ? doName : "").apply();
            }
        }
    }
}
