/*
 * Plays short feedback for UI actions through a lazily created singleton: a system key sound
 * effect chosen by type, a vibration from the system vibrator, or both. Every playSound overload
 * ends in the four-argument one, which reads ShareData.sAppContext and does nothing when it is
 * null. The vibration length comes from an optional pattern and defaults to 50 ms.
 */
package com.galmevo.base.helper;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.galmevo.wukit.ShareData;

/**
 * 操作音效和振动.
 * <p>音效类型 (界面传入的编号): 1 点击, 2 开, 3 关, 4 调节, 6 切换, 7 按键, 8 滑动, 12 提示音;
 * 以系统的按键音效播放 (跟随系统的触摸音设置), 振动使用系统振动器.</p>
 */
public final class CommSoundHelper {
    /** 默认振动时长 ms */
    private static final long DEF_VIBRATE_MS = 50;

    private static volatile CommSoundHelper sInstance;

    private CommSoundHelper() {
    }

    public static CommSoundHelper getInstance() {
        if (sInstance == null) {
            synchronized (CommSoundHelper.class) {
                if (sInstance == null) {
                    sInstance = new CommSoundHelper();
                }
            }
        }
        return sInstance;
    }

    /** 播放音效 (不振动) */
    public void playSound(int type) {
        // Plays the sound with vibration off and no pattern.
        playSound(type, true, false, null);
    }

    /**
     * @param sound 是否播放音效
     * @param vibrate 是否振动
     */
    public void playSound(int type, boolean sound, boolean vibrate) {
        playSound(type, sound, vibrate, null);
    }

    /**
     * @param pattern 振动时长 (一个值为单次振动时长, 多个值为 off/on 交替的节奏)
     */
    public void playSound(int type, boolean sound, boolean vibrate, long[] pattern) {
        Context context = ShareData.sAppContext;
        if (context == null) {
            return;
        }
        if (sound) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                // effectOf maps the type number to one of the AudioManager effect constants.
                am.playSoundEffect(effectOf(type));
            }
        }
        if (vibrate) {
            vibrate(context, pattern);
        }
    }

    /** 振动一次 */
    public void playVibrator() {
        Context context = ShareData.sAppContext;
        if (context != null) {
            vibrate(context, null);
        }
    }

    private static int effectOf(int type) {
        // Types 8, 12 and 7 have their own effects; every other type, including 1, 2, 3, 4 and 6,
        // plays the plain key click.
        switch (type) {
            case 8:
                return AudioManager.FX_FOCUS_NAVIGATION_UP;
            case 12:
                return AudioManager.FX_KEYPRESS_STANDARD;
            case 7:
                return AudioManager.FX_KEYPRESS_SPACEBAR;
            default:
                return AudioManager.FX_KEY_CLICK;
        }
    }

    /**
     * The long and long[] vibrate calls used below are deprecated on newer API levels, and the
     * annotation silences that warning.
     */
    @SuppressWarnings("deprecation")
    private static void vibrate(Context context, long[] pattern) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A device without a vibrator skips vibration silently.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // A null or empty pattern gives one 50 ms buzz, and a single value such as {200} gives one
        // 200 ms buzz. More values, such as {0, 100, 50, 100}, run as an off/on pattern, where -1
        // means it plays once without repeating.
        if (pattern == null || pattern.length == 0) {
            vibrator.vibrate(DEF_VIBRATE_MS);
        } else if (pattern.length == 1) {
            vibrator.vibrate(pattern[0]);
        } else {
            vibrator.vibrate(pattern, -1);
        }
    }
}
