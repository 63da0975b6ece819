/*
 * Handles messages delivered by the mcssdk PushService. Command messages go straight to the base
 * class. App messages are logged, and if extras are found, their device serial and master serial
 * are passed to PushManager.commNotifyEnterance tagged as OPPO.
 */
package com.galmevo.push.oppo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galmevo.push.PushManager;
import com.galmevo.wukit.tools.Log;
import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;

/**
 * 描述： OPPO 推送通知消息处理
 */
public class OPushMessageService extends PushService {

	@Override
	public void processMessage(Context context, CommandMessage message) {
		super.processMessage(context, message);
	}

	@Override
	public void processMessage(Context context, AppMessage message) {
		super.processMessage(context, message);
		Log.Tools.d("oppo Push     onNotificationMessageClicked is called"
				+ "   message : " + message.toString());
		Bundle bundle = new Intent().getExtras();
		// Without extras there are no serials to pass on, so nothing is opened.
		if (bundle == null) {
			return;
		}
		String devSn = bundle.getString(PushManager.PUSH_DEV_SN);
		String master_sn = bundle.getString(PushManager.PUSH_DEV_MASTER_SN);
		Log.Tools.e("Push      oppo push click notification     dev_sn :"
				+ devSn  + "dev_master_sn : " + master_sn);
		PushManager.getInstance().commNotifyEnterance(devSn, master_sn, PushManager.TYPE_PHONE_OPPO);
	}

}
