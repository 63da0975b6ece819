package com.heytap.mcssdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.mcssdk.callback.PushCallback;

import java.util.UUID;

/**
 * Stand-in for the OPPO (HeyTap) push SDK (not served; own code, called members only). Push is
 * supported on OPPO phones only. A registration with key and secret is answered on the main
 * thread with code 0 and a token (kept until unregistered), without them with code -1.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String mToken;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void register(Context context, String appKey, String appSecret, final PushCallback callback) {
        final boolean ok = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
        if (ok && mToken == null) {
            mToken = UUID.randomUUID().toString().replace("-", "");
        }
        final String token = mToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(ok ? 0 : -1, ok ? token : "invalid app key");
            }
        });
    }

    public void unRegister() {
        mToken = null;
    }
}
