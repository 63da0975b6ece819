package com.galmevo.community.ui.menu;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.community.ui.login60.CmtyLogin60Fragment;

/**
 * 账号登录页面 (展示组件管理器的登录入口): 登录流程与页面与 {@link CmtyLogin60Fragment} 相同.
 * 进入登录页的原因 (loginType) 即登录页的来源标志: 0 普通登录, 1 输入密码, 2 忘记手势密码, 3 切换账号.
 */
public class CmtyLoginFragment extends CmtyLogin60Fragment {

    /**
     * @param context 上下文
     * @param loginType 进入登录页的原因
     */
    public static void showThisPage(Context context, int loginType) {
        Bundle extra = new Bundle();
        extra.putInt(KEY_ACC_FLAG, loginType);
        SimpleActivity.startFragmentSingleTop(context, CmtyLoginFragment.class, extra);
    }
}
