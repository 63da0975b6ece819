/*
 * Gateway battery curtain: it controls the curtain the same way as the panel class and differs
 * only in its branch id when bound and in its device name string.
 */
package com.galmevo.curtain.dev;

import com.galmevo.curtain.R;
import com.galmevo.curtain.data.McbCurtainInfo;

/**
 * 网关电池窗帘（电机窗帘）：另有运行方式、继电器速度和手推动作的设置
 */
public class McbCurtainBatterySlave extends McbCurtainSlave {
    public McbCurtainBatterySlave(McbCurtainInfo info) {
        super(info);
    }

    @Override
    public String branchId() {
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return "branch.McbCurtainBatterySlave";
    }

    @Override
    public int getNameRid() {
        return R.string.crtn_battery_dev_name;
    }
}
