/*
 * Opens the automatic calibration page, which sends calibration item 1. The caller's entry type
 * decides whether the after-failure flag goes with the command.
 */
package com.galmevo.mnwk.ui.adjust;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mnwk.R;


/**
 * 自动校准：悟空自动检测空调的开关（参数 1 表示上次控制失败）
 */
public class McbWkAutoAdjustFragment extends McbWkAdjustBaseFragment {
    /** @param type 0 正常进入, 1 上次控制失败后进入 */
    public static void showThisPage(Context context, int handle, int type) {
        // The bundle carries the device handle and the entry type. Type 1 makes the base send
        // startAdjust with the flag true; any other value sends false.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt(KEY_ADJUST_TYPE, type);
        SimpleActivity.startFragment(context, McbWkAutoAdjustFragment.class, bundle);
    }

    @Override
    protected int getTitleRid() {
        return R.string.cmac_code_adjust;
    }

    @Override
    protected int getDescRid() {
        return R.string.mnwk_auto_adjust_desc;
    }

    @Override
    protected byte getAdjustItem() {
        // Item code passed to startAdjust. Each calibration page uses a different code.
        return 1;
    }

}
