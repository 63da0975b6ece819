package com.galmevo.comm.light.ui.shortctrl;

import android.view.View;

import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.view.progress.ColorfulProgressView;

/**
 * 开关快捷控制: 只有开关, 不显示亮度条
 */
public class SwitchShortFragment extends LightShortFragment {

    @Override
    protected void initProgressParams(ColorfulProgressView progressView) {
        super.initProgressParams(progressView);
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected boolean initDatas() {
        return mCtrlHelper != null && mCtrlHelper.getLightImpl(LightPowerInterface.class) != null;
    }
}
