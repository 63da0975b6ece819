/*
 * Device-settings tab for the six-in-one page. It reuses the generic settings fragment and, on the
 * old UI only, draws the same panel background as the control tab.
 */
package com.galmevo.multisensor6.ui;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.multisensor6.R;

/**
 * 六合一页面的设备设置标签: 通用设备设置页 (内容由 McbMul6Dev60SettingImpl 提供), 旧界面使用面板背景.
 */
public class McbMul6DevSettingFragment extends CmpgDeviceSettingFragment {
    @Override
    protected void initView() {
        super.initView();
        if (!UiShareData.sThemeManager.isShowNewUI()) {
            setBackgroundImage(R.drawable.mul6_shape_panel_bg);
        }
    }
}
