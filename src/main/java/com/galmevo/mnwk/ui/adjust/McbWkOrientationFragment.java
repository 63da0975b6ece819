/*
 * Opens the orientation calibration page, which sends calibration item 4. On success it broadcasts
 * the orientation action instead of the default on/off action.
 */
package com.galmevo.mnwk.ui.adjust;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.ui.McbWukongTabFragment;

/**
 * 方向校准：让悟空红外对准空调
 */
public class McbWkOrientationFragment extends McbWkAdjustBaseFragment {
    public static void showThisPage(Context context, int handle) {
        // Only the handle is stored, so this page never writes the after-failure entry type.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, McbWkOrientationFragment.class, bundle);
    }

    @Override
    protected int getTitleRid() {
        return R.string.mnwk_adjust_orientation;
    }

    @Override
    protected int getDescRid() {
        return R.string.mnwk_orientation_desc;
    }

    @Override
    protected byte getAdjustItem() {
        // Item code passed to startAdjust for orientation.
        return 4;
    }

    @Override
    protected String getResultAction() {
        // The position page returns this same action, so a listener on it cannot tell from the
        // action alone which of the two pages succeeded.
        return McbWukongTabFragment.SF_ORIENTATION_PAGE_ACTION;
    }
}
