/*
 * Groups gateway RF lights into one device-list entry. It implements group power by sending each
 * command to every member light and reading power from them.
 */
package com.galmevo.mcblight.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.mcblight.R;

import java.util.List;

/**
 * 设备列表中网关射频灯归为一项，开关时逐台下发
 */
public class McbLightBranch extends BranchDev<McbLightSlave> implements LightPowerInterface {
    @Override
    public int getIconRid() {
        return R.drawable.mlgt_ic_light;
    }

    @Override
    public int getNameRid() {
        return R.string.mlgt_light_name;
    }

    @Override
    public int setPower(boolean on) {
        // 任一台成功即为成功
        int ret = -1;
        List<McbLightSlave> lights = getDevList();
        if (lights != null) {
            // Offline lights are skipped, and the loop does not stop on success, so every online
            // light gets the command. The result stays -1 when the list is null or empty or no
            // light succeeds.
            for (Object light : lights) {
                if (light instanceof McbLightSlave && ((McbLightSlave) light).isOnline()
                        && ((McbLightSlave) light).setPower(on) == 0) {
                    ret = 0;
                }
            }
        }
        return ret;
    }

    @Override
    public boolean getPower() {
        List<McbLightSlave> lights = getDevList();
        if (lights != null) {
            // The group reads as on if any online member is on; offline members are ignored.
            for (Object light : lights) {
                if (light instanceof McbLightSlave && ((McbLightSlave) light).isOnline()
                        && ((McbLightSlave) light).getPower()) {
                    return true;
                }
            }
        }
        return false;
    }
}
