/*
 * Static helpers grouped by topic. Apk reads package and native SDK version facts through the app
 * context and ShareData. Business holds device-handle, serial-number and value rules. IntervalTime
 * throttles repeated clicks, commands and refreshes using timestamps from the boot-based monotonic
 * clock.
 */
package com.galmevo.wukit.tools.bs_logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 业务逻辑相关的常用工具
 */
public final class BsLogicUtils {
    private BsLogicUtils() {
    }

    /** 应用包信息 */
    public static final class Apk {
        private static PackageInfo packageInfo() {
            Context c = ShareData.sAppContext;
            try {
                // Flags 0 asks for no extra package details. A lookup failure gives null, which
                // the callers turn into null or an empty string.
                return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        public static String getAppPackageName() {
            return ShareData.sAppContext.getPackageName();
        }

        /** 清单中的 versionName */
        public static String getAppVersionName() {
            PackageInfo pi = packageInfo();
            return pi == null ? null : pi.versionName;
        }

        /** 版本名最后一段，即构建的修订号 */
        public static String getGitRevision() {
            String ver = getAppVersionName();
            if (ver == null) {
                return "";
            }
            int idx = ver.lastIndexOf('.');
            // Takes the last dot-separated part, e.g. 1.2.345 gives 345; a name without dots is
            // returned whole.
            return idx < 0 ? ver : ver.substring(idx + 1);
        }

        /** native SDK 的 git 短版本，SDK 未初始化时为空串 */
        public static String getSdkGitShortVersion() {
            return ShareData.sClibInfo != null ? SysUtils.Text.stringNotNull(ShareData.sClibInfo.mGitVersion) : "";
        }

        /** native SDK 的 svn 版本号，没有时为 0 */
        public static int getSdkSvnVersionCode() {
            // 0 while ShareData.sClibInfo is null.
            return ShareData.sClibInfo != null ? ShareData.sClibInfo.mSvnVersion : 0;
        }

        public static boolean isApkDebuggable() {
            ApplicationInfo ai = ShareData.sAppContext.getApplicationInfo();
            // True only when FLAG_DEBUGGABLE is set in the application flags.
            return ai != null && (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    /** 业务规则 */
    public static final class Business {
        /** WiFi 设备句柄的类型位 */
        public static final int HANDLE_TYPE_MASK = 0xFF000000;
        /**
         * The top byte of a handle holds its type, and isWiFiDevHandle compares that byte with
         * this value.
         */
        public static final int HANDLE_TYPE_WIFI = 0x01000000;

        /**
         * 检查应用是否被授权使用 SDK：应用包必须带签名
         */
        @SuppressWarnings("deprecation")
        public static boolean checkAppAuth(Context context) {
            if (context == null) {
                return false;
            }
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                // Passes when the package reports at least one signature; a null context or a
                // missing package gives false.
                return pi != null && pi.signatures != null && pi.signatures.length > 0;
            } catch (PackageManager.NameNotFoundException e) {
                Log.Tools.e("check app auth failed: %s", e.getMessage());
                return false;
            }
        }

        public static boolean equals(Object a, Object b) {
            // Null-safe equality: two nulls are equal, and a null never equals a non-null.
            return a == null ? b == null : a.equals(b);
        }

        /** 把值限制在 [min, max] */
        public static <T extends Comparable<T>> T limitValue(T min, T max, T value) {
            // A null value yields min. The min check runs first, e.g. limitValue(0, 100, 150)
            // gives 100 and limitValue(0, 100, -5) gives 0.
            if (value == null) {
                return min;
            }
            if (value.compareTo(min) < 0) {
                return min;
            }
            if (value.compareTo(max) > 0) {
                return max;
            }
            return value;
        }

        public static String formatSnShow(long sn) {
            return SysUtils.Format.formatSnShow(sn);
        }

        /** 序列号后 4 位 */
        public static String formatLastSn(long sn) {
            String s = String.valueOf(sn);
            // E.g. 123456789 gives 6789; a serial of four digits or fewer is returned whole.
            return s.length() > 4 ? s.substring(s.length() - 4) : s;
        }

        /** 默认设备名：类型名加序列号后 4 位 */
        public static String formatDefaultDev(String typeName, long sn) {
            // E.g. type name Plug and serial 123456789 give Plug6789.
            return SysUtils.Text.stringNotNull(typeName) + formatLastSn(sn);
        }

        public static boolean isWiFiDevHandle(int handle) {
            // E.g. 0x01000005 masks to 0x01000000 and is a WiFi handle, while 0x02000005 is not.
            return (handle & HANDLE_TYPE_MASK) == HANDLE_TYPE_WIFI;
        }
    }

    /** 时间间隔控制（防重复点击、限制刷新和下发频率） */
    public static final class IntervalTime {
        /**
         * Each kind has its own timestamp, with 0 meaning not yet recorded. All methods lock on
         * the IntervalTime class, so the three kinds also wait on each other.
         */
        private static long sLastClick;
        private static long sLastSpace;
        private static long sLastRefresh;

        private static long now() {
            return SystemClock.elapsedRealtime();
        }

        /** 距上次点击不足 ms 时返回 true；否则记下这次点击并返回 false */
        public static synchronized boolean clickInTime(long ms) {
            long t = now();
            // A rejected call leaves the stamp unchanged, so the window counts from the last
            // accepted call. With ms 500, calls at 1000, 1300 and 1600 return false, true and
            // false.
            if (sLastClick != 0 && t - sLastClick < ms) {
                return true;
            }
            sLastClick = t;
            return false;
        }

        /** 距上次下发不足 ms 时返回 true；否则记下这次并返回 false */
        public static synchronized boolean spaceInTime(long ms) {
            long t = now();
            if (sLastSpace != 0 && t - sLastSpace < ms) {
                return true;
            }
            sLastSpace = t;
            return false;
        }

        /** 距上次刷新不足 ms 时返回 true；否则记下这次刷新并返回 false */
        public static synchronized boolean refreshInTime(long ms) {
            long t = now();
            if (sLastRefresh != 0 && t - sLastRefresh < ms) {
                return true;
            }
            sLastRefresh = t;
            return false;
        }

        /** 记下刷新时间 */
        public static synchronized void refreshRefreshTime() {
            // Stamps a refresh without checking, so a refreshInTime call within its window
            // afterwards returns true.
            sLastRefresh = now();
        }
    }
}
