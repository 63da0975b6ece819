/*
 * Shows toast messages from any thread, replacing its own previous toast. Every public entry point
 * leads into show, which drops empty text, picks an application context (from the given context or
 * fragment, otherwise the shared app context) and moves to the main thread when needed. showInMain
 * then cancels the toast shown before, builds the new one with the chosen duration and optional
 * centre gravity, and remembers it. sCurToast is read and written only inside showInMain, which
 * runs on the main thread.
 */
package com.galmevo.view.dialog.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.galmevo.wukit.ShareData;

/**
 * 提示 Toast。新的提示会取代仍在显示的旧提示；可在任意线程调用。
 */
public final class AlertToast {
    /**
     * Tied to the main looper, so posted toasts run on the UI thread whichever thread calls show.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /** 正在显示的提示 */
    private static Toast sCurToast = null;

    private AlertToast() {
    }

    /** 以应用上下文显示(较长时间) */
    public static void showAlert(CharSequence msg) {
        show(null, msg, Toast.LENGTH_LONG, false);
    }

    public static void showAlert(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_LONG, false);
    }

    public static void showAlert(Fragment fragment, CharSequence msg) {
        // A null fragment, or one whose getContext returns null, falls back to the shared app
        // context inside show.
        show(fragment == null ? null : fragment.getContext(), msg, Toast.LENGTH_LONG, false);
    }

    /** 在屏幕中央显示 */
    public static void showAlertCenter(CharSequence msg) {
        show(null, msg, Toast.LENGTH_LONG, true);
    }

    public static void showAlertCenter(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_LONG, true);
    }

    public static void showAlertCenter(Fragment fragment, CharSequence msg) {
        show(fragment == null ? null : fragment.getContext(), msg, Toast.LENGTH_LONG, true);
    }

    /** 短时间显示 */
    public static void showShortAlert(CharSequence msg) {
        show(null, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showShortAlert(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showShortAlert(Fragment fragment, CharSequence msg) {
        show(fragment == null ? null : fragment.getContext(), msg, Toast.LENGTH_SHORT, false);
    }

    private static void show(Context context, final CharSequence msg, final int duration, final boolean center) {
        // 空文本不提示
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context keeps the toast from holding an activity; if no context is
        // available the message is silently dropped.
        final Context ctx = context != null ? context.getApplicationContext() : ShareData.sAppContext;
        if (ctx == null) {
            return;
        }
        // On the main thread the toast appears at once; on other threads it is posted and appears
        // after the caller returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInMain(ctx, msg, duration, center);
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInMain(ctx, msg, duration, center);
                }
            });
        }
    }

    private static void showInMain(Context ctx, CharSequence msg, int duration, boolean center) {
        // Cancelling the old toast first makes a new message replace it right away instead of
        // waiting behind it.
        if (sCurToast != null) {
            sCurToast.cancel();
        }
        Toast toast = Toast.makeText(ctx, msg, duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
        sCurToast = toast;
    }
}
