/*
 * Represents a door magnet sub-device. Most of its state is read from one DoorMagnetInfo snapshot,
 * and its getters return null, false or defaults when that snapshot or its parts are absent. The
 * guard (arm/disarm) state is trusted only when the door magnet status reports itself valid. Swipe
 * actions, device attributes and speech commands all end in ctrlGuardState, which sends one
 * comm-control command through JNI and maps the native result with KitRs.clibRsMap. It also
 * supplies lazily cached history-record helpers, alarm and push notification messages built from
 * the same info, and scene JSON that carries the guard state.
 */
package com.galmevo.mcbdoormagnet.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.data.ClibMcbAlarmInfo;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.alarm.impl.AlarmNotifyInterface;
import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.mcbdoormagnet.R;
import com.galmevo.mcbdoormagnet.data.ClibAutoGuard;
import com.galmevo.mcbdoormagnet.data.ClibDoorMagnet;
import com.galmevo.mcbdoormagnet.data.DoorMagnetInfo;
import com.galmevo.mcbdoormagnet.impl.DoorMagnetDev60SettingImpl;
import com.galmevo.mcbdoormagnet.impl.DoorMagnetHisRecdParser;
import com.galmevo.mcbdoormagnet.ui.DoorMagnetShortFragment;
import com.galmevo.mcbdoormagnet.ui.DoorMagnetTabFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.JniUtil;

public class DoorMagnetSlave extends MacbeeSlave
		implements HistoryRecordDev<ClibMcbHisRecdItem>,
		SceneDev,
		CommAlarmNotifyInterface,
		AlarmNotifyInterface,
		IDoorMagnetCtrl,
		WuSpeechController,
		CommPushNotifyInterface {
	/**
	 * Command byte that ctrlGuardState passes to jniMacbeeSlaveCommCtrl; the argument after it
	 * selects arm (1) or disarm (0).
	 */
	private static final byte CMD_CTRL_GUARD = (byte) 0x02;


	private DefaultDevSettingImpl mDevSettingImpl;
	private IHisRecdParser<ClibMcbHisRecdItem> mHisRecdParser;
	private IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI;
	/**
	 * Source for nearly every getter below; it may be null, which is why each access checks it.
	 */
	private DoorMagnetInfo mInfo;

	public DoorMagnetSlave(DoorMagnetInfo info) {
		super(info);

		mDevSettingImpl = null;
		mHisRecdParser = null;
		mHisRecdUI = null;
		
		mInfo = info;
	}

	@Override
	public int getIconRid() {
		return R.drawable.drmg_dev_icon_door_magnet;
	}

	@Override
	public int getNameRid() {
		return R.string.drmg_device_name;
	}

	@Override
	public ClibMcbCommInfo getCommMcbInfo() {
		return mInfo != null ? mInfo.mCommonInfo : null;
	}

	@Override
	public ClibDevDigest getDigest() {
		return mInfo != null ? mInfo.mDigest : null;
	}

	public ClibMcbAlarmInfo getAlarmInfo() {
		return mInfo != null ? mInfo.mAlarmInfo : null;
	}

	public ClibMcbCommAlarmInfo getCommAlarmInfo() {
		return mInfo != null ? mInfo.mCommAlarmInfo : null;
	}

	@Override
	public EnhBitSet getSwipeActions() {
		// While online, offers only the opposite of the current guard state: 7 when armed and 6
		// when disarmed, matching doSwipeAction's disarm and arm cases. Action 17 is always added.
		EnhBitSet actions = new EnhBitSet();
		if(isOnline()) {
			if(isGuardState()) {
				actions.set(7);
			} else {
				actions.set(6);
			}
		}
		actions.set(17);
		return actions;
	}

	@Override
	public int getMajorColorRid() {
		// A result of 0 from getCommDevStatusRes means there is no special status colour, so
		// comm_main is used.
		int rid = getCommDevStatusRes(true);
		return rid != 0 ? rid : R.color.comm_main;
	}

	@Override
	public SpannableStringBuilder getMajorDesc(Context context) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// A non-zero common status string takes precedence; otherwise the text shows the armed or
		// disarmed label.
		int rid = getCommDevStatusRes(false);
		if(rid != 0) {
			ssb.append(ThemeManager.getString(rid));
		} else {
			if(isGuardState()) {
				ssb.append(ThemeManager.getString(R.string.bsvw_swipe_menu_defence));
			} else {
				ssb.append(ThemeManager.getString(R.string.bsvw_swipe_menu_offence));
			}
		}
		// Colours the whole text with the colour that getMajorColorRid chooses.
		ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())), 0, ssb.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	@Override
	public int getMasterHandle() {
		// Returns 0 when the info or its common part is missing.
		return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.getMasterHandle() : 0;
	}

	@NonNull
	@Override
	public McbSlaveType getSlaveType() {
		return McbSlaveType.DOOR_MAGNET;
	}

	@Override
	public int getIconRidInGwPage() {
		return R.drawable.drmg_dev_icon_in_gw;
	}

	@Override
	public boolean gotoControlPage(Context context, boolean checkRight) {
		// Opens the tab page and records analytics only when checkRight is true; otherwise it
		// returns false and does nothing.
		if(checkRight) {
			UserAnalysisAgent.Dev.mcbDoorMagnet(context);
			DoorMagnetTabFragment.showThisPage(context, getHandle(), false);
			return true;
		}
		return false;
	}

	@Override
	public boolean isSupportHisRecd() {
		return true;
	}

	@Override
	public boolean isSupportScene() {
		return true;
	}

	@Override
	public DefaultDevSettingImpl getDevSettingInterface() {
		// Created once and reused. The handle is set again on every call so that it tracks the
		// current getHandle().
		if(mDevSettingImpl == null) {
			mDevSettingImpl = new DoorMagnetDev60SettingImpl();
		}
		mDevSettingImpl.setHandle(getHandle());
		return mDevSettingImpl;
	}

	@Override
	public int doSwipeAction(@NonNull BaseFragment fragment, int action) {
		switch (action) {
			case 6:
				return ctrlGuardState(true);
			case 7:
				return ctrlGuardState(false);
			default:
				return super.doSwipeAction(fragment, action);
		}
	}

	@Override
	public String branchId() {
		// Unbound devices report the generic unbound-slave branch instead of the door magnet
		// branch.
		if(isUnBound()) {
			return "branch.MacbeeUnbindSlave";
		} else {
			return "branch.DoorMagnetSlave";
		}
	}

	@NonNull
	@Override
	public DevRanks getDevRank() {
		return DevRanks.SMART_MAGNET;
	}

	@Override
	public int getSmallIconRid() {
		return R.drawable.drmg_colorful_dev_icon;
	}

	@NonNull
	@Override
	public CharSequence getShortDesc() {
		// A device status string from getShortDevStatusRes wins; only when it is 0 does the guard
		// label apply.
		int rid = getShortDevStatusRes(false);
		if(rid == 0) {
			if(isGuardState()) {
				rid = R.string.bsvw_swipe_menu_defence;
			} else {
				rid = R.string.bsvw_swipe_menu_offence;
			}
		}
		return ThemeManager.getString(rid);
	}

	@Override
	public boolean showControlPage(BaseFragment fragment, boolean checkRight) {
		// The short control fragment opens only when the door magnet status is valid; otherwise
		// the superclass decides.
		if(isClibDoorMagnetOK()) {
			CmpgDevShortFragment.showThisPage(fragment, getHandle(), DoorMagnetShortFragment.class);
			return true;
		} else {
			return super.showControlPage(fragment, checkRight);
		}
	}

	public byte getBattery() {
		// Returns 101 when no door magnet status is held.
		return mInfo != null && mInfo.mDoorMagnet != null ? mInfo.mDoorMagnet.mBattery : 101;
	}

	public boolean isGuardState() {
		// An invalid or missing status reads as not armed.
		return isClibDoorMagnetOK() ? mInfo.mDoorMagnet.isGuard() : false;
	}

	public boolean isDoorOpen() {
		return isClibDoorMagnetOK() ? mInfo.mDoorMagnet.isDoorOpen() : false;
	}

	/**
	 * Requires the info, the door magnet object and that object's own validity flag.
	 */
	private boolean isClibDoorMagnetOK() {
		return mInfo != null && mInfo.mDoorMagnet != null && mInfo.mDoorMagnet.isStatValid();
	}

	public ClibAutoGuard getAutoGuardOn() {
		return mInfo != null ? mInfo.mAutoGuardOn : null;
	}
	
	public ClibAutoGuard getAutoGuardOff() {
		return mInfo != null ? mInfo.mAutoGuardOff : null;
	}

	public ClibDoorMagnet getDoorMagnet() {
		return mInfo != null ? mInfo.mDoorMagnet : null;
	}

	@Override
	public Class<ClibMcbHisRecdItem> getHisItemClass() {
		return ClibMcbHisRecdItem.class;
	}

	@Override
	public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
		// Looks in this instance's cache first, then in the agent by handle, and only then creates
		// a new parser. The new parser is saved to the agent so later lookups with the same handle
		// share it.
		if(mHisRecdParser == null) {
			mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
			if(mHisRecdParser == null) {
				mHisRecdParser = new DoorMagnetHisRecdParser();
				HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
			}
		}
		return mHisRecdParser;
	}

	@Override
	public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
		if(mHisRecdUI == null) {
			// Built once; the two capability flags come from mInfo at that moment and default to
			// false when mInfo is null.
			mHisRecdUI = HistoryRecordModule.createNormalHisRecdUIImpl(getHandle(),
					mInfo != null && mInfo.isSupportMacbeeV2(),
					mInfo != null && mInfo.isSupportHisIndex(),
					HisRecdDataType.MCB_DOOR);
		}
		return mHisRecdUI;
	}

	@Override
	public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem data) {
		DoorMagnetTabFragment.showThisPage(context, getHandle(), true);
		return true;
	}

	@Override
	public int hasAlarm() {
		// Level 2 is reported when UiUtils treats the battery as low or the magnet sets its
		// battery-warning flag; otherwise the level is 0.
		int alarm = 0;
		final ClibDoorMagnet magnet = getDoorMagnet();
		if (checkDataValid() && magnet != null) {
			if (UiUtils.Dev.isLowPowerAlarm(magnet.getBattery()) || magnet.isBatteryWarn()) {
				alarm = 2;
			}
		}

		return alarm;
	}

	@Nullable
	@Override
	public String parseAlarm(int level) {
		// Uses the same condition as hasAlarm and ignores level, so any level gives the power
		// alarm text while the battery condition holds.
		final ClibDoorMagnet magnet = getDoorMagnet();
		if (checkDataValid() && magnet != null) {
			if (UiUtils.Dev.isLowPowerAlarm(magnet.getBattery()) || magnet.isBatteryWarn()) {
				return ThemeManager.getString(R.string.bsvw_comm_alarm_power);
			}
		}

		return null;
	}

	@Override
	public NotificationMessage getAlarmNotifyMessage() {
		// The message is null when mInfo is null, but a notification is still built with the tab
		// page as its target.
		String alarmString = mInfo != null ? ClibAlarm.getAlarmString(UiUtils.Dev.getDevShowName(this), mInfo.mAlarmInfo) : null;

		NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
		builder.setMsg(alarmString)
				.setGotoPage(DoorMagnetTabFragment.class);
		return builder.create();
	}

	@Override
	public NotificationMessage getCommAlarmNotifyMessage() {
		String alarmString = mInfo != null ? ClibAlarm.getCommAlarmString(UiUtils.Dev.getDevShowName(this), mInfo.mCommAlarmInfo) : null;

		NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
		builder.setMsg(alarmString)
				.setGotoPage(DoorMagnetTabFragment.class);
		return builder.create();
	}

	@Nullable
	@Override
	public PushMessage getCommPushNotifyMessage() {
		final PushMessage.Builder builder = new PushMessage.Builder(this);
		// 跳转到详情页面
		builder.setHandle(getHandle()).setGotoPage(DoorMagnetTabFragment.class);
		return builder.create();
	}

	@Nullable
	@Override
	public int[] getSupportAlarmType() {
		// Alarm types accepted for this device. parseAlarmType hands each one to ClibAlarm and
		// ignores data.
		return new int[]{8, 10, 11, 12};
	}

	@Nullable
	@Override
	public String parseAlarmType(int alarmType, Object data) {
		return ClibAlarm.parseCommAlarmType(alarmType);
	}

	@Override
	public SceneDevJson getSceneData() {
		// No scene data can be built without a master, because the serial number pair needs the
		// master's serial.
		final Master master = getMaster();
		if (master == null) {
			return null;
		}

		// The "garrison" config receives 1 when armed and 0 otherwise, through
		// mapGuardStateToJson.
		final SceneDevJson sceneDev = new SceneDevJson();
		sceneDev.setDeviceName("magnetometer");
		sceneDev.setSn(master.getSn(), getSn());

		// 参数配置
		sceneDev.setConfigs(SceneDevJson.buildConfig("garrison", mapGuardStateToJson(isGuardState())));
		return sceneDev;
	}

	@Override
	public void speechControl(@NonNull SpeechData data) {
		// 执行布防撤防操作
		if (data.hasAction(ActionType.ACTION_SECURITY)) {
			// The speech power flag is used as the arm request, and the mapped result is recorded
			// against this device.
			final int rs = ctrlGuardState(data.getPower());
			data.addResult(this, ActionType.ACTION_SECURITY, rs);
		}
	}

	@NonNull
	@Override
	public ExecutorType getSpeechExecutorType() {
		return ExecutorType.EXE_MAGNET;
	}

	@Override
	public int getDevAttr() {
		// Attribute 4 means armed and 8 means disarmed. ctrlDevAttr maps the same two codes back
		// to arm and disarm.
		return isGuardState() ? 4 : 8;
	}

	@Override
	public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
		// Any other attribute leaves the switch and returns -2 without sending anything.
		switch (attr) {
			case 4:
				return ctrlGuardState(true);

			case 8:
				return ctrlGuardState(false);

			default:
				break;
		}

		return -2;
	}

	// ============ IDoorMagnetCtrl ============

	@Override
	public int ctrlGuardState(boolean isGuard) {
		// Every arm/disarm path ends here. It sends CMD_CTRL_GUARD with value 1 to arm or 0 to
		// disarm, after two leading zero bytes, and KitRs.clibRsMap converts the native return
		// code.
		return KitRs.clibRsMap(MacbeeSlave.jniMacbeeSlaveCommCtrl(getHandle(), (byte) 0x00, (byte) 0x00, CMD_CTRL_GUARD, isGuard ? (byte) 0x01 : (byte) 0x00));
	}


	public int ctrlAutoGuard(ClibAutoGuard autoGuard) {
		// The JNI call receives the class name in JniUtil's format together with the object to
		// send.
		return KitRs.clibRsMap(jniCtrlAutoGuard(getHandle(), JniUtil.toJniClassName(ClibAutoGuard.class), autoGuard));
	}

	/**
	 * Implemented in native code; its raw int result is mapped by the caller.
	 */
	private static native int jniCtrlAutoGuard(int handle, String szClass, ClibAutoGuard autoGuard);

	private int mapGuardStateToJson(boolean guardState) {
		// Converts the guard state into the numeric form used by the scene config.
		return guardState ? 0x01 : 0x00;
	}
}
