/*
 * A process-wide singleton that tracks whether wake-word listening is active and relays start,
 * stop and wake events to the current WakeUpListener. Listening starts only when an enable check
 * is set and returns true. A heard wake word reaches the listener only while listening.
 */
package com.galmevo.wakeup.core;

import com.galmevo.wukit.protocol.speech.wakeup.SpeechWakeupInterface;
import com.galmevo.wukit.protocol.speech.wakeup.WakeUpListener;
import com.galmevo.wukit.tools.Log;

/**
 * 语音唤醒的实现.
 * <p>唤醒引擎是外部SDK, 本构建中没有: 监听只在开关允许时进入"监听中"状态并通知回调;
 * 引擎听到唤醒词时调用 {@link #onWakeWordHeard(String)} (本构建中由宿主的替身引擎调用).</p>
 */
public class WakeupUtil implements SpeechWakeupInterface {
    /**
     * Created lazily with double-checked locking; volatile makes the finished instance visible to
     * other threads.
     */
    private static volatile WakeupUtil sInstance = null;

    /** 唤醒是否开通的判断 */
    private WakeupEnableInterface mEnableImpl = null;
    /** 唤醒回调 */
    private WakeUpListener mListener = null;
    /** 是否在监听 */
    private boolean mListening = false;

    private WakeupUtil() {
    }

    public static WakeupUtil getInstance() {
        if (sInstance == null) {
            synchronized (WakeupUtil.class) {
                if (sInstance == null) {
                    sInstance = new WakeupUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置唤醒是否开通的判断, 未设置时视为未开通
     */
    public void setWakeupEnableImpl(WakeupEnableInterface enableImpl) {
        mEnableImpl = enableImpl;
    }

    @Override
    public void setWakeupCallbackListener(WakeUpListener listener) {
        // The listener can be swapped at any time; later events go only to the new one.
        mListener = listener;
    }

    /**
     * 开始监听唤醒词, 未开通时不监听
     */
    @Override
    public void startWakeupListening() {
        if (mEnableImpl == null || !mEnableImpl.isWakeupEnable()) {
            Log.Tools.d("wakeup not enabled, not listening");
            return;
        }
        // A repeated start is ignored, and stop likewise ignores a repeat, so each real change
        // fires its listener callback once.
        if (mListening) {
            return;
        }
        mListening = true;
        if (mListener != null) {
            mListener.onStartListening();
        }
    }

    /**
     * 停止监听唤醒词
     */
    public void stopWakeupListener() {
        if (!mListening) {
            return;
        }
        mListening = false;
        if (mListener != null) {
            mListener.onStopListening();
        }
    }

    /**
     * 唤醒引擎听到唤醒词, 监听中时通知回调
     * @return 是否在监听(唤醒是否生效)
     */
    public boolean onWakeWordHeard(String wakeWord) {
        // The word is dropped and false is returned when not listening or when no listener is set.
        if (!mListening || mListener == null) {
            Log.Tools.d("wakeup not listening, " + wakeWord + " ignored");
            return false;
        }
        mListener.onWakeUp(wakeWord);
        return true;
    }
}
