package com.galmevo.mcbwuneng.dev;

/**
 * 控制盒（单个或分组）的控制
 */
public interface IMcbWunengCtrl {
    /**
     * 电源控制
     *
     * @param on true:开，false:关
     * @return errCode，0 成功
     */
    int ctrlPower(boolean on);

    /** 是否打开（分组：任一打开） */
    boolean isPowerOn();
}
