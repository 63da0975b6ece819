/*
 * Registers the speech panel as a branch device under the id that McbSpeechPanelSlave.branchId
 * returns for a bound device, with its own icon for groups.
 */
package com.galmevo.mcbspeechpanel.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.mcbspeechpanel.R;

/**
 * Macbee语音遥控面板分支设备
 */
public class McbSpeechPanelBranchDev extends BranchDev<McbSpeechPanelSlave> {

    public static final String sBranchId = "branch.McbSpeechPanelSlave";

    @Override
    public String branchId() {
        return sBranchId;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mbsp_dev_icon_in_group;
    }
}
