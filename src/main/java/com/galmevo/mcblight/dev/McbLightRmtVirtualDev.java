/*
 * Turns each of the gateway's own virtual remotes into a device for the gateway page, and the
 * device itself behaves exactly like McbLightRmtDev.
 */
package com.galmevo.mcblight.dev;

import com.galmevo.base.api.DevUiInterface;
import com.galmevo.mcbgw.data.ClibGwVirtualRmt;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.dev.McbIDevUiGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关自己的虚拟遥控器 ({@link ClibGwVirtualRmt})：与实体遥控器一样控制与它配对的射频灯，
 * 名字由网关给出
 */
public class McbLightRmtVirtualDev extends McbLightRmtDev {

    /**
     * 网关数据中的每个虚拟遥控器在网关页显示为一个设备
     */
    public static class LightVirtualRmtGenerator implements McbIDevUiGenerator {
        @Override
        public List<DevUiInterface> getDevUiInterfaces(McbGwInfo gwInfo) {
            List<DevUiInterface> list = new ArrayList<>();
            // Missing gateway data at any level gives an empty list, never null.
            if (gwInfo == null || gwInfo.mGwInfo == null || gwInfo.mGwInfo.mVirtualRmts == null) {
                return list;
            }
            for (ClibGwVirtualRmt rmt : gwInfo.mGwInfo.mVirtualRmts) {
                if (rmt != null) {
                    // Null entries are skipped, and the id is masked with 0xFF, so a stored -1
                    // becomes 255.
                    list.add(new McbLightRmtVirtualDev(buildInfo(gwInfo, rmt.mId & 0xFF, rmt.mName)));
                }
            }
            return list;
        }
    }

    public McbLightRmtVirtualDev(RmtInfo info) {
        super(info);
    }
}
