/*
 * Acts as a group of switch panels. Control calls fan out to every panel in the group. State and
 * road names come from the prime device, with null and an empty string when the group has none.
 */
package com.galmevo.switchpanel.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.ClibSwitchPanel;

/**
 * 开关面板分组：分组控制发给组内每个面板，状态和名称取主设备的
 */
public class SwitchPanelBranchSlave extends BranchDev<SwitchPanelSlave> implements ISwitchPanelCtrl {

    @Override
    public int getIconRid() {
        return R.drawable.swpn_dev_icon;
    }

    @Override
    public ClibSwitchPanel getWitchPanel() {
        SwitchPanelSlave prime = getPrimeDev();
        return prime != null ? prime.getWitchPanel() : null;
    }

    /** 发给每个面板，任一成功即返回 0，否则返回最后一个错误码 */
    @Override
    public int controlSwitchPanel(byte stat) {
        // Starts at -1, which is what an empty group returns. For panel results 5, 0, 7 the group
        // reports 0, and for 5, 7 it reports 7.
        int result = -1;
        boolean success = false;
        for (SwitchPanelSlave dev : getDevList()) {
            int ret = dev.controlSwitchPanel(stat);
            if (ret == 0) {
                success = true;
            } else {
                result = ret;
            }
        }
        return success ? 0 : result;
    }

    @Override
    public int controlSwitchPanel(byte index, boolean onoff) {
        int result = -1;
        boolean success = false;
        for (SwitchPanelSlave dev : getDevList()) {
            int ret = dev.controlSwitchPanel(index, onoff);
            if (ret == 0) {
                success = true;
            } else {
                result = ret;
            }
        }
        return success ? 0 : result;
    }

    @Override
    public String getRoadName(byte index) {
        SwitchPanelSlave prime = getPrimeDev();
        return prime != null ? prime.getRoadName(index) : "";
    }
}
