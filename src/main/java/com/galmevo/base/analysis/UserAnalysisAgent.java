/*
 * Counts user events by name within the running process and logs each one. The nested Dev, Count
 * and Click classes each have one static method per event, passing a fixed name to the shared
 * onEvent. Counts live in a static map, locked on the map itself, start empty on each process
 * start, and are read back through getCount.
 */
package com.galmevo.base.analysis;

import android.content.Context;

import com.galmevo.wukit.tools.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户行为统计 (stand-in).
 * <p>统计服务不在本项目中: 这里只在本进程内按事件名计数并写日志, 不向任何远端发送数据.</p>
 */
public final class UserAnalysisAgent {
    /** 事件名 -> 次数 (本进程内) */
    private static final Map<String, Integer> sCounts = new HashMap<>();

    private UserAnalysisAgent() {
    }

    private static void onEvent(Context context, String event) {
        synchronized (sCounts) {
            Integer n = sCounts.get(event);
            // The first occurrence stores 1 and later ones add one, so three calls leave 3.
            sCounts.put(event, n == null ? 1 : n + 1);
        }
        // Logged after the lock is released, so the log call does not block other threads
        // counting.
        Log.Tools.d("analysis event: %s", event);
    }

    /** 事件在本进程内的次数 */
    public static int getCount(String event) {
        synchronized (sCounts) {
            Integer n = sCounts.get(event);
            // A name never seen gives 0.
            return n == null ? 0 : n;
        }
    }

    /** 进入设备控制页面 */
    public static final class Dev {
        private Dev() {
        }

        public static void ysLight(Context context) {
            onEvent(context, "dev_ys_light");
        }

        public static void mcbSos(Context context) {
            onEvent(context, "dev_mcb_sos");
        }

        public static void mcbLightEnv(Context context) {
            onEvent(context, "dev_mcb_light_env");
        }

        public static void mcbIrrt(Context context) {
            onEvent(context, "dev_mcb_irrt");
        }

        public static void mcbHlsLock(Context context) {
            onEvent(context, "dev_mcb_hls_lock");
        }

        public static void mcbDoorMagnet(Context context) {
            onEvent(context, "dev_mcb_door_magnet");
        }

        public static void mcbBodySensor(Context context) {
            onEvent(context, "dev_mcb_body_sensor");
        }

        public static void ifanBox(Context context) {
            onEvent(context, "dev_ifan_box");
        }

        public static void gateway(Context context) {
            onEvent(context, "dev_gateway");
        }
    }

    /** 结果计数 */
    public static final class Count {
        private Count() {
        }

        /**
         * @param costSecs 配置用时 (秒)
         */
        public static void smartConfigOk(Context context, long costSecs) {
            onEvent(context, "count_smart_config_ok");
            // The cost goes only to the log; the counter records just the event.
            Log.Tools.d("analysis smart config cost %d s", costSecs);
        }

        public static void smartConfigFail(Context context) {
            onEvent(context, "count_smart_config_fail");
        }
    }

    /** 点击 */
    public static final class Click {
        private Click() {
        }

        public static void about(Context context) {
            onEvent(context, "click_about");
        }

        public static void createHome(Context context) {
            onEvent(context, "click_create_home");
        }
    }
}
