package com.galmevo.timer;

import com.galmevo.timer.data.ClibTimer;

import java.util.List;

/**
 * 设备的定时器：列出、生成、设置和删除
 */
public interface TimerInterface {
    /** 设备上的定时器 */
    List<? extends ClibTimer> getTimers();

    ClibTimer getTimer(short id);

    /** 添加（id 为 0）或修改一个定时器，返回 KitRs 结果 */
    int timerSet(ClibTimer timer);

    int timerDel(short id);

    /** 生成一个该类型的新定时器，不支持的类型返回 null */
    ClibTimer generateTimer(short type);

    /** 界面上的定时种类（从 1 起）对应的定时器类型，不支持时为 0 */
    short convertTimerType(int type);

    /** 设备最多可有的定时器数 */
    int getMaxCount();

    boolean isSupportPeriod();

    boolean isSupportAdvance();
}
