/*
 * Subclass of the union edit page that only switches the title bar to the new style.
 */
package com.galmevo.mcbgw.ui;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.activity.SimpleActivity;

public class McbGw60UnionEditFragment extends McbGwUnionEditFragment {
    /**
     * Launches this page with the gateway handle and union id in its bundle.
     */
    public static void showThisPage(Context context, int handle, byte unionId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_UNION_ID, unionId);
        SimpleActivity.startFragment(context, McbGw60UnionEditFragment.class, bundle);
    }

    @Override
    protected void initView() {
        super.initView();

        mCtrlBarHelper.setTitleBarNewStyle();
    }
}
