/*
 * Opens the same smart temperature control screen as CmacSmartTemp60Fragment under this class
 * name, passing the device handle in the page bundle; it adds no behaviour of its own.
 */
package com.galmevo.commonaircon.ui;

import android.os.Bundle;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;

/**
 * 旧版入口的智能温控配置页面，与 6.0 页面相同
 */
public class CmacSmartTempFragment extends CmacSmartTemp60Fragment {

    public static void showThisPage(BaseFragment fragment, int handle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(fragment.getContext(), CmacSmartTempFragment.class, bundle);
    }
}
