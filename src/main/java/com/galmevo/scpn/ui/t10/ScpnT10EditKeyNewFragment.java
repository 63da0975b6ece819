/*
 * Reuses the CP rename page unchanged for T10 panels and adds only a launcher that starts it with
 * a device handle.
 */
package com.galmevo.scpn.ui.t10;

import android.content.Context;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.scpn.ui.cp.ScpnCpRenameFragment;

/**
 * T10 情景面板的按键编辑页：一次修改所有按键的名称和图标
 */
public class ScpnT10EditKeyNewFragment extends ScpnCpRenameFragment {

    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, ScpnT10EditKeyNewFragment.class, handle);
    }
}
