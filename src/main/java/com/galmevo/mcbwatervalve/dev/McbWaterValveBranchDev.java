/*
 * Defines the group that bound water valve slaves are listed under, giving its icon and the branch
 * id that McbWaterValveSlave.branchId returns.
 */
package com.galmevo.mcbwatervalve.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.mcbwatervalve.R;

public class McbWaterValveBranchDev extends BranchDev<McbWaterValveSlave> {

    public final static String sBranchId = "BranchDev.McbWaterValveSlave";

    @Override
    public int getIconRid() {
        return R.drawable.mwvl_group_icon_water_valve;
    }

    @Override
    public String branchId() {
        return sBranchId;
    }
}
