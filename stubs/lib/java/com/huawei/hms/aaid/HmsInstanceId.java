package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

/**
 * Stand-in for Huawei Mobile Services' push token API (not served; own code, called members
 * only). The token of an app id is kept in the preferences file "hms_standin" until deleted; an
 * empty app id is refused.
 */
public class HmsInstanceId {
    private final SharedPreferences mPrefs;

    private HmsInstanceId(Context context) {
        mPrefs = context.getSharedPreferences("hms_standin", Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id");
        }
        String token = mPrefs.getString(appId + "/" + scope, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString(appId + "/" + scope, token).apply();
        }
        return token;
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id");
        }
        mPrefs.edit().remove(appId + "/" + scope).apply();
    }
}
