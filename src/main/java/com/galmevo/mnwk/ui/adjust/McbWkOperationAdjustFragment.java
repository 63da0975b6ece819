/*
 * Opens the manual (one-way infrared) calibration page, which sends calibration item 3 and reports
 * success through the default on/off broadcast action.
 */
package com.galmevo.mnwk.ui.adjust;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mnwk.R;


/**
 * 手动校准（单向红外）：用户操作空调后确认
 */
public class McbWkOperationAdjustFragment extends McbWkAdjustBaseFragment {
    public static void showThisPage(Context context, int handle) {
        // Only the handle is stored. Without an entry type, the after-failure flag reads as false.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, McbWkOperationAdjustFragment.class, bundle);
    }

    @Override
    protected int getTitleRid() {
        return R.string.mnwk_operation_adjust;
    }

    @Override
    protected int getDescRid() {
        return R.string.mnwk_operation_adjust_desc;
    }

    @Override
    protected byte getAdjustItem() {
        // Item code passed to startAdjust for manual calibration.
        return 3;
    }

}
