/*
 * Base learn page that inflates the shared learn layout and binds the description text view.
 * Subclasses may set mTvDesc text only after initView has run.
 */
package com.galmevo.commonaircon.ui;

import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.commonaircon.R;

/**
 * 红外按键学习页的基类：提示图和说明文字 {@link #mTvDesc}，子类发学习命令并处理结果
 */
public abstract class BaseLearnIrtFragment extends BaseFragment {
    /** 学习说明 */
    protected TextView mTvDesc;

    @Override
    protected void setContent() {
        setContentView(R.layout.cmac_fragment_learn_irt);
    }

    @Override
    protected void initView() {
        mTvDesc = findViewById(R.id.tv_learn_desc);
    }
}
