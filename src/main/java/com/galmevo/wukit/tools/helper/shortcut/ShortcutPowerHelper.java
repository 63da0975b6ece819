/*
 * Keeps the UI of a device's quick power timer in step with the device. updateShortcutPower loads
 * the running flag and remaining seconds from a ShortcutPowerImpl, and a one-second Runnable on
 * the main-thread Handler then counts the seconds down locally. Both onHappendShortcutPower
 * overloads send a start or cancel to the device and change the local state and countdown only
 * when it returns 0. Each path ends in notifyUi, which passes the flag and seconds to the callback
 * if one is set; release() stops the reposting Runnable.
 */
package com.galmevo.wukit.tools.helper.shortcut;

import android.os.Handler;
import android.os.Looper;

import com.galmevo.wukit.tools.Log;

import java.util.Locale;

/**
 * 快捷定时开关机的界面辅助：按设备报告的剩余时间每秒倒计时刷新界面，点击时开启或取消定时
 */
public class ShortcutPowerHelper {
    /** 默认定时时长（分钟） */
    public static final int DEF_SHORTCUT_MINUTES = 60;

    /** 界面回调 */
    public interface ShortcutPowerUiCallBack {
        /**
         * @param enable 定时是否在运行
         * @param seconds 剩余秒数
         */
        void updateShortcutTimerUi(boolean enable, int seconds);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ShortcutPowerUiCallBack mUiCallBack;
    private ShortcutPowerImpl mImpl;
    private int mRemain;
    private boolean mEnable;

    /**
     * Each run takes one second off; at 0 it clears the running flag and stops reposting, so with
     * 2 seconds left the UI gets (true, 1) and then (false, 0).
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRemain > 0) {
                mRemain--;
            }
            if (mRemain <= 0) {
                mEnable = false;
            } else {
                mHandler.postDelayed(this, 1000);
            }
            notifyUi();
        }
    };

    public void setUiCallBack(ShortcutPowerUiCallBack callBack) {
        mUiCallBack = callBack;
    }

    /** 按设备最新状态刷新（设备信息更新后调用） */
    public void updateShortcutPower(boolean power, ShortcutPowerImpl impl) {
        mImpl = impl;
        // The pending tick is removed first so a refresh never leaves two countdown loops running.
        mHandler.removeCallbacks(mTick);
        mEnable = impl != null && impl.isShortcutPowerOn();
        mRemain = mEnable ? impl.getRemainTime() : 0;
        if (mEnable) {
            mHandler.postDelayed(mTick, 1000);
        }
        notifyUi();
    }

    /**
     * 点击快捷定时：定时在运行时取消；否则开启默认时长的定时，到时把电源切到与当前相反
     */
    public void onHappendShortcutPower(boolean power) {
        if (mImpl == null || !mImpl.isSupportShortcutPower()) {
            return;
        }
        int ret;
        if (mEnable) {
            ret = mImpl.ctrlShortcutPower(false, !power, 0);
            if (ret == 0) {
                mHandler.removeCallbacks(mTick);
                mEnable = false;
                mRemain = 0;
            }
        } else {
            // DEF_SHORTCUT_MINUTES * 60 gives 3600 seconds, and !power asks for the opposite of
            // the given power state when time runs out.
            ret = mImpl.ctrlShortcutPower(true, !power, DEF_SHORTCUT_MINUTES * 60);
            if (ret == 0) {
                mEnable = true;
                mRemain = DEF_SHORTCUT_MINUTES * 60;
                mHandler.removeCallbacks(mTick);
                mHandler.postDelayed(mTick, 1000);
            }
        }
        // A nonzero ret leaves the local state unchanged, but the UI is still refreshed with it.
        Log.Tools.d("shortcut power ctrl, ret = %d", ret);
        notifyUi();
    }

    /**
     * 设置定时：enable 时 seconds 秒后关闭设备，否则取消定时
     */
    public void onHappendShortcutPower(boolean enable, int seconds) {
        if (mImpl == null || !mImpl.isSupportShortcutPower()) {
            return;
        }
        int ret = mImpl.ctrlShortcutPower(enable, false, enable ? seconds : 0);
        if (ret == 0) {
            mHandler.removeCallbacks(mTick);
            // A successful enable with 0 or fewer seconds is still shown as not running.
            mEnable = enable && seconds > 0;
            mRemain = mEnable ? seconds : 0;
            if (mEnable) {
                mHandler.postDelayed(mTick, 1000);
            }
        }
        Log.Tools.d("shortcut power set %s %d s, ret = %d", enable, seconds, ret);
        notifyUi();
    }

    /** 停止倒计时 */
    public void release() {
        mHandler.removeCallbacks(mTick);
    }

    private void notifyUi() {
        if (mUiCallBack != null) {
            mUiCallBack.updateShortcutTimerUi(mEnable, mRemain);
        }
    }

    /** 秒数显示为 "HH:mm:ss"（不足一小时为 "mm:ss"） */
    public static String buildTimeString(int seconds) {
        // Negative input shows as 00:00; 3725 seconds gives 1 h, 2 min, 5 s, so "01:02:05", while
        // 125 gives "02:05".
        int s = Math.max(seconds, 0);
        int h = s / 3600;
        int m = (s % 3600) / 60;
        int sec = s % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, sec)
                : String.format(Locale.US, "%02d:%02d", m, sec);
    }
}
