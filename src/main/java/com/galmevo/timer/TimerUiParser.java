package com.galmevo.timer;

import com.galmevo.timer.data.ClibTimer;

/**
 * 定时器在界面上的文字：可添加的定时种类和一个定时器执行的动作
 */
public interface TimerUiParser {
    /**
     * 添加定时时可选的种类名称，第 i 个对应 {@link TimerInterface#convertTimerType(int)} 的 i + 1
     */
    String[] getTimerKindNames();

    /** 定时器执行的动作，如“开机”“关机 60 分钟” */
    String parseAction(ClibTimer timer);
}
