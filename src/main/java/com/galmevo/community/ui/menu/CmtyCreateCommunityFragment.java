/*
 * Lets the user type a family name and creates a community under the current account with it
 * through a native call, closing the page on success. The name is trimmed and must be 1 to 31
 * characters long. An invalid name or a non-zero native result shows an alert and leaves the page
 * open so the user can retry.
 */
package com.galmevo.community.ui.menu;

import android.view.View;
import android.widget.EditText;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.wukit.tools.Log;

/**
 * 新建家庭页面: 输入名称后在当前账号下新建一个社区 (家庭)
 */
public class CmtyCreateCommunityFragment extends BaseFragment {
    /** 家庭名称的最大长度 */
    private static final int MAX_NAME_LEN = 31;

    private EditText mEdtName;
    private View mBtnCreate;

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        setTitle(R.string.cmty_create_family);
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_fragment_create_family);
    }

    @Override
    protected void initView() {
        mEdtName = (EditText) findViewById(R.id.cmty_edit_family_name);
        mBtnCreate = findViewById(R.id.cmty_btn_family_create);
        setOnClickListener(mBtnCreate);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Only the create button is handled here; every other view's click ends after the base
        // handling.
        if (v != mBtnCreate) {
            return;
        }
        String name = mEdtName.getText().toString().trim();
        // Checks the trimmed text: input made only of spaces becomes empty and is rejected, as is
        // a name of 32 or more characters.
        if (name.isEmpty() || name.length() > MAX_NAME_LEN) {
            showAlert(ThemeManager.getString(R.string.bsvw_nickname_invalid));
            return;
        }
        int ret = CmntyUserInfo.jniCmntyCreate(name);
        // The result is logged before it is checked, so failed attempts are logged as well.
        Log.Clib.i("create community %s ret = %d", name, ret);
        if (ret != 0) {
            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            return;
        }
        // The page closes only after the native call has returned 0.
        finish();
    }
}
