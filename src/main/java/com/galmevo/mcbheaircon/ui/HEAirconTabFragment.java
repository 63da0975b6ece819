/*
 * Builds a two-tab device page: initDatas sets the control bar title to the device's display name
 * and accepts only an HEAirconSlave, then getTabItemData supplies a control panel tab hosting
 * HEAirconCtrl60Fragment and the shared device settings tab.
 */
package com.galmevo.mcbheaircon.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbheaircon.R;
import com.galmevo.mcbheaircon.dev.HEAirconSlave;
import com.galmevo.mcbheaircon.ui.ui60.HEAirconCtrl60Fragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

public class HEAirconTabFragment extends BaseTabFragment {
    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));

        // The title is set before the type check, so it is applied even when a device of another
        // type makes this return false.
        return dev instanceof HEAirconSlave;
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> datas = new ArrayList<>();
        // 控制面板tab。
        TabItemData itemData = new TabItemData(HEAirconCtrl60Fragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel);
        // setCtrlBar60Style returns the item itself, which is what gets added to the list.
        datas.add(itemData.setCtrlBar60Style());
        // 设置
        datas.add(DefaultDevSettingImpl.buildDevSetTabItem());

        return datas;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout itemLayout) {
        // Do nothing.
    }
}
