/*
 * History record page for the multisensor: after the base view is built, it sets the panel
 * background only when the new UI is off, then raises the back-to-top view 50 dp from the bottom.
 */
package com.galmevo.multisensor6.ui;

import android.widget.RelativeLayout;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.ui.CommFilterableHisRecdFragment;
import com.galmevo.multisensor6.R;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbMul6HisRecdFragment extends CommFilterableHisRecdFragment {

    @Override
    protected void initView() {
        super.initView();
        if (!UiShareData.sThemeManager.isShowNewUI()) {
            setBackgroundImage(R.drawable.mul6_shape_panel_bg);
        }

        // The cast assumes mVBackTop sits inside a RelativeLayout; any other parent's layout
        // params would throw ClassCastException here.
        final RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mVBackTop.getLayoutParams();
        layoutParams.bottomMargin = SysUtils.Dimen
                .dp2px(ThemeManager.getDpDimens(R.dimen.dp_50));
        mVBackTop.setLayoutParams(layoutParams);
    }
}
