/*
 * Android logging wrapper with one global on/off switch and named groups whose tags get the wukit.
 * prefix; for example, Clib logs under wukit.clib. Group methods format the message and pass it to
 * the static level methods. Those methods check the switch before calling android.util.Log.
 */
package com.galmevo.wukit.tools;

import java.util.IllegalFormatException;

/**
 * WuKit 日志工具：按模块分组的日志标签，消息可带 String.format 参数
 */
public final class Log {
    private static final String TAG_PREFIX = "wukit.";
    /** 日志总开关 */
    private static boolean sEnable = true;

    private Log() {
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void d(String tag, String msg) {
        if (sEnable) {
            // String.valueOf turns a null message into the text null.
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sEnable) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sEnable) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sEnable) {
            android.util.Log.w(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (sEnable) {
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }

    /** 带模块标签的日志分组 */
    public static class Group {
        private final String mTag;

        Group(String name) {
            mTag = TAG_PREFIX + name;
        }

        /**
         * A null msg gives "null". With no args the text is returned as is, so a literal % needs
         * no escaping. As an example of a failed conversion, fmt("a %d", "x") yields "a %d x".
         */
        private static String fmt(String msg, Object... args) {
            if (msg == null) {
                return "null";
            }
            if (args == null || args.length == 0) {
                return msg;
            }
            try {
                return String.format(msg, args);
            } catch (IllegalFormatException e) {
                // On a bad format each argument is appended after a space, so none of them is
                // dropped.
                StringBuilder sb = new StringBuilder(msg);
                for (Object arg : args) {
                    sb.append(' ').append(arg);
                }
                return sb.toString();
            }
        }

        public void d(String msg, Object... args) {
            Log.d(mTag, fmt(msg, args));
        }

        public void i(String msg, Object... args) {
            Log.i(mTag, fmt(msg, args));
        }

        public void e(String msg, Object... args) {
            Log.e(mTag, fmt(msg, args));
        }

        public void w(String msg, Object... args) {
            Log.w(mTag, fmt(msg, args));
        }

        public void v(String msg, Object... args) {
            Log.v(mTag, fmt(msg, args));
        }
    }

    /**
     * Fixed groups; the Group constructor is package-private, so groups can only be created inside
     * this package.
     */
    public static final Group Tools = new Group("tools");
    public static final Group Clib = new Group("clib");
    public static final Group Activity = new Group("activity");
    public static final Group Fragment = new Group("fragment");
    public static final Group Dict = new Group("dict");
    public static final Group History = new Group("history");
    public static final Group Lnkg = new Group("lnkg");
    public static final Group SmartConfig = new Group("smartconfig");
}
