/*
 * Shows a one-line page whose text entry opens the WiFi device setup guide through
 * UiShareData.sCmpgManager. The BaseFragment hooks set the title and layout and bind the text view
 * and its click. initDatas returns true with nothing to load.
 */
package com.galmevo.community.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 添加设备页面: 点击进入WiFi设备配网引导
 */
public class CmtyAddDevFragment extends BaseFragment {

    public static void showThisPage(Context context, Bundle extra) {
        // Opens this fragment inside SimpleActivity, passing extra along.
        SimpleActivity.startFragment(context, CmtyAddDevFragment.class, extra);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmty_add_dev_title));
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_layout_simple_msg);
    }

    @Override
    protected void initView() {
        TextView entry = (TextView) findViewById(R.id.cmty_txt_simple_msg);
        entry.setText(ThemeManager.getString(R.string.cmty_add_dev_wifi));
        // Sends the click to baseViewOnClickListerCallBack below.
        setOnClickListener(entry);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // Base handling runs first, then the view id is checked.
        super.baseViewOnClickListerCallBack(v);
        if (v.getId() == R.id.cmty_txt_simple_msg) {
            UiShareData.sCmpgManager.gotoSmartConfigGuidPage(this);
        }
    }
}
