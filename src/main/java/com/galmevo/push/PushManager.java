/*
 * Picks one push backend for the device, registers it, and keeps the registration id it yields.
 * registerPush maps the manufacturer to a vendor backend and falls back to JPush when that backend
 * reports failure. Backends later deliver their token asynchronously through setRegId, which
 * persists it in shared preferences, updates registrations held by PushConfigManager, and turns
 * the daemon off only while a vendor token is in use. mPhoneType is the state that ties these
 * together, so registerPush must run before tokens arrive. commNotifyEnterance turns a tapped
 * notification's serial numbers into a Bundle for a running UI or a launch intent.
 */
package com.galmevo.push;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.app.BaseApplication;
import com.galmevo.push.huawei.HuaweiPush;
import com.galmevo.push.jpush.JPush;
import com.galmevo.push.oppo.OPush;
import com.galmevo.push.vivo.VivoPush;
import com.galmevo.push.xiaomi.MiPush;
import com.galmevo.wukit.daemon.DaemonHelper;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class PushManager {
	private static PushManager instance;
	private BasePush mPush;

	/**
	 * One preference key is shared by every backend, so whichever token was stored last wins
	 * regardless of vendor.
	 */
	public static String KEY_PUSH_TOKEN = "ksy_push_token";//厂商token
	public static String KEY_IS_FIRST_RUN = "ksy_is_first_run";//第一次运行

	/*离线推送序列号*/
	public static String PUSH_DEV_SN = "dev_sn";
	public static String PUSH_DEV_MASTER_SN = "dev_master_sn";

	public static byte TYPE_PHONE_UNKNOW = 0;
	public static byte TYPE_PHONE_HUAWEI = 1;
	public static byte TYPE_PHONE_MI = 2;
	public static byte TYPE_PHONE_OPPO = 3;
	public static byte TYPE_PHONE_VIVO = 4;
	public static byte TYPE_PHONE_JIGUANG = 5;//极光推送
	/**
	 * Set by registerPush; setRegId ignores any token whose type differs from this value.
	 */
	private byte mPhoneType = TYPE_PHONE_UNKNOW;
	private String mRegId;
	private PushConfigManager mPushConfigManager = new PushConfigManager();

	public static PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void setmPpushConfigManager(PushConfigManager mPushConfigManager){
		this.mPushConfigManager = mPushConfigManager;
	}

	public PushConfigManager getmPpushConfigManager(){
		return mPushConfigManager;
	}

	public byte getmPhoneType(){ return mPhoneType; }

	/*是否是离线推送*/
	public boolean isOfflinePush(){ return mPhoneType != TYPE_PHONE_UNKNOW && mPhoneType != TYPE_PHONE_JIGUANG; }

	public void registerPush() {

		mPhoneType = getPhoneType();
		if(mPhoneType == TYPE_PHONE_MI){
			mPush = new MiPush();
		}else if(mPhoneType == TYPE_PHONE_HUAWEI){
			mPush = new HuaweiPush();
		}else if(mPhoneType == TYPE_PHONE_OPPO){
			mPush = new OPush();
		}else if(mPhoneType == TYPE_PHONE_VIVO){
			mPush = new VivoPush();
		}

		// Stays false when no vendor backend was created, for example when getPhoneType chose
		// JPush, which sends control into the fallback below.
		boolean flag = false;
		if(mPush != null) {
			flag = mPush.registerPush();
		}

		/*厂商push失败则走极光推送*/
		if(!flag){
			// The type must switch before JPush registers so that its token callback passes the
			// type check in setRegId.
			mPhoneType = TYPE_PHONE_JIGUANG;
			mPush = new JPush();
			flag = mPush.registerPush();
			// Replays the token stored earlier so mRegId is set before the JPush callback arrives;
			// it is applied only when registration reported success.
			String jiguangToken = StoreManager.getInstance().getDefaultSharedPrfInterface().take(
					PushManager.KEY_PUSH_TOKEN,"");
			Log.Tools.e("Push      Jiguang get from phone token is : " + jiguangToken);

			if (!SysUtils.Text.isEmpty(jiguangToken) && flag) {
				PushManager.getInstance().setRegId(jiguangToken, TYPE_PHONE_JIGUANG);
			}
		}else{
			// Vendor push is active, so JPush is stopped unless it already is, leaving one
			// delivery channel.
			if(!JPush.isStopPush()) {
				JPush jPush = new JPush();
				jPush.unRegisterPush();
			}
		}

		Log.Tools.d("Push      getPushType   type=" + mPhoneType);
	}

	/*获取设备类型*/
	private byte getPhoneType(){
		// Any manufacturer not matched below keeps this default, so an unlisted device yields 5.
		byte type = TYPE_PHONE_JIGUANG;

		if(Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")){
			type = TYPE_PHONE_MI;
		}else if(Build.MANUFACTURER.equalsIgnoreCase("huawei")){
			type = TYPE_PHONE_HUAWEI;
		}else if(Build.MANUFACTURER.equalsIgnoreCase("vivo")){
			type = TYPE_PHONE_VIVO;
		}else if(Build.MANUFACTURER.equalsIgnoreCase("OPPO")){
			type = TYPE_PHONE_OPPO;
		}

		Log.Tools.d("getPhoneType   type=" + type);
		return type;
	}

	public void setRegId(String regId, int type){
		// Drops tokens from a backend that is not the active one, for example a Huawei token while
		// mPhoneType is 5.
		if(type != PushManager.getInstance().getmPhoneType()){ return; }

		mRegId = regId;

		String token = StoreManager.getInstance().getDefaultSharedPrfInterface().take(
				PushManager.KEY_PUSH_TOKEN, "");

		// Persists only a non-empty token that differs from the stored one.
		if(!SysUtils.Text.isEmpty(regId) && !regId.equals(token)){
			StoreManager.getInstance().getDefaultSharedPrfInterface().save(PushManager.KEY_PUSH_TOKEN, regId);
		}
		/*首次打开该app, 去除不存在的手机中的注册任务*/
		boolean isFirstRun = StoreManager.getInstance().getDefaultSharedPrfInterface().take(
				PushManager.KEY_IS_FIRST_RUN, true);
		// On first run the new id goes to delAllRegisterByToken, then the flag is saved as false
		// so this branch runs only until then.
		if(isFirstRun){
			mPushConfigManager.delAllRegisterByToken(mRegId);
			StoreManager.getInstance().getDefaultSharedPrfInterface().save(PushManager.KEY_IS_FIRST_RUN, false);
		}else {
			/*token初次获取或者与上次token相同情况，刷新sn有效标志*/
			if (!SysUtils.Text.isEmpty(token) && !regId.equals(token)) {
				mPushConfigManager.delAllRegisterByToken(mRegId);
			} else {
				mPushConfigManager.initDBInvalidSn();
			}
		}

		/*厂商离线推送有效时关闭daemon, 否则开启*/
		if(isOfflinePush() && SysUtils.Text.isNotEmpty(regId)){
			DaemonHelper.setAllowDaemon(false);
			Log.Tools.d("valid offline push, close daemon service !!");
		}else{
			DaemonHelper.setAllowDaemon(true);
			DaemonHelper.startDaemonDelayTask();
			Log.Tools.d("invalid offline push, open daemon service !!");
		}
	}

	public String getRegId(){
		return mRegId;
	}

	/*启动app*/
	public void commNotifyEnterance(String sn, String masterSn, int type) {
		try {
			// Long.valueOf throws NumberFormatException on a non-numeric or null serial; the catch
			// below logs it and nothing opens.
			long s = Long.valueOf(sn);
			long m= Long.valueOf(masterSn);
			Bundle bundle = new Bundle();
			bundle.putLong(PUSH_DEV_SN, s);
			bundle.putLong(PUSH_DEV_MASTER_SN, m);

			// A running UI receives the bundle directly; when sPushInterface is null the tap has
			// no effect.
			if(isAppRunning()){
				if(UiShareData.sPushInterface != null) {
					UiShareData.sPushInterface.shortcutEnterance(bundle);
				}
			}else {
				Intent intent = BaseApplication.getGlobalContext().getPackageManager().getLaunchIntentForPackage(
						BaseApplication.getGlobalContext().getPackageName());
				// The bundle travels under this extra key for the launched activity to read.
				intent.putExtra("ba.k.push", bundle);
				// Only JPush and unknown types add the new-task flag and launcher category; vendor
				// types start the intent as the package manager returned it.
				if(type == TYPE_PHONE_UNKNOW || type == TYPE_PHONE_JIGUANG){
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
				}
				BaseApplication.getGlobalContext().startActivity(intent);
			}
		} catch (Exception e) {
			Log.Tools.e("PushLauncherHelper     getSn failed:" + e.getMessage());
		}
	}

	public boolean isAppRunning() {
		ActivityManager activityManager = ActivityManager.getInstance();
		if (activityManager != null) {
			// One or more activities tracked by ActivityManager counts as the UI being up.
			if (activityManager.getAllActivity().size() > 0) {
				return true;
			}
		}
		return false;
	}

	public void unRegisterPush(){
		// Does nothing before registerPush has created a backend.
		if(mPush != null){
			mPush.unRegisterPush();
		}
	}

}
