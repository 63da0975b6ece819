/*
 * Opens the same temperature curve screen as CmacTempCurve60Fragment under this class name,
 * passing the device handle in the page bundle; it adds no behaviour of its own.
 */
package com.galmevo.commonaircon.ui;

import android.os.Bundle;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;

/**
 * 旧版入口的温控曲线配置页面，与 6.0 页面相同
 */
public class CmacTempCurveFragment extends CmacTempCurve60Fragment {

    public static void showThisPage(BaseFragment fragment, int handle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(fragment.getContext(), CmacTempCurveFragment.class, bundle);
    }
}
