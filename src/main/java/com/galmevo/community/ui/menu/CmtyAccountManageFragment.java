/*
 * Shows the current account and offers password change, account switching and logout, all through
 * the community user interface taken from the shared API factory. initDatas reports false when the
 * factory is not the community one. A successful logout opens the login page in input-password
 * mode and then finishes every activity that was open before it.
 */
package com.galmevo.community.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.login60.CmtyLogin60Fragment;
import com.galmevo.community.ui.login60.CmtyModifyPwd60Fragment;
import com.galmevo.community.ui.menu.utils.CmtyMenuUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号管理页面: 显示当前账号, 修改密码, 切换账号, 登出 (登出后关闭其它页面回到登录页)
 */
public class CmtyAccountManageFragment extends BaseFragment {
    private CmntyUserInterface mUserInterface;
    private TextView mTxtUser;
    private View mBtnModifyPwd;
    private View mBtnSwitchUser;
    private View mBtnLogout;

    public static void showThisPage(Context context) {
        SimpleActivity.startFragment(context, CmtyAccountManageFragment.class);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        setTitle(R.string.cmty_account_manage);
    }

    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            // The user interface is only taken when the shared factory is the community one;
            // otherwise the field stays null.
            mUserInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        }
        return mUserInterface != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_fragment_account_manage);
    }

    @Override
    protected void initView() {
        mTxtUser = (TextView) findViewById(R.id.cmty_txt_account_user);
        mBtnModifyPwd = findViewById(R.id.cmty_btn_account_modify_pwd);
        mBtnSwitchUser = findViewById(R.id.cmty_btn_account_switch);
        mBtnLogout = findViewById(R.id.cmty_btn_account_logout);
        setOnClickListener(mBtnModifyPwd, mBtnSwitchUser, mBtnLogout);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        String nick = mUserInterface.getUserNickName();
        String name = CmtyMenuUtils.formatUserName(mUserInterface.getUserName());
        // An empty nickname shows only the formatted user name; otherwise the nickname is shown
        // with the formatted name on a second line.
        mTxtUser.setText(nick.isEmpty() ? name : nick + "\n" + name);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtnModifyPwd) {
            SimpleActivity.startFragment(getContext(), CmtyModifyPwd60Fragment.class);
        } else if (v == mBtnSwitchUser) {
            CmtyLogin60Fragment.showThisPage(getContext(), CmtyLogin60Fragment.FLAG_SWITCH_USER);
        } else if (v == mBtnLogout) {
            int ret = mUserInterface.logoutUser(mUserInterface.getUserName());
            // Any non-zero result is treated as failure: an alert is shown and no page is closed.
            if (ret != 0) {
                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                return;
            }
            // 登出后回到登录页, 现有的页面都关闭
            List<Activity> opened = new ArrayList<>(ActivityManager.getInstance().getAllActivity());
            UiShareData.sCmpgManager.gotoLoginPage(getContext(), null, CmtyLogin60Fragment.FLAG_INPUT_PWD);
            for (Activity activity : opened) {
                activity.finish();
            }
        }
    }
}
