/*
 * An indoor unit of a gateway-attached controller; it adds nothing to AbsSubCtrlDev and sends its
 * commands through the given controller.
 */
package com.galmevo.centercontroller.dev;

import android.support.annotation.NonNull;

import com.galmevo.centercontroller.data.ClibAcSubCtrlStat;

/**
 * 接在网关下的中央空调控制器的室内机：与 Wi-Fi 控制器的室内机相同，经控制器控制
 */
public class McbSubCtrlAirconSlave extends AbsSubCtrlDev {
    public McbSubCtrlAirconSlave(@NonNull AbsAcCtrlDev ctrlDev, @NonNull ClibAcSubCtrlStat stat) {
        super(ctrlDev, stat);
    }
}
