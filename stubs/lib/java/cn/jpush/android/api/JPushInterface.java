package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the JPush (Jiguang) Android SDK, which is not served (Maven Central has only the
 * server-side io.github.jpush:jiguang-sdk). Own code, only the members the project calls. The SDK's
 * state (registration id, stopped) is kept in the app's preferences file "jpush_standin".
 */
public class JPushInterface {
    /** broadcast of the SDK to the app's receiver: the user opened a notification */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** the notification's extra fields (a JSON object) in that broadcast */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    static final String PREFS = "jpush_standin";
    static final String KEY_STOPPED = "stopped";
    static final String KEY_CHANNEL = "channel";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setChannel(Context context, String channel) {
        prefs(context).edit().putString(KEY_CHANNEL, channel).apply();
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }
}
