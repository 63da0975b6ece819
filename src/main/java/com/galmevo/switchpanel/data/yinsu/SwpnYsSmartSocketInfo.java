/*
 * Reuses the panel info unchanged but wraps it in a plain SwitchPanelSlave instead of the
 * union-control slave that SwitchPanelInfo creates.
 */
package com.galmevo.switchpanel.data.yinsu;

import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 单路智能插座信息：一路的开关面板
 */
public class SwpnYsSmartSocketInfo extends SwitchPanelInfo {
    @Override
    public DevInterface createDevInterface() {
        return new SwitchPanelSlave(this);
    }
}
