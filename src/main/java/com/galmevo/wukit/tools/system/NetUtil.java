/*
 * Classifies the active network from ConnectivityManager's NetworkInfo into one NetState: no
 * context or no connected network gives DISABLE, Wi-Fi gives WIFI, any other non-mobile type gives
 * UNKNOWN, and mobile subtypes are grouped into 2G, 4G or 3G.
 */
package com.galmevo.wukit.tools.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具
 */
public final class NetUtil {
    private NetUtil() {
    }

    /** 当前网络连接类型 */
    public enum NetState {
        M_2G, M_3G, M_4G, WIFI, DISABLE, UNKNOWN
    }

    /**
     * 读取当前网络连接类型
     */
    public static NetState getNetState(Context context) {
        if (context == null) {
            return NetState.DISABLE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled like having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetState.DISABLE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetState.WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetState.UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetState.M_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetState.M_4G;
            // Every subtype not listed above, including unknown or newer ones, falls into M_3G.
            default:
                return NetState.M_3G;
        }
    }
}
