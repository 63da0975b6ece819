/*
 * Represents an SOS alarm sensor on a gateway, keeping its cached state and sending commands
 * through native calls. Getters read the cached mInfo, which must be a SosInfo with a non-null
 * state for isDataValid to hold, and fall back to false or 0 otherwise. Each setter first sends a
 * command through the native layer and maps the result with KitRs.clibRsMap. Only when that gives
 * 0 does it write the new value into the local cache, creating SosInfo and its state if they are
 * missing. Navigation methods open SosTabFragment, and settings are served by a lazily created
 * Sos60SettingImpl.
 */
package com.galmevo.sos.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.hmsensor.dev.HmSensorSlave;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbDetectorAlarmTime;
import com.galmevo.sos.R;
import com.galmevo.sos.data.CLibSosState;
import com.galmevo.sos.data.SosInfo;
import com.galmevo.sos.impl.Sos60SettingImpl;
import com.galmevo.sos.ui.SosTabFragment;
import com.galmevo.wukit.data.KitRs;

/**
 * 求救器从设备
 *
 * @see com.galmevo.sos.R.drawable#sosr_dev_ic
 * @see com.galmevo.sos.R.string#sosr_dev_name
 * @see com.galmevo.sos.ui.SosTabFragment
 */
public class SosSlave extends HmSensorSlave {
    /**
     * Action codes passed as the fourth argument of jniMacbeeSlaveCommCtrl to choose which setting
     * the value byte applies to.
     */
    public static final byte ACT_ALARM_PERIOD = 2;
    public static final byte ACT_ALARM_MODE = 3;

    /**
     * Created on the first request in getDevSettingInterface and reused afterwards.
     */
    private DefaultDevSettingImpl mSosSetting;

    public SosSlave(HmSensorInfo sensorInfo) {
        super(sensorInfo);
    }

    @Override
    public String branchId() {
        // Unbound sensors are routed to the shared unbound branch instead of the SOS branch.
        if(isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return "branch.SosSlave";
    }

    @Override
    public @NonNull McbSlaveType getSlaveType() {
        return McbSlaveType.SOS;
    }

    @Override
    public int getIconRid() {
        return R.drawable.sosr_dev_ic;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.sosr_colorful_dev_ic;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.sosr_dev_ic_in_gw;
    }

    @Override
    public int getNameRid() {
        return R.string.sosr_dev_name;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean needCheckOnline) {
        // Opens the control page only when the caller asks for the online check and the device is
        // online with valid state. Every other case, including needCheckOnline being false,
        // returns false without navigating.
        if(needCheckOnline && isOnline() && isDataValid()) {
            // UA统计
            UserAnalysisAgent.Dev.mcbSos(context);
            SosTabFragment.showThisPage(context, getHandle(), false);
            return true;
        }
        return false;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem hisdata) {
        // History records open the same tab page with its last flag set to true, whatever record
        // is passed in.
        SosTabFragment.showThisPage(context, getHandle(), true);
        return true;
    }

    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        // Stays null when no info is cached, so the notification is built without message text.
        String alarmMsg = null;
        if(mInfo != null) {
            alarmMsg = ClibAlarm.getCommAlarmString(UiUtils.Dev.getDevShowName(this), mInfo.mCommAlarmInfo);
        }

        NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(alarmMsg).setGotoPage(SosTabFragment.class);
        return builder.create();
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if(mSosSetting == null) {
            mSosSetting = new Sos60SettingImpl();
        }
        // The handle is applied again on every call, so the cached setting object targets this
        // slave's current handle.
        mSosSetting.setHandle(getHandle());
        return mSosSetting;
    }

    @Override
    public boolean isDataValid() {
        // Valid means the cached info is a SosInfo whose state has been filled; the getters below
        // rely on this check before casting.
        return mInfo instanceof SosInfo && ((SosInfo) mInfo).mState != null;
    }

    @Override
    public boolean getAlarmState() {
        if(isDataValid()) {
            return ((SosInfo) mInfo).mState.mIsAlarm;
        }
        return false;
    }

    /**
     * Battery byte from the cached state, so an invalid state and an empty battery both read as 0.
     */
    @Override
    public byte getBatteryValue() {
        if(isDataValid()) {
            return ((SosInfo) mInfo).mState.mBattery;
        }
        return 0;
    }

    /**
     * 设置停止报警
     *
     * @return 0：如果操作成功
     */
    @Override
    public int setAlarmStop() {
        // The native result is mapped to the kit's code, where 0 means the stop succeeded.
        int ret = KitRs.clibRsMap(jniStopAlarm(getHandle()));
        // On success the cache is patched so getAlarmState returns false at once; if mInfo holds
        // another info type, only the device command takes effect.
        if(ret == 0) {
            // 操作成功，更新本地数据
            if(mInfo == null) {
                mInfo = new SosInfo();
            }
            if(mInfo instanceof SosInfo) {
                CLibSosState state = ((SosInfo) mInfo).mState;
                if(state == null) {
                    state = new CLibSosState();
                    ((SosInfo) mInfo).mState = state;
                }
                state.mIsAlarm = false;
            }
        }

        return ret;
    }

    //获取报警模式
    public int getAlarmMode(){
        // Returns 0 when info or state is missing, which the settings page shows as the repeating
        // mode.
        if (!(mInfo instanceof SosInfo)) {
            return 0;
        } else {
            SosInfo sosInfo = (SosInfo) mInfo;
            if (sosInfo.mState != null) {
                return sosInfo.mState.mAlarmMode;
            }
        }
        return 0;
    }
    //获取报警消息间隔
    public int getAlarmPeroid(){
        // Reads the interval in seconds from the alarm time block, or 0 when the block or the info
        // is missing.
        if (!(mInfo instanceof SosInfo)) {
            return 0;
        } else {
            SosInfo sosInfo = (SosInfo) mInfo;
            if (sosInfo.mAlarmTime != null) {
                return sosInfo.mAlarmTime.mTimeInterval;
            }
        }
        return 0;
    }

    //设置报警模式
    public int setAlarmMode(byte mAlarm_mode) {
        // The mode byte is sent unchanged; the settings page uses 1 for a single push and 0 for
        // repeated pushes.
        int ret = KitRs.clibRsMap(jniMacbeeSlaveCommCtrl(this.getHandle(),
                (byte) 0, (byte) 0, ACT_ALARM_MODE, mAlarm_mode));
        if (ret == 0) {
            // 操作成功，更新本地数据
            if (mInfo == null) {
                mInfo = new SosInfo();
            }
            if (mInfo instanceof SosInfo) {
                CLibSosState state = ((SosInfo) mInfo).mState;
                if (state == null) {
                    state = new CLibSosState();
                    ((SosInfo) mInfo).mState = state;
                }
                state.mAlarmMode  = mAlarm_mode;
            }
        }
        return ret;
    }

    //设置报警消息间隔
    public int setAlarmPeroid(byte alarmTime){
        // The device receives the interval divided by 5 while the cache keeps seconds. For
        // example, 30 is sent as 6 and stored as 30, so getAlarmPeroid returns 30; integer
        // division turns 12 into 2.
        int ret = KitRs.clibRsMap(jniMacbeeSlaveCommCtrl(this.getHandle(),
                (byte) 0, (byte) 0, ACT_ALARM_PERIOD, (byte) (alarmTime / 5)));
        if (ret == 0) {
            // 操作成功，更新本地数据
            if (mInfo == null) {
                mInfo = new SosInfo();
            }
            // Creates the alarm time block when it is absent so the interval can be stored.
            if (mInfo.mAlarmTime == null){
                mInfo.mAlarmTime = new ClibMcbDetectorAlarmTime();
            }
            mInfo.mAlarmTime.mTimeInterval = alarmTime;
        }
        return ret;
    }

    /**
     * Native call that stops the current alarm for the given handle; setAlarmStop maps its raw
     * result with KitRs.clibRsMap.
     */
    public static native int jniStopAlarm(int handle);

    @Nullable
    @Override
    public PushMessage getCommPushNotifyMessage() {
        // Push messages set no text here, only SosTabFragment as the page to open.
        PushMessage.Builder builder = new PushMessage.Builder(this);
        builder.setGotoPage(SosTabFragment.class);
        return builder.create();
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.SENSOR_SOS;
    }

}
