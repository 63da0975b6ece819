/*
 * Detector slave that sends its control page, alarm notifications and push notifications all to
 * HmSensorTabFragment, and while bound reports the branch id given at construction.
 */
package com.galmevo.hmsensor.dev;

import android.content.Context;

import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.hmsensor.ui.HmSensorTabFragment;

/**
 * 探测器（烟感、气感）从设备：控制页和报警、推送打开的页面都是 HmSensorTabFragment，
 * 绑定时归入本模块的分组
 */
public abstract class HmDetectorSlave extends HmSensorSlave {
    private final String mBranchId;

    public HmDetectorSlave(HmSensorInfo info, String branchId) {
        super(info);
        mBranchId = branchId;
    }

    @Override
    public String branchId() {
        // Unbound slaves fall back to the parent's branch id, so only bound detectors join the
        // module's group.
        return isUnBound() ? super.branchId() : mBranchId;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean needCheckOnline) {
        // needCheckOnline is not consulted; the page opens and true is returned on every call.
        HmSensorTabFragment.showThisPage(context, getHandle());
        return true;
    }

    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        // Without info the message text is null, yet the notification still opens
        // HmSensorTabFragment.
        String alarmMsg = mInfo != null
                ? ClibAlarm.getCommAlarmString(UiUtils.Dev.getDevShowName(this), mInfo.mCommAlarmInfo) : null;
        return new NotificationMessage.Builder(this).setMsg(alarmMsg).setGotoPage(HmSensorTabFragment.class).create();
    }

    @Override
    public PushMessage getCommPushNotifyMessage() {
        return new PushMessage.Builder(this).setGotoPage(HmSensorTabFragment.class).create();
    }
}
