/*
 * Indoor unit of a Wi-Fi controller; it adds nothing to the base behaviour.
 */
package com.galmevo.centercontroller.dev;

import android.support.annotation.NonNull;

import com.galmevo.centercontroller.data.ClibAcSubCtrlStat;

/**
 * Wi-Fi 中央空调控制器下的室内机
 */
public class WifiSubCtrlAirconDev extends AbsSubCtrlDev {
    public WifiSubCtrlAirconDev(@NonNull AbsAcCtrlDev ctrlDev, @NonNull ClibAcSubCtrlStat stat) {
        super(ctrlDev, stat);
    }
}
