/*
 * Opens the on/off check page, which sends calibration item 2 and reports success through the
 * base's default on/off broadcast action.
 */
package com.galmevo.mnwk.ui.adjust;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mnwk.R;


/**
 * 开关检测校准：确认空调开关是否被控制
 */
public class McbWkOnoffAdjustFragment extends McbWkAdjustBaseFragment {
    public static void showThisPage(Context context, int handle) {
        // No entry type is written here, so isAfterFailed reads the key's default of 0 unless the
        // extras carry it from elsewhere.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, McbWkOnoffAdjustFragment.class, bundle);
    }

    @Override
    protected int getTitleRid() {
        return R.string.mnwk_onoff_check;
    }

    @Override
    protected int getDescRid() {
        return R.string.mnwk_onoff_adjust_desc;
    }

    @Override
    protected byte getAdjustItem() {
        // Item code passed to startAdjust for the on/off check.
        return 2;
    }

}
