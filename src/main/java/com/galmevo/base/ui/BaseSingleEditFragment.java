/*
 * Single-input edit page. setContent inflates the single-edit layout, and initView finds the input
 * and the OK button and registers the button with the base class's click handling. A click on that
 * button then reaches baseViewOnClickListerCallBack, which passes the input's current text to the
 * subclass's onClickOk. initDatas returns true without loading anything.
 */
package com.galmevo.base.ui;

import android.view.View;
import android.widget.Button;

import com.galmevo.base.R;
import com.galmevo.view.edit.ClearableLinedEditText;

/**
 * 单个输入框的编辑页面 (例如修改名称): 一个输入框和一个确定按钮, 点击按钮回调 {@link #onClickOk(String)}.
 */
public abstract class BaseSingleEditFragment extends BaseFragment {
    /** 输入框 */
    protected ClearableLinedEditText mClearableLinedEditText;
    /** 确定按钮 */
    protected Button mButton;

    @Override
    protected void initField() {
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.fmwk_layout_single_edit);
    }

    @Override
    protected void initView() {
        mClearableLinedEditText = (ClearableLinedEditText) findViewById(R.id.fmwk_single_edit_input);
        mButton = (Button) findViewById(R.id.fmwk_single_edit_ok);
        setOnClickListener(mButton);
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // The base handling runs first for every registered view, and only the OK button leads on
        // to onClickOk.
        if (v == mButton) {
            onClickOk(mClearableLinedEditText.getInputText());
        }
    }

    /**
     * 点击确定
     * @param text 输入的文字
     */
    public abstract void onClickOk(String text);
}
