package com.galmevo.mcbgw.dev;

import com.galmevo.base.api.DevUiInterface;
import com.galmevo.mcbgw.data.McbGwInfo;

import java.util.List;

/**
 * 由网关信息生成虚拟设备（例如网关下的遥控器），模块通过 McbGwDev.addIDevUiGenerator 登记
 */
public interface McbIDevUiGenerator {
    /**
     * @return 此网关下的虚拟设备，不属于此生成器时为空列表
     */
    List<DevUiInterface> getDevUiInterfaces(McbGwInfo gwInfo);
}
