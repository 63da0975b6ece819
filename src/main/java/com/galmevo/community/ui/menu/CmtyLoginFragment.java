package com.galmevo.community.ui.menu;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 账号登录页面.
 * <p>账号接口(登录, 登出, 用户信息)属于社区模块, 本构建还没有; 页面只显示登录入口的状态.</p>
 */
public class CmtyLoginFragment extends BaseFragment {
    /** Bundle key: 进入登录页的原因, 例如2为忘记手势密码 */
    private static final String KEY_LOGIN_TYPE = "cmty.k.login.type";

    /**
     * @param context 上下文
     * @param loginType 进入登录页的原因
     */
    public static void showThisPage(Context context, int loginType) {
        Bundle extra = new Bundle();
        extra.putInt(KEY_LOGIN_TYPE, loginType);
        SimpleActivity.startFragmentSingleTop(context, CmtyLoginFragment.class, extra);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmty_login_title));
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
        ((TextView) findViewById(R.id.cmty_txt_simple_msg)).setText(
                ThemeManager.getString(R.string.cmty_login_unavailable));
    }
}
