/*
 * Opens the parameter calibration page, which sends calibration item 6 and reports success through
 * the default on/off broadcast action.
 */
package com.galmevo.mnwk.ui.adjust;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mnwk.R;


/**
 * 参数校准：按空调实际温度校准
 */
public class McbWkParamAdjustFragment extends McbWkAdjustBaseFragment {
    public static void showThisPage(Context context, int handle) {
        // Only the handle is stored. The after-failure flag reads as false unless the extras carry
        // the key.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, McbWkParamAdjustFragment.class, bundle);
    }

    @Override
    protected int getTitleRid() {
        return R.string.cmac_params_adjust;
    }

    @Override
    protected int getDescRid() {
        return R.string.mnwk_param_adjust_desc;
    }

    @Override
    protected byte getAdjustItem() {
        // Item code passed to startAdjust for parameter calibration.
        return 6;
    }

}
