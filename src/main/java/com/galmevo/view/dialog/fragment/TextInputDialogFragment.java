/*
 * Shows one EditText inside the base dialog. The title and initial text come from the argument
 * bundle, and input type, length limit and watcher come from setters. Setters save their value in
 * fields and apply it at once only when the edit box exists. Otherwise getContentView applies them
 * when it inflates the layout. onDestroyView keeps the last text, so getCurrentValue still answers
 * after the view is gone.
 */
package com.galmevo.view.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galmevo.base.R;

/**
 * 文本输入对话框：一个输入框 + 标题和按钮，确定按钮中用 {@link #getCurrentValue()} 取输入。
 */
public class TextInputDialogFragment extends BaseDialogFragment {
    protected static final String KEY_TITLE = "key.tidf.title";
    protected static final String KEY_INIT = "key.tidf.init";

    protected EditText mEditText;
    /** 初始文本 */
    protected String mInitText;
    /** 最大长度, 0 不限制 */
    protected int mTextMaxLength = 0;
    protected int mInputType = InputType.TYPE_CLASS_TEXT;
    protected TextWatcher mTextWatcher;
    /** 对话框关闭后保留最后的输入 */
    private String mLastValue;

    static TextInputDialogFragment newInstance(String title, String initStr) {
        TextInputDialogFragment f = new TextInputDialogFragment();
        f.setArguments(buildArgs(title, initStr));
        return f;
    }

    /**
     * Empty strings are not stored, so a missing key and an empty value read the same on the other
     * side.
     */
    protected static Bundle buildArgs(String title, String initStr) {
        Bundle b = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            b.putString(KEY_TITLE, title);
        }
        if (!TextUtils.isEmpty(initStr)) {
            b.putString(KEY_INIT, initStr);
        }
        return b;
    }

    public TextInputDialogFragment() {
        super();
    }

    public void setTextMaxLength(int maxLength) {
        mTextMaxLength = maxLength;
        applyInputSettings();
    }

    /**
     * @param inputType {@link InputType} 的类型, 只给出变体时按文本类处理
     */
    public void setInputType(int inputType) {
        // A bare variation such as TYPE_TEXT_VARIATION_PASSWORD (0x80) has no class bits under
        // TYPE_MASK_CLASS (0x0f). It becomes 0x81 by adding TYPE_CLASS_TEXT.
        if ((inputType & InputType.TYPE_MASK_CLASS) == 0) {
            inputType |= InputType.TYPE_CLASS_TEXT;
        }
        mInputType = inputType;
        applyInputSettings();
    }

    public void setTextWatcher(TextWatcher watcher) {
        // The previous watcher is detached first, so replacing it never leaves two watchers firing
        // on the same edits.
        if (mEditText != null && mTextWatcher != null) {
            mEditText.removeTextChangedListener(mTextWatcher);
        }
        mTextWatcher = watcher;
        if (mEditText != null && watcher != null) {
            mEditText.addTextChangedListener(watcher);
        }
    }

    /**
     * @return 输入框当前文本
     */
    public String getCurrentValue() {
        if (mEditText != null) {
            return mEditText.getText().toString();
        }
        // The fallback order is: live text, then text saved when the view was destroyed, then the
        // initial text, then "".
        return mLastValue != null ? mLastValue : (mInitText == null ? "" : mInitText);
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        String title = arguments.getString(KEY_TITLE);
        // A title already set on the dialog wins over the one in the arguments.
        if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if (mInitText == null) {
            mInitText = arguments.getString(KEY_INIT);
        }
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.bsvw_dialog_text_input, container, false);
        mEditText = (EditText) view.findViewById(R.id.bsvw_edit_dialog_input);
        // Input settings are applied before the initial text is set, so the length filter is
        // already in place for that text.
        applyInputSettings();
        if (!TextUtils.isEmpty(mInitText)) {
            mEditText.setText(mInitText);
            // Places the cursor after the initial text.
            mEditText.setSelection(mEditText.getText().length());
        }
        if (mTextWatcher != null) {
            mEditText.addTextChangedListener(mTextWatcher);
        }
        return view;
    }

    private void applyInputSettings() {
        if (mEditText == null) {
            return;
        }
        mEditText.setInputType(mInputType);
        if (mTextMaxLength > 0) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mTextMaxLength)});
        } else {
            // A limit of 0 or less installs an empty filter array, which removes any earlier
            // length limit.
            mEditText.setFilters(new InputFilter[0]);
        }
    }

    @Override
    public void onDestroyView() {
        if (mEditText != null) {
            // Saves the text before dropping the reference. Later setter calls then only update
            // fields, and getCurrentValue returns this saved text.
            mLastValue = mEditText.getText().toString();
            mEditText = null;
        }
        super.onDestroyView();
    }
}
