/*
 * Creates a TextInputDialogFragment with the organisation-name title and the given initial text as
 * arguments, and caps input at MAX_NAME_LENGTH, which is 32 characters.
 */
package com.galmevo.view.dialog.fragment;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 输入自定义公司名称的对话框，名称最长 32 个字符。
 */
public class OrgNameDialogFragment extends TextInputDialogFragment {
    private static final int MAX_NAME_LENGTH = 32;

    static OrgNameDialogFragment newInstance(String initName) {
        OrgNameDialogFragment f = new OrgNameDialogFragment();
        f.setArguments(buildArgs(ThemeManager.getString(R.string.bsvw_org_name_title), initName));
        f.setTextMaxLength(MAX_NAME_LENGTH);
        return f;
    }
}
