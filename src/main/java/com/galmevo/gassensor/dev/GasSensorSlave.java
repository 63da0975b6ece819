package com.galmevo.gassensor.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.gassensor.R;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.hmsensor.dev.HmSensorSlave;
import com.galmevo.hmsensor.ui.HmSensorTabFragment;
import com.galmevo.mcbgw.McbSlaveType;

/**
 * 燃气探测器从设备
 */
public class GasSensorSlave extends HmSensorSlave {
    public GasSensorSlave(HmSensorInfo info) {
        super(info);
    }

    @Override
    public String branchId() {
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return GasSensorBranchSlave.sBranchId;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.GAS_SENSOR;
    }

    @Override
    public int getIconRid() {
        return R.drawable.gasr_dev_ic_group;
    }

    @Override
    public int getNameRid() {
        return R.string.gasr_dev_name;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean needCheckOnline) {
        HmSensorTabFragment.showThisPage(context, getHandle());
        return true;
    }

    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        String alarmMsg = mInfo != null
                ? ClibAlarm.getCommAlarmString(UiUtils.Dev.getDevShowName(this), mInfo.mCommAlarmInfo) : null;
        return new NotificationMessage.Builder(this).setMsg(alarmMsg).setGotoPage(HmSensorTabFragment.class).create();
    }

    @Override
    public PushMessage getCommPushNotifyMessage() {
        return new PushMessage.Builder(this).setGotoPage(HmSensorTabFragment.class).create();
    }
}
