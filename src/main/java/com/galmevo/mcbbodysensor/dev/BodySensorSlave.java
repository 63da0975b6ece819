/*
 * Adapts a body-sensor slave on a gateway to the app's device list, short page, alarm, push, scene
 * and speech interfaces. Reads go through the BodySensorInfo snapshot in mInfo and fall back to
 * false, 0 or null when that snapshot or the needed part of it is absent. Swipe actions, attribute
 * controls and speech commands all end in setGuard, which, like setIntervalTime, sends a typed
 * control through jniMacbeeSlaveCommCtrl and maps the result with KitRs.clibRsMap. The guard state
 * also drives the description text, the scene config and the attribute code.
 */
package com.galmevo.mcbbodysensor.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbodysensor.R;
import com.galmevo.mcbbodysensor.data.BodySensorInfo;
import com.galmevo.mcbbodysensor.dev.impl.BdsrCtrlInterface;
import com.galmevo.mcbbodysensor.impl.BodySensor60SettingImpl;
import com.galmevo.mcbbodysensor.ui.BodySensorShortFragment;
import com.galmevo.mcbbodysensor.ui.InductionTabFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

public class BodySensorSlave extends MacbeeSlave implements CommAlarmNotifyInterface ,
        CommPushNotifyInterface, BdsrCtrlInterface, WuSpeechController, SceneDev {
    /**
     * Set by the constructor; the null checks in the getters allow a null info.
     */
    protected BodySensorInfo mInfo;
    private DefaultDevSettingImpl mDevSetting;

    /**
     * Control-type codes sent as the fourth argument to jniMacbeeSlaveCommCtrl, so guard toggles
     * and the alarm interval share that one native call.
     */
    private final static byte TYPE_CTRL_GUARD = 1;
    private final static byte TYPE_CTRL_FREQ = 2;

    public BodySensorSlave(BodySensorInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public String branchId() {
        // An unbound slave reports the generic unbound branch instead of the body-sensor one, so
        // the branch depends on the binding state at call time.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return "branch.BodySensorSlave";
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 as the master handle when either the info or its common part is missing.
        if (mInfo != null && mInfo.mCommonInfo != null) {
            return mInfo.mCommonInfo.mMasterHandle;
        }
        return 0;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.BODY_SENSOR;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.bdsr_dev_ic_in_gw;
    }

    /**
     * Guard state, battery and detected count all gate on this check, so all three read as off or
     * zero until the sensor part of the info is present.
     */
    public boolean isClibHumanSensorOk() {
        return mInfo != null && mInfo.mSensor != null;
    }

    public BodySensorInfo getBodySensorInfo() {
        return mInfo;
    }

    public boolean getGuardState() {
        if (isClibHumanSensorOk()) {
            return mInfo.mSensor.mGuardEnable;
        }
        return false;
    }

    public boolean isSupportBattery() {
        return true;
    }

    public byte getBatteryValue() {
        if (isClibHumanSensorOk()) {
            return mInfo.mSensor.mBattary;
        }
        return 0;
    }

    public int getDetectedCount() {
        if (isClibHumanSensorOk()) {
            return mInfo.mSensor.mDetectedCount;
        }
        return 0;
    }

    public int getAlarmIntervalTime() {
        // The alarm time is a separate part of the info, so it is checked on its own rather than
        // through isClibHumanSensorOk.
        if (mInfo != null && mInfo.mAlarmTime != null) {
            return mInfo.mAlarmTime.mTimeInterval;
        }
        return 0;
    }

    @Override
    public int setGuard(boolean guard) {
        // The guard flag is sent as a single byte, 1 for on and 0 for off.
        return KitRs.clibRsMap(jniMacbeeSlaveCommCtrl(getHandle()
                , (byte) 0, (byte) 0, TYPE_CTRL_GUARD, (byte) (guard ? 1 : 0)));
    }

    public int setIntervalTime(int time) {
        // The time is sent in units of five by integer division: 30 becomes 6, and 34 also becomes
        // 6. The quotient is cast to a signed byte, so only times up to 639 map onto 0..127.
        return KitRs.clibRsMap(jniMacbeeSlaveCommCtrl(getHandle()
                , (byte) 0, (byte) 0, TYPE_CTRL_FREQ, (byte) (time / 5)));
    }

    // *********************************************************************************************
    // GENERAL DEVICE ITEM

    @Override
    public EnhBitSet getSwipeActions() {
        // A fresh set is built on each call, with only bit 17 set.
        EnhBitSet actions = new EnhBitSet();
        actions.set(17);
        return actions;
    }

    @Override
    public int getIconRid() {
        return R.drawable.bdsr_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.bdsr_dev_name;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // A nonzero status resource takes precedence; otherwise the text shows the guard on or off
        // string. The whole text is then coloured by getMajorColorRid, which uses the same status
        // lookup with true.
        int resId = getCommDevStatusRes(false);
        if (resId != 0) {
            desc.append(ThemeManager.getString(resId));
        } else {
            resId = getGuardState() ?
                    R.string.bsvw_swipe_menu_defence : R.string.bsvw_swipe_menu_offence;
            desc.append(ThemeManager.getString(resId));
        }
        desc.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid()))
                , 0, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return desc;
    }

    @Override
    public int getMajorColorRid() {
        int ridDevFlag = getCommDevStatusRes(true);
        // Falls back to comm_main when the status lookup returns 0.
        return ridDevFlag != 0 ? ridDevFlag : R.color.comm_main;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean forTouch) {
        // Opens the tab page only for touch input; the method returns false in both cases.
        if (forTouch) {
            UserAnalysisAgent.Dev.mcbBodySensor(context);
            InductionTabFragment.showThisPage(context, getHandle(), false);
        }
        return false;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.SENSOR_BODY;
    }

    // *********************************************************************************************
    // SHORTPAGE DEVICE ITEM

    @Override
    public int getSmallIconRid() {
        return R.drawable.bdsr_colorful_dev_icon;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // Uses the same precedence as getMajorDesc, but with the short status lookup and no colour
        // span.
        int resId = getShortDevStatusRes(false);
        if (resId == 0) {
            resId = getGuardState() ?
                    R.string.bsvw_swipe_menu_defence : R.string.bsvw_swipe_menu_offence;
        }
        return ThemeManager.getString(resId);
    }

    // *********************************************************************************************

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Created once and reused, but the handle is set again on every call so the setting object
        // follows the current handle.
        if (mDevSetting == null) {
            mDevSetting = new BodySensor60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    // *********************************************************************************************
    // BEGIN - CommAlarmNotifyInterface

    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        // 告警通知弹窗消息
        String msg = null;
        // With no info the message stays null, yet a notification is still built that leads to the
        // tab page.
        if (mInfo != null) {
            msg = ClibAlarm.getCommAlarmString(UiUtils.Dev.getDevShowName(this), mInfo.mCommAlarmInfo);
        }

        // 这里需要创建一个直接跳转到内部的配置界面即可
        NotificationMessage.Builder bd = new NotificationMessage.Builder(this);
        bd.setMsg(msg).setGotoPage(InductionTabFragment.class);
        return bd.create();
    }

    // END - CommAlarmNotifyInterface
    // *********************************************************************************************

    // *********************************************************************************************
    // BEGIN - CommPushNotifyInterface

    @Nullable
    @Override
    public PushMessage getCommPushNotifyMessage() {
        // 通用推送专用的消息通知对象
        PushMessage.Builder bd = new PushMessage.Builder(this);
        // The push message carries this device's handle and the same tab page target as the alarm
        // notification.
        bd.setHandle(getHandle())
                .setGotoPage(InductionTabFragment.class);
        return bd.create();
    }
    // END - CommPushNotifyInterface
    // *********************************************************************************************

    // *********************************************************************************************
    // BEGIN - alarm parsing
    @Override
    public int hasAlarm() {
        // Returns 2 only when the data is valid and the battery value counts as low power;
        // otherwise it returns 0.
        boolean lowPower = checkDataValid() && UiUtils.Dev.isLowPowerAlarm(getBatteryValue());
        return lowPower ? 2 : 0;
    }

    @Nullable
    @Override
    public String parseAlarm(int level) {
        // 低电量告警
        if (checkDataValid() && UiUtils.Dev.isLowPowerAlarm(getBatteryValue())) {
            return ThemeManager.getString(R.string.bsvw_comm_alarm_power);
        }

        return null;
    }

    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        // Declares alarm types 10 and 14 as supported. parseAlarmType hands any type to
        // ClibAlarm.parseCommAlarmType without checking it against this list.
        return new int[] { 10, 14 };
    }

    @Nullable
    @Override
    public String parseAlarmType(int alarmType, Object extra) {
        return ClibAlarm.parseCommAlarmType(alarmType);
    }
    // END - alarm parsing
    // *********************************************************************************************

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int action) {
        // Swipe action 6 arms the guard and 7 disarms it; any other action goes to the superclass.
        switch (action) {
            case 6:
                return setGuard(true);

            case 7:
                return setGuard(false);

            default:
                break;
        }

        return super.doSwipeAction(fragment, action);
    }

    @Override
    public SceneDevJson getSceneData() {
        // Without a master gateway no scene data is built, because the serial pair needs the
        // gateway serial alongside this slave's own.
        McbGwDev gw = getMaster();
        if (gw == null) return null;

        SceneDevJson sceneDev = new SceneDevJson();
        sceneDev.setDeviceName("body sensor");
        sceneDev.setSn(gw.getSn(), getSn());
        // The garrison config carries 1 when guarded and 0 otherwise, through mapGuardStateToJson.
        sceneDev.setConfigs(SceneDevJson.buildConfig("garrison",
                mapGuardStateToJson(getGuardState())));
        return sceneDev;
    }

    @Override
    public boolean isSupportScene() {
        return true;
    }

    private int mapGuardStateToJson(boolean guardState) {
        return guardState ? 1 : 0;
    }

    // *********************************************************************************************
    // BEGIN - BdsrCtrlInterface
    @Override
    public int getDevAttr() {
        // These codes line up with ctrlDevAttr: 4 means guarded and 8 unguarded, so passing the
        // result back re-applies the current state.
        return getGuardState() ? 4 : 8;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        // Only attr decides the action, and value is not read. Unknown attributes return -2
        // without sending anything.
        switch (attr) {
            case 4:
                return setGuard(true);

            case 8:
                return setGuard(false);

            default:
                break;
        }

        return -2;
    }
    // END - BdsrCtrlInterface
    // *********************************************************************************************

    // *********************************************************************************************
    // BEGIN - WuSpeechController

    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_BODYSENSOR;
    }

    @Override
    public void speechControl(@NonNull SpeechData data) {
        if (data.hasAction(ActionType.ACTION_SECURITY)) {
            // The speech power flag maps straight to the guard state, and the mapped result code
            // is recorded on the speech data for this device.
            int rsCode = setGuard(data.getPower());
            data.addResult(this, ActionType.ACTION_SECURITY, rsCode);
        }
    }
    // END - WuSpeechController
    // *********************************************************************************************

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean forTouch) {
        // With valid data the short page opens and true is returned; otherwise the superclass
        // decides.
        if (checkDataValid()) {
            CmpgDevShortFragment.showThisPage(fragment, getHandle(), BodySensorShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, forTouch);
    }
}
