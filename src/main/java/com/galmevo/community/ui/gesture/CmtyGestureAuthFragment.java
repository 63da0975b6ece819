/*
 * Shows a placeholder for gesture-password checking: a page with the gesture title and a fixed
 * message in the simple message layout, with no drawing pad. showThisPage opens it inside
 * SimpleActivity and passes the given extras on.
 */
package com.galmevo.community.ui.gesture;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 手势密码验证页面, 在手势密码开启时盖在主页面上.
 * <p>手势的绘制与校验属于社区模块, 本构建还没有.</p>
 */
public class CmtyGestureAuthFragment extends BaseFragment {

    public static void showThisPage(Context context, Bundle extra) {
        SimpleActivity.startFragment(context, CmtyGestureAuthFragment.class, extra);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmty_gesture_title));
    }

    @Override
    protected boolean initDatas() {
        // Nothing needs loading, so this always reports success.
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_layout_simple_msg);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.cmty_txt_simple_msg)).setText(
                ThemeManager.getString(R.string.cmty_gesture_unavailable));
    }
}
