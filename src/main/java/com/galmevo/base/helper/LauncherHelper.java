/*
 * Creates a pinned home-screen shortcut that reopens the app's launch activity for one device.
 * create() reads the label, the icon and the Builder's serial numbers, puts both serials into the
 * launch Intent as extras and asks the launcher to pin it. showCreateToast turns the returned flag
 * into a toast.
 */
package com.galmevo.base.helper;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;

/**
 * 在桌面创建进入某个设备的快捷方式.
 * <p>快捷方式打开应用的启动页面, Intent 中带有设备序列号 {@link #KEY_DEV_SN}
 * (从设备还带有主设备序列号 {@link #KEY_MASTER_SN}).</p>
 */
public final class LauncherHelper {
    /** 快捷方式 Intent 的设备序列号 */
    public static final String KEY_DEV_SN = "ba.k.launcher.sn";
    /** 快捷方式 Intent 的主设备序列号 */
    public static final String KEY_MASTER_SN = "ba.k.launcher.master.sn";

    private final String mName;
    @DrawableRes
    private final int mIconRes;
    /**
     * Held by reference, so Builder setters called after construction still change what the next
     * create() puts into the Intent.
     */
    private final Builder mBuilder;

    /**
     * @param name 快捷方式名称
     * @param iconRes 图标
     * @param builder 设备参数
     */
    public LauncherHelper(@NonNull String name, @DrawableRes int iconRes, @NonNull Builder builder) {
        mName = name;
        mIconRes = iconRes;
        mBuilder = builder;
    }

    /**
     * 请求桌面创建快捷方式
     * @return 桌面是否接受了请求
     */
    public boolean create() {
        Context context = ShareData.sAppContext;
        // When there is no app context or the launcher cannot pin shortcuts, the method returns
        // false instead of throwing, so the result can go straight to showCreateToast.
        if (context == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return false;
        }
        // A pinned shortcut's Intent needs an action, so ACTION_VIEW replaces the launcher MAIN
        // action here.
        launch.setAction(Intent.ACTION_VIEW);
        launch.putExtra(KEY_DEV_SN, mBuilder.mDeviceSn);
        launch.putExtra(KEY_MASTER_SN, mBuilder.mMasterDeviceSn);
        // The id comes from the device serial, e.g. serial 12345 gives "dev_12345", so a second
        // request for the same device reuses the same id.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "dev_" + mBuilder.mDeviceSn)
                .setShortLabel(mName)
                .setIcon(IconCompat.createWithResource(context, mIconRes))
                .setIntent(launch)
                .build();
        // With a null callback, true only means the launcher accepted the request, not that the
        // user actually placed the shortcut.
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    /**
     * 提示创建结果
     */
    public static void showCreateToast(boolean created) {
        AlertToast.showAlert(ThemeManager.getString(created
                ? R.string.fmwk_launcher_created : R.string.fmwk_launcher_failed));
    }

    /** 快捷方式的设备参数 */
    public static final class Builder {
        long mDeviceSn;
        long mMasterDeviceSn;

        public Builder setDeviceSn(long sn) {
            mDeviceSn = sn;
            return this;
        }

        public Builder setMasterDeviceSn(long sn) {
            mMasterDeviceSn = sn;
            return this;
        }
    }
}
