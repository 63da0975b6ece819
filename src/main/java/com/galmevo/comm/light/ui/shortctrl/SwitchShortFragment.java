/*
 * Short control panel for a plain switch. It hides the brightness bar, and setup succeeds whenever
 * power control exists. After each refresh or center click it shows the power-on text when the
 * switch is on.
 */
package com.galmevo.comm.light.ui.shortctrl;

import android.view.View;

import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.view.progress.ColorfulProgressView;

/**
 * 开关快捷控制: 只有开关, 不显示亮度条, 开着时显示“开”
 */
public class SwitchShortFragment extends LightShortFragment {

    @Override
    protected void initProgressParams(ColorfulProgressView progressView) {
        super.initProgressParams(progressView);
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected boolean initDatas() {
        // Setup checks only for a helper that has power control.
        return mCtrlHelper != null && mCtrlHelper.getLightImpl(LightPowerInterface.class) != null;
    }

    @Override
    protected void refreshDevPageUi() {
        super.refreshDevPageUi();
        showPowerOn();
    }

    @Override
    protected boolean onClickCenter() {
        boolean ret = super.onClickCenter();
        // Applied again after the parent's click handling, so the text reflects the new state.
        showPowerOn();
        return ret;
    }

    /** 没有亮度: 开着时显示“开”（关时父类显示“关”） */
    private void showPowerOn() {
        if (mCtrlHelper.getLightImpl(LightPowerInterface.class).getPower()) {
            setDevDesc(getStringSafely(R.string.cmlt_light_power_on));
        }
    }
}
