/*
 * Groups YS lights into one branch entry. It offers group power swipe actions, and opens a control
 * page for many devices at once. Every member device's handle is gathered into an int array, which
 * a YsLightMultCtrlHelper uses to build its data before it navigates.
 */
package com.galmevo.yslt.dev;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.yslt.R;
import com.galmevo.yslt.helper.YsLightMultCtrlHelper;

import java.util.ArrayList;

/**
 * Ys灯分支设备
 */
public class YsBranchDev extends BranchDev<YsLightDev> {

    /**
     * Same value that YsLightDev.branchId returns, which ties the member devices to this branch.
     */
    public static final String sBranchId = YsLightDev.BRANCH_YS_LIGHT_ID;

    @Override
    public int getIconRid() {
        return R.drawable.yslt_group_icon;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        EnhBitSet swipeActions = new EnhBitSet();
        // Action ids 12 and 13 are the ones YsLightDev.doSwipeAction maps to power on and power
        // off.
        swipeActions.set(12);
        swipeActions.set(13);
        return swipeActions;
    }

    @Override
    public boolean gotoControlPage(BaseFragment fragment, boolean exec) {
        // A null fragment returns true without collecting handles or navigating.
        if (fragment == null) {
            return true;
        }
        ArrayList<Integer> devHandleList = new ArrayList<>();
        for (YsLightDev dev : getDevList()) {
            // Only members that are BaseDev instances give a handle; if there are none, the helper
            // gets an empty array.
            if (dev instanceof BaseDev) {
                devHandleList.add(dev.getHandle());
            }
        }
        YsLightMultCtrlHelper ctrlHelper =
                new YsLightMultCtrlHelper(SysUtils.Arrays.toIntArray(devHandleList));
        // The helper's data is built before gotoControlPage runs, so the page opens with data
        // already loaded.
        ctrlHelper.createData();
        return ctrlHelper.gotoControlPage(fragment);
    }

    @Override
    public int getDescType() {
        return 0;
    }
}
