/*
 * Opens the position calibration page, which sends calibration item 5 together with the caller's
 * entry type. On success it broadcasts the orientation action rather than the on/off action.
 */
package com.galmevo.mnwk.ui.adjust;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.ui.McbWukongTabFragment;

/**
 * 位置校准：自动检测悟空与空调的相对位置
 */
public class McbWkPositionAdjustFragment extends McbWkAdjustBaseFragment {
    /** @param type 0 正常进入, 1 上次控制失败后进入 */
    public static void showThisPage(Context context, int handle, int type) {
        // Type 1 makes the base send startAdjust with the after-failure flag true; any other value
        // sends false.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt(KEY_ADJUST_TYPE, type);
        SimpleActivity.startFragment(context, McbWkPositionAdjustFragment.class, bundle);
    }

    @Override
    protected int getTitleRid() {
        return R.string.mnwk_irt_adjust;
    }

    @Override
    protected int getDescRid() {
        return R.string.mnwk_position_adjust_desc;
    }

    @Override
    protected byte getAdjustItem() {
        // Item code passed to startAdjust for position calibration.
        return 5;
    }

    @Override
    protected String getResultAction() {
        // The orientation page uses the same action, so both pages report to the same listener.
        return McbWukongTabFragment.SF_ORIENTATION_PAGE_ACTION;
    }
}
