/*
 * Static helpers for a quit-capable page that is closing. One relaunches the app's launcher
 * activity, and the other clears the shortcut-device record when the shared data manager exists.
 */
package com.galmevo.base.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.galmevo.wukit.ShareData;

/**
 * {@link QuitInterface} 页面退出时的公共处理.
 */
public final class QuitFragmentHelper {

    private QuitFragmentHelper() {
    }

    /**
     * 打开应用的主页面 (启动页面), 清除其上的页面
     */
    public static void restoreMainPage(@NonNull Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // NEW_TASK lets a non-activity context start it, and CLEAR_TOP removes the pages above the
        // launcher activity if it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 清除快捷方式打开的设备记录
     */
    public static void cleanShortcutDev() {
        if (ShareData.sDataManager != null) {
            ShareData.sDataManager.cleanShortcutDev();
        }
    }
}
