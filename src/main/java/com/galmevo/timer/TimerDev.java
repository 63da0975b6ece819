/*
 * Gives the timer list page a device's timers, extra timer operations and display text.
 */
package com.galmevo.timer;

/**
 * 支持定时的设备：定时列表页通过它取定时器、附加操作和界面文字
 */
public interface TimerDev {
    /** 定时器，没有数据时为 null */
    TimerInterface getTimerInterface();

    TimerExtraInterface getTimerExtraInterface();

    TimerUiParser getTimerParser();
}
