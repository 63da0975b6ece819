/*
 * Opens, inside the shared single-fragment activity, a page whose title is the register title and
 * whose only content is a text view set to the login-unavailable message. No data is loaded, so
 * the page has nothing that can fail during setup.
 */
package com.galmevo.community.ui.menu;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 账号注册页面.
 * <p>账号接口属于社区模块, 本构建还没有; 页面只显示注册入口的状态.</p>
 */
public class CmtyRegisterFragment extends BaseFragment {

    public static void showThisPage(Context context, Bundle extra) {
        SimpleActivity.startFragment(context, CmtyRegisterFragment.class, extra);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmty_register_title));
    }

    @Override
    protected boolean initDatas() {
        // Nothing to load, so this returns true and lets the page carry on.
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_layout_simple_msg);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.cmty_txt_simple_msg)).setText(
                ThemeManager.getString(R.string.cmty_login_unavailable));
    }
}
