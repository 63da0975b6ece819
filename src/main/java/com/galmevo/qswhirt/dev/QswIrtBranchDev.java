/*
 * Groups QswIrtDev devices under one branch entry with a group icon; both gotoControlPage
 * overloads return false and open nothing, so the branch has no control page of its own.
 */
package com.galmevo.qswhirt.dev;

import android.content.Context;

import com.galmevo.base.api.BranchDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.qswhirt.R;

public class QswIrtBranchDev extends BranchDev<QswIrtDev> {
    @Override
    public int getIconRid() {
        return R.drawable.wfir_ic_dev_group;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean openPage) {
        return false;
    }

    @Override
    public boolean gotoControlPage(BaseFragment fragment, boolean openPage) {
        return false;
    }
}
