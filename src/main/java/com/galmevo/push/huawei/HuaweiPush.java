/*
 * Registers with Huawei HMS by reading the app id from the AGConnect config and requesting a token
 * on a background thread. A non-empty token is passed to PushManager.setRegId, and unRegisterPush
 * deletes the token using the same app id.
 */
package com.galmevo.push.huawei;

import android.text.TextUtils;

import com.galmevo.push.BasePush;
import com.galmevo.push.PushManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

public class HuaweiPush extends BasePush {

	/**
	 * Filled by the background thread and null until that thread has read the config;
	 * unRegisterPush uses whatever value it holds.
	 */
	private String appId;
	@Override
	public boolean registerPush() {
		new Thread() {
			@Override
			public void run() {
				try {
					/*Agconnect get appid*/
					appId = AGConnectServicesConfig.fromContext(ShareData.sAppContext).getString("client/app_id");
					Log.Tools.d("Huawei Push   appId:" + appId);

					String appToken = HmsInstanceId.getInstance(ShareData.sAppContext).getToken(appId, "HCM");
					if (!TextUtils.isEmpty(appToken)) {
						Log.Tools.d("Huawei Push   get token:" + appToken);
						PushManager.getInstance().setRegId(appToken, PushManager.TYPE_PHONE_HUAWEI);
					}
				} catch (Exception e) {
					Log.Tools.d("Huawei Push   getToken failed, " + e);
				}
			}
		}.start();

		// Returns true at once, before the token request finishes, so a failed request is only
		// logged and never triggers PushManager's JPush fallback.
		return true;
	}

	@Override
	public void unRegisterPush() {
		try {
			HmsInstanceId.getInstance(ShareData.sAppContext).deleteToken(appId, "HCM");
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}
}
