package com.galmevo.mcbgw.data;

import java.util.List;

/**
 * 由网关信息生成额外的从设备信息（例如网关数据里的遥控器），模块通过
 * McbGwModule.addGroupDevGenerator 登记
 */
public interface McbIInfoGenerator {
    /**
     * @return 生成的从设备信息，没有时为 null 或空
     */
    List<McbSlaveInfo> generateInfos(McbGwInfo gwInfo);
}
