/*
 * Adapts a Macbee slave sensor to the app's alarm, history-record, push and settings interfaces by
 * reading the HmSensorInfo snapshot held in mInfo. Getters tolerate a null mInfo or missing
 * sub-records and fall back to false, zero or null, so the UI can query before sensor data
 * arrives. setPauseTime is the one path that writes device state: it calls the native layer first
 * and mirrors the pause into mInfo only when that call succeeds. The history parser, history UI
 * and settings object are created on first request and then reused, and the parser is also stored
 * in HistoryRecordAgent under this device's handle.
 */
package com.galmevo.hmsensor.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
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
import com.galmevo.history.ui.CommHistoryRecordFragment;
import com.galmevo.hmsensor.R;
import com.galmevo.hmsensor.data.CLibHmSensor;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.hmsensor.impl.HmSensor60SettingImpl;
import com.galmevo.hmsensor.impl.HmSensorHisRecdParser;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.data.ClibMcbDetectorAlarmTime;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.system.SysUtils;

public abstract class HmSensorSlave extends MacbeeSlave implements CommAlarmNotifyInterface
        , HistoryRecordDev<ClibMcbHisRecdItem>, IHmSensorCtrl, CommPushNotifyInterface {
    /**
     * Snapshot of sensor state passed in at construction and also handed to the superclass;
     * setPauseTime writes into it so later getters see the new pause state.
     */
    protected HmSensorInfo mInfo;
    protected IHisRecdParser<ClibMcbHisRecdItem> mHisRecdParser;
    protected IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI;
    protected DefaultDevSettingImpl mDevSetting;
    public HmSensorSlave(HmSensorInfo info) {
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
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        return -1;
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 when either mInfo or its common info is missing, so 0 also stands for missing
        // info.
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.mMasterHandle : 0;
    }

    @Override
    public Class<ClibMcbHisRecdItem> getHisItemClass() {
        return ClibMcbHisRecdItem.class;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem item) {
        // Opens the common history page for this device's handle; the item passed in does not
        // choose a position, so every item leads to the same page.
        CommHistoryRecordFragment.showThisPage(context, getHandle());
        return true;
    }

    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        // Built once, and the two feature flags are read only at that moment, so later changes to
        // mInfo's Macbee v2 or history-index support do not rebuild it.
        if (mHisRecdUI == null) {
            boolean isSuppSuper = mInfo != null && mInfo.isSupportMacbeeV2();
            boolean isSupportIndex = mInfo != null && mInfo.isSupportHisIndex();
            mHisRecdUI = HistoryRecordModule.createNormalHisRecdUIImpl(getHandle()
                    , isSuppSuper, isSupportIndex, HisRecdDataType.MCB_DETECT);
        }
        return mHisRecdUI;
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        if (mHisRecdParser == null) {
            // 从缓存中取上次保存的
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            // 缓存中没有，需要自己创建，并存储
            if (mHisRecdParser == null) {
                this.mHisRecdParser = new HmSensorHisRecdParser();
                // Saving under the handle lets any later instance for the same handle take this
                // parser from the agent instead of building another.
                HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
            }
        }
        return mHisRecdParser;
    }

    /*********************************** HmSensorInfo ************************************/
    public boolean isDataValid() {
        // Data counts as valid only once the sensor sub-record exists; the common info alone is
        // not enough.
        return mInfo != null && mInfo.mSensor != null;
    }

    /**
     * 获取报警状态信息
     *
     * @return {@code true} or {@code false}
     */
    public boolean getAlarmState() {
        return (mInfo != null && mInfo.mSensor != null) && mInfo.mSensor.mIsAlarm;
    }

    /**
     * 获取当前设备报警暂停状态
     *
     * @return true暂停报警
     */
    public boolean getAlarmPauseState() {
        return (mInfo != null && mInfo.mSensor != null) && mInfo.mSensor.mIsPauseAlarm;
    }

    /**
     * 获取当前设备报警开始暂停时间戳
     * @return 当前暂停时间戳
     */
    public int getAlarmStartTimeStamp() {
        // Holds the value setPauseTime writes, which is the current UTC time plus the pause
        // length; 0 when no alarm-time record exists.
        return (mInfo != null && mInfo.mAlarmTime != null) ? mInfo.mAlarmTime.mStartTimeStamp : 0;
    }

    /**
     * 获取电池电量
     */
    public byte getBatteryValue() {
        // Raw battery byte; UiUtils.Dev.isLowPowerAlarm decides what counts as low. Callers in
        // this class check data validity before using it, so the 0 fallback does not reach that
        // check.
        return (mInfo != null && mInfo.mSensor != null) ? mInfo.mSensor.mBattery : 0;
    }

    @Override
    public int setAlarmStop() {
        return -1;
    }

    @Override
    public int setPauseTime(int time) {
        // 类型 1：暂停报警时间
        int rslt = KitRs.clibRsMap(jniSetAlarmTime(getHandle(), (byte) 1, time));
        if (rslt != 0 || mInfo == null) {
            return rslt;
        }
        if (mInfo.mAlarmTime == null) {
            // Missing sub-records are created so the pause can be mirrored even before a full
            // sensor report has arrived.
            mInfo.mAlarmTime = new ClibMcbDetectorAlarmTime();
        }
        // Example: time 300 at UTC time 1000 stores 1300 and sets the pause flag; time 0 stores
        // the current time and clears the flag.
        mInfo.mAlarmTime.mStartTimeStamp = SysUtils.Time.getUtcTime() + time;
        if (mInfo.mSensor == null) {
            mInfo.mSensor = new CLibHmSensor();
        }
        mInfo.mSensor.mIsPauseAlarm = time > 0;
        return rslt;
    }

    @Override
    public int hasAlarm() {
        if (!checkDataValid()) {
            return 0;
        }
        // 优先返回 报警信息：3 暂停中，4 报警中，2 低电量
        if (getAlarmState()) {
            // Pause changes the code only while an alarm is active, and low battery is reported
            // only when there is no alarm, so an alarming sensor with a low battery still yields 3
            // or 4.
            return getAlarmPauseState() ? 3 : 4;
        }
        if (UiUtils.Dev.isLowPowerAlarm(getBatteryValue())) {
            return 2;
        }
        return 0;
    }

    @Nullable
    @Override
    public String parseAlarm(int maxNum) {
        if (!checkDataValid()) {
            return null;
        }
        // Each active condition adds one line. With both alarm and low battery, maxNum 2 gives two
        // lines, maxNum 1 gives the generic multi-alarm text, and no condition gives null.
        StringBuilder alarms = new StringBuilder();
        int count = 0;
        if (getAlarmState()) {
            alarms.append(ThemeManager.getString(R.string.hmsr_ctrl_alarm)).append("\n");
            count++;
        }
        if (UiUtils.Dev.isLowPowerAlarm(getBatteryValue())) {
            alarms.append(ThemeManager.getString(R.string.bsvw_comm_alarm_power)).append("\n");
            count++;
        }
        if (count > 0 && count <= maxNum) {
            // Drops the trailing newline left by the last append.
            alarms.setLength(alarms.length() - 1);
            return alarms.toString();
        }
        return count > 0 ? ThemeManager.getString(R.string.bsvw_comm_alarm_multi) : null;
    }

    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        return new int[] { 10, 14 };
    }

    @Nullable
    @Override
    public String parseAlarmType(int alarmType, Object extraTime) {
        return ClibAlarm.parseCommAlarmType(alarmType);
    }


    @Override
    public EnhBitSet getSwipeActions() {
        // Only bit 17 is set, and doSwipeAction hands every action to the superclass, so this
        // class adds no swipe handling of its own.
        EnhBitSet actions = new EnhBitSet();
        actions.set(17);
        return actions;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int action) {
        return super.doSwipeAction(fragment, action);
    }


    /** 获取长描述 */
    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder stat = new SpannableStringBuilder();
        // A non-zero communication status from the superclass takes priority; otherwise
        // 'connecting' is shown until sensor data exists, and only then the sensor's own state.
        int commDevStatusRes = getCommDevStatusRes(false);
        if (commDevStatusRes != 0) {
            stat.append(ThemeManager.getString(commDevStatusRes));
        } else if (!isDataValid()) {
            stat.append(ThemeManager.getString(R.string.bsvw_comm_connecting));
        } else {
            // Pause is checked first: paused and alarming, paused only, alarming only and
            // otherwise guarding each get their own text.
            if (getAlarmPauseState()) {
                if (getAlarmState()) {
                    stat.append(ThemeManager.getString(R.string.hmsr_dev_status_alarm_pause));
                } else {
                    stat.append(ThemeManager.getString(R.string.hmsr_dev_status_alarm_pause_on));
                }
            } else if (getAlarmState()) {
                stat.append(ThemeManager.getString(R.string.hmsr_dev_status_alarm));
            } else {
                stat.append(ThemeManager.getString(R.string.hmsr_dev_status_guard));
            }
        }
        // The whole text takes the colour from getMajorColorRid, which uses the same status lookup
        // with its colour flag set.
        stat.setSpan(new ForegroundColorSpan(
                        ThemeManager.getColor(getMajorColorRid())),
                0, stat.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stat;
    }

    @Override
    @NonNull
    public CharSequence getShortDesc() {
        SpannableStringBuilder stat = new SpannableStringBuilder();
        // Same choice as getMajorDesc but with the short status resource; when that is non-zero
        // its plain string is returned at once, and no colour span is set in any branch here.
        int commDevStatusRes = getShortDevStatusRes(false);
        if (commDevStatusRes != 0) {
            return ThemeManager.getString(commDevStatusRes);
        } else if (!isDataValid()) {
            stat.append(ThemeManager.getString(R.string.bsvw_comm_connecting));
        } else {
            if (getAlarmPauseState()) {
                if (getAlarmState()) {
                    stat.append(ThemeManager.getString(R.string.hmsr_dev_status_alarm_pause));
                } else {
                    stat.append(ThemeManager.getString(R.string.hmsr_dev_status_alarm_pause_on));
                }
            } else if (getAlarmState()) {
                stat.append(ThemeManager.getString(R.string.hmsr_dev_status_alarm));
            } else {
                stat.append(ThemeManager.getString(R.string.hmsr_dev_status_guard));
            }
        }
        return stat;
    }

    /**
     * 获取主描述颜色的资源ID
     */
    @Override
    public int getMajorColorRid() {
        int commDevStatusRid = getCommDevStatusRes(true);
        // The result of getCommDevStatusRes(true) is used as a colour resource; 0 means no special
        // status and falls back to the main colour.
        return commDevStatusRid == 0 ? R.color.comm_main : commDevStatusRid;
    }

    /**
     * 获取本设备的Setting实现
     *
     * @return 设备setting接口实现，不可能为null
     */
    @NonNull
    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (null == mDevSetting) {
            // Created once and reused, but the handle is set on every call so the settings object
            // points at this device.
            mDevSetting = new HmSensor60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    /*********************** Native Method  *************************/
    public static native int jniSetAlarmTime(int hdl, byte type, int value);
}
