/*
 * Reuses the parent's fields and member order unchanged. createDevInterface goes through a static
 * generator, which by default wraps the info in McbIrrtSlave and which setDevGenerator can
 * replace.
 */
package com.galmevo.irrt.data;

import com.galmevo.irrt.dev.McbIrrtSlave;
import com.galmevo.mnwk.data.McbWukongInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 网关下的红外转发（空调遥控）信息：与悟空相同的空调状态和红外数据，由 SDK 填充
 */
public class McbIrrtInfo extends McbWukongInfo {
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new McbIrrtSlave((McbIrrtInfo) info);
        }
    };

    public static void setDevGenerator(DevGenerator generator) {
        // The generator is static, so a replacement applies to every later createDevInterface call
        // on any instance.
        sDevGenerator = generator;
    }

    public static String[] memberSequence() {
        return McbWukongInfo.memberSequence();
    }

    @Override
    public McbIrrtInfo clone() {
        return (McbIrrtInfo) super.clone();
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }
}
