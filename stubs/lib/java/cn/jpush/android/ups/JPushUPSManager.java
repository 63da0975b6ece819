package cn.jpush.android.ups;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the JPush SDK's token manager (not served; own code, called members only). The
 * push service gives this install a registration id (kept until unregistered) and answers on the
 * main thread, as the SDK does; without an app key it answers with no token and code 1.
 */
public class JPushUPSManager {
    private static final String KEY_TOKEN = "token";

    public static void registerToken(Context context, String appKey, String appSecret, String ext,
                                     final UPSRegisterCallBack callback) {
        SharedPreferences sp = context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
        String token = null;
        if (!TextUtils.isEmpty(appKey)) {
            token = sp.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            }
            // registering resumes a stopped push
            sp.edit().putString(KEY_TOKEN, token).putBoolean("stopped", false).apply();
        }
        answer(new TokenResult(token, token == null ? 1 : 0), callback);
    }

    public static void unRegisterToken(Context context, final UPSUnRegisterCallBack callback) {
        context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).edit().remove(KEY_TOKEN).apply();
        if (callback != null) {
            final TokenResult result = new TokenResult(null, 0);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    private static void answer(final TokenResult result, final UPSRegisterCallBack callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
