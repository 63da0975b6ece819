package com.galmevo.mcbdoormagnet.dev;

/**
 * 门磁的控制：布防/撤防
 */
public interface IDoorMagnetCtrl {
    /**
     * @param isGuard true 布防，false 撤防
     * @return 控制结果
     */
    int ctrlGuardState(boolean isGuard);
}
