/*
 * Splash page that lets startup go on only when the linkage API factory returns a community
 * interface, and logs the result of that check.
 */
package com.galmevo.belede.ui;

import com.galmevo.base.cmpg.CmpgSplashFragment;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.wukit.tools.Log;

/**
 * 启动页面
 *
 */
public class BeledeSplashFragment extends CmpgSplashFragment {

    @Override
    protected boolean initNecessaryData() {
        boolean result = LnkgShareData.sLnkgApiFactory.getCmntyInterface() != null;
        Log.Fragment.d("belede splash check necessary data ret=" + result);
        return result;
    }
}
