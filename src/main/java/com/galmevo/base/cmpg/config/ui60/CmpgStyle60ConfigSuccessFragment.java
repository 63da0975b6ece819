/*
 * Shows the success state after a Wi-Fi device is configured, with its formatted serial under the
 * success text and a row of buttons taken from a string array.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.widget.SepLinearView;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmpgStyle60ConfigSuccessFragment extends CmpgStyle60CfgBaseStateFragment {

    private WifiDev mWfDev;

    public CmpgStyle60ConfigSuccessFragment() {
    }

    public static void showThisPage(@NonNull Context context, int handle) {
        SimpleActivity.startFragment(context, CmpgStyle60ConfigSuccessFragment.class, handle);
    }

    @Override
    protected void initField() {

    }

    @Override
    protected boolean initDatas() {
        BaseDev status = getBaseDev();
        if (status instanceof WifiDev) {
            mWfDev = (WifiDev) status;
        }

        // Returns false unless the device for the handle is a WifiDev.
        return mWfDev != null;
    }

    @Override
    protected void onFirstRefreshPageUi()
    {
        super.onFirstRefreshPageUi();

        // Button labels come from a themed array; their positions drive onItemClick.
        setLinearButton(ThemeManager.getStringArray(R.array.bsvw_config_arr_success));

        setImgSuccess();

        // 设置状态文字
        setStateText(getStringSafely(R.string.bsvw_config_wifi_success) + "\n" + SysUtils.Format.formatSnShow(mWfDev.getSn()));
    }

    @Override
    public void onItemClick(SepLinearView sepLnLayout, String item, int pos) {
        // The first button goes on to the device's next configuration page; every button then
        // closes this page.
        switch (pos) {
            case 0:
                mWfDev.gotoSmartConfigNextPage(getContext());
                break;
            default:
        }
        finish();
    }

}
