package com.galmevo.hmsensor.dev;

/**
 * 探测器的控制：停止报警、暂停报警
 */
public interface IHmSensorCtrl {
    /**
     * 停止报警
     *
     * @return 0 成功，不支持时为负数
     */
    int setAlarmStop();

    /**
     * 暂停报警
     *
     * @param time 暂停时长（秒），0 取消暂停
     * @return 0 成功
     */
    int setPauseTime(int time);
}
