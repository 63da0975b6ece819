/*
 * Receives HMS token refreshes and forwards each as a Huawei registration id to PushManager, which
 * ignores it unless Huawei is the active backend.
 */
package com.galmevo.push.huawei;

import com.galmevo.push.PushManager;
import com.galmevo.wukit.tools.Log;
import com.huawei.hms.push.HmsMessageService;

public class HuaweiMessageService extends HmsMessageService {

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		Log.Tools.d("Huawei Push   get token:" + token);
		PushManager.getInstance().setRegId(token, PushManager.TYPE_PHONE_HUAWEI);
	}
}
