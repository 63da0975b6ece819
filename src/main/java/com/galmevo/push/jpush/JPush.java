/*
 * Registers with JPush using an app key and channel read from manifest meta-data, and reports the
 * token through an asynchronous callback into PushManager.setRegId under the JPush type.
 * unRegisterPush stops JPush and releases its token. isStopPush lets PushManager check JPush state
 * without creating an instance.
 */
package com.galmevo.push.jpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;
import cn.jpush.android.ups.UPSUnRegisterCallBack;

import com.galmevo.base.app.BaseApplication;
import com.galmevo.push.BasePush;
import com.galmevo.push.PushManager;
import com.galmevo.wukit.tools.Log;

public class JPush extends BasePush {
	private final static String JPUSH_APP_KEY = "com.jiguang.push.api_key";
	private final static String JPUSH_CHANNEL = "com.jiguang.push.channel";
	/**
	 * Cached after the first read, so later calls on the same instance skip the manifest lookup.
	 */
	private String appKey;
	private String appChannel;

	@Override
	public boolean registerPush() {
		Log.Tools.d("Push      registerPush    jiguang");

		Context mContext = BaseApplication.getGlobalContext();
		try {
			if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appChannel)) {
				PackageManager pm = mContext.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);
				appKey = appInfo.metaData.getString(JPUSH_APP_KEY);
				appChannel = appInfo.metaData.getString(JPUSH_CHANNEL);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A failed package lookup reports registration failure to the caller.
			return false;
		}
		Log.Tools.d("jigung Push" + " appKey=" + appKey);
		Log.Tools.d("jigung Push" + " appChannel=" + appChannel);

		// Registration cannot start without an app key, so false is returned; a missing channel
		// only falls back to "channel_1".
		if (TextUtils.isEmpty(appKey)) {
			return false;
		}

		/*初始化接口*/
		JPushInterface.setDebugMode(false);   // 设置为true时，SDK日志会打印到logcat, 并且能过滤出相关TAG为JPush
		if (!TextUtils.isEmpty(appChannel)) {
			JPushInterface.setChannel(mContext, appChannel);
		} else {
			JPushInterface.setChannel(mContext, "channel_1");
		}

		// The token arrives later on this callback; registerPush has already returned true by
		// then.
		JPushUPSManager.registerToken(mContext, appKey, null, null, new UPSRegisterCallBack() {
			@Override
			public void onResult(TokenResult tokenResult) {
				String registerToken = tokenResult.getToken();
				Log.Tools.e("Push      Jiguang token is : " + registerToken);
				PushManager.getInstance().setRegId(registerToken, PushManager.TYPE_PHONE_JIGUANG);
			}
		});

		return true;
	}


	@Override
	public void unRegisterPush() {
		Log.Tools.d("Push      jiguang    unRegisterPush");
		JPushInterface.stopPush(BaseApplication.getGlobalContext());
		JPushUPSManager.unRegisterToken(BaseApplication.getGlobalContext(), new UPSUnRegisterCallBack() {
			@Override
			public void onResult(TokenResult tokenResult) {
			}
		});
	}

	/**
	 * Static so PushManager can check whether JPush is already stopped before creating an instance
	 * just to stop it.
	 */
	public static boolean isStopPush(){
		boolean isStop = JPushInterface.isPushStopped(BaseApplication.getGlobalContext());
		Log.Tools.d("Push      jiguang    isStop = " + isStop);
		return isStop;
	}
}
