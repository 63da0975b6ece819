/*
 * Shows a placeholder speech page. showThisPage starts it inside a SimpleActivity, and the
 * fragment's setup callbacks set the title, inflate the layout and fill the tip text with the
 * no-engine message.
 */
package com.galmevo.speech.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.galmevo.base.app.BaseApplication;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.R;

/**
 * 语音页面.
 * <p>本构建没有语音识别引擎(识别引擎是外部SDK), 页面只显示语音入口的状态</p>
 */
public class PadSpeechFragment extends BaseFragment {

    /**
     * 打开语音页面
     * @param context 上下文, 为空时(例如语音唤醒回调)用全局上下文
     */
    public static void showThisPage(@Nullable Context context) {
        // Falls back to the application's global context when the caller passes none, so the page
        // can be opened from callbacks that have no activity.
        Context ctx = context != null ? context : BaseApplication.getGlobalContext();
        SimpleActivity.startFragment(ctx, PadSpeechFragment.class, new Bundle());
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.spch_title));
    }

    @Override
    protected boolean initDatas() {
        // Returns true because there is nothing to load before the view is built.
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.spch_fragment_pad_speech);
    }

    @Override
    protected void initView() {
        TextView tip = (TextView) findViewById(R.id.spch_txt_tip);
        tip.setText(ThemeManager.getString(R.string.spch_no_engine));
    }
}
