/*
 * Handles a tap on a push notification. It reads the device serials from the extras bundle and
 * looks the device up. If the device supplies a PushMessage with a target page, that page opens;
 * otherwise the device's control page opens.
 */
package com.galmevo.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;

/**
 * 点击推送通知后的入口: 打开推送所指设备的页面. 设备给出推送消息
 * ({@link CommPushNotifyInterface}) 时打开消息指定的页面, 否则打开设备的控制页面.
 */
public class ShortcutEnterance implements UiShareData.PushInterface {

    @Override
    public void shortcutEnterance(Bundle extra) {
        // A null bundle gives serial 0; the master serial is only used in the log when no device
        // matches.
        long sn = extra == null ? 0 : extra.getLong(PushManager.PUSH_DEV_SN);
        long masterSn = extra == null ? 0 : extra.getLong(PushManager.PUSH_DEV_MASTER_SN);
        BaseDev dev = UiShareData.sApiFactory.getDev(sn);
        if (dev == null) {
            Log.Tools.e("Push      no device for sn " + sn + " master " + masterSn);
            return;
        }
        Activity top = ActivityManager.getInstance().getTopActivity();
        // The top activity is preferred as the launch context, and the application context is used
        // when none is in front.
        Context context = top != null ? top : ShareData.sAppContext;
        PushMessage msg = dev instanceof CommPushNotifyInterface
                ? ((CommPushNotifyInterface) dev).getCommPushNotifyMessage() : null;
        // Falls back to the control page when the device does not implement
        // CommPushNotifyInterface, returns no message, or the message names no page.
        if (msg == null || msg.getGotoPage() == null) {
            dev.gotoControlPage(context, true);
            return;
        }
        // A nonzero handle in the message wins; with 0 the device's own handle opens the page.
        SimpleActivity.startFragment(context, msg.getGotoPage(),
                msg.getHandle() != 0 ? msg.getHandle() : dev.getHandle());
    }
}
