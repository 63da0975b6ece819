/*
 * Single-method contract through which timer extras receive a device handle.
 */
package com.galmevo.timer;

/**
 * 设备定时的附加操作，使用前设为当前设备的 handle
 */
public interface TimerExtraInterface {
    void setHandle(int handle);
}
