/*
 * Reuses the text input dialog with masked password entry, capped at 24 characters.
 */
package com.galmevo.view.dialog.fragment;

import android.support.annotation.NonNull;
import android.text.InputType;

/**
 * 密码输入对话框：输入内容以密码形式显示, 最长 24 个字符。
 */
public class PwdInputDialogFragment extends TextInputDialogFragment {
    /** 密码最大长度 */
    private static final int MAX_PWD_LENGTH = 24;

    static PwdInputDialogFragment newInstance(@NonNull String title) {
        PwdInputDialogFragment f = new PwdInputDialogFragment();
        // Passing null as the initial text means no KEY_INIT entry is stored, so the field starts
        // empty.
        f.setArguments(buildArgs(title, null));
        return f;
    }

    public PwdInputDialogFragment() {
        super();
        // These inherited fields are set before any view exists. getContentView applies them when
        // it builds the edit box.
        mInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        mTextMaxLength = MAX_PWD_LENGTH;
    }
}
