/*
 * Opens the name-editing page for one gateway sub-device, reusing CbenZkEditNameFragment. The page
 * receives the gateway serial, sub-device id, edit action and device handle as fragment arguments,
 * and its title bar is switched to the new style.
 */
package com.galmevo.mcbgw.cben.ui;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.activity.SimpleActivity;

public class CbenGw60ZkEditNameFragment extends CbenZkEditNameFragment {
    public static void showThisPage(Context context,
                                    byte action, int handle, long devSn, byte zkId) {
        Bundle args = new Bundle();
        args.putLong("cbgw.k.dev_sn", devSn);
        args.putBoolean("bf.k.st", true);
        args.putByte("cbgw.k.zk_id", zkId);
        args.putByte("cbgw.k.edit_action", action);
        args.putInt("bf.k.handle", handle);
        // SOFT_INPUT_STATE_HIDDEN | SOFT_INPUT_ADJUST_RESIZE
        args.putInt("bf.k.soft.input", 18);
        SimpleActivity.startFragment(context, CbenGw60ZkEditNameFragment.class, args);
    }

    @Override
    protected void initView() {
        // The parent's setup runs first, and the style is applied after it.
        super.initView();
        mCtrlBarHelper.setTitleBarNewStyle();
    }
}
