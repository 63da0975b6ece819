package com.galmevo.decouple.wnf1;

/**
 * F1 配电箱的电参数和电源控制，控制页等通过它使用配电箱而不依赖设备类
 */
public interface WnF1PdxDev {
    /** 电压（mV） */
    int getVoltage();

    /** 功率（mW） */
    int getPower();

    /** 电流（A） */
    float getCurrent();

    /**
     * 电源控制
     *
     * @return 错误码，0 成功
     */
    int ctrlPower(boolean on);

    boolean isPowerOn();
}
