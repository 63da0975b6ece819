/*
 * Registers this device with the heytap mcssdk push service and hands the token it returns to the
 * app's PushManager. registerPush reads the key and secret from manifest meta-data and caches them
 * in fields so later calls skip the lookup. It then passes them with mPushCallback to the library.
 * Its boolean only says whether registration was started, since the token arrives later in
 * onRegister.
 */
package com.galmevo.push.oppo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galmevo.base.app.BaseApplication;
import com.galmevo.push.BasePush;
import com.galmevo.push.PushManager;
import com.galmevo.wukit.tools.Log;
import com.heytap.mcssdk.callback.PushAdapter;
import com.heytap.mcssdk.callback.PushCallback;

public class OPush extends BasePush {

	private static final String OPPO_APP_KEY = "com.oppo.push.api_key";
	private static final String OPPO_APP_SCECRET = "com.oppo.push.app_scecret";
	/** oppo app key */
	private String appKey;
	/** oppo 客户端密钥 */
	private String appScecret;
	@Override
	public boolean registerPush() {
		Context context = BaseApplication.getGlobalContext();
		// Devices the library reports as unsupported are never registered, and the method returns
		// false.
		if (com.heytap.mcssdk.PushManager.isSupportPush(context)) {
			try {
				// Meta-data is read again only while either value is still empty.
				if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appScecret)) {
					ApplicationInfo appInfo = context.getPackageManager()
							.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					appKey = appInfo.metaData.getString(OPPO_APP_KEY);
					appScecret = appInfo.metaData.getString(OPPO_APP_SCECRET);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			// the secret value itself is never logged
			Log.Tools.d("OPPO Push appScecret=" + (TextUtils.isEmpty(appScecret) ? "" : "***"));
			Log.Tools.d("OPPO Push appKey=" + appKey);
			// A missing meta-data entry makes Bundle.getString return null, so nothing is
			// registered.
			if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appScecret)) {
				return false;
			}
			com.heytap.mcssdk.PushManager.getInstance().register(context, appKey, appScecret, mPushCallback);
			return true;

		} else {
			Log.Tools.e("not support oppo push");
			return false;
		}
	}

	@Override
	public void unRegisterPush() {
		com.heytap.mcssdk.PushManager.getInstance().unRegister();
	}

	private PushCallback mPushCallback = new PushAdapter() {
		@Override
		public void onRegister(int i, String s) {
			// Code 0 means success and s is the token; any other code is only logged.
			if (i == 0) {
				Log.Tools.d("注册成功OPPO Push get token: : " + s);
				PushManager.getInstance().setRegId(s, PushManager.TYPE_PHONE_OPPO);
			} else {
				Log.Tools.e("注册失败OPPO Push  code=" + i + ",msg=" + s);
			}
		}
	};
}
