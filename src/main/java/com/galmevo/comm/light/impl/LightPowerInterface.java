/*
 * Power switch control: setPower takes the target state and returns an int result.
 */
package com.galmevo.comm.light.impl;

/**
 * 开关控制
 */
public interface LightPowerInterface {
    int setPower(boolean on);

    boolean getPower();
}
