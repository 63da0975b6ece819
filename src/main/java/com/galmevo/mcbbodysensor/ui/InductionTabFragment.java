/*
 * Hosts a body sensor's two tabs. showThisPage chooses which tab opens first. getTabItemData
 * builds the control tab and the standard settings tab, in that order. initDatas rejects any
 * handle that is not a BodySensorSlave and sets the title when mShowTitle is on. Switching tabs
 * clears items added on the right of the control bar.
 */
package com.galmevo.mcbbodysensor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbodysensor.R;
import com.galmevo.mcbbodysensor.dev.BodySensorSlave;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 人体传感器页面：控制和设置两个 tab
 */
public class InductionTabFragment extends BaseTabFragment {
    private static final int MAX_TAB_SIZE = 2;

    /**
     * @param toSetting true 时打开设置 tab，否则打开控制 tab
     */
    public static void showThisPage(Context context, int handle, boolean toSetting) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        // The index follows the order in getTabItemData: 0 is control, 1 is settings.
        bundle.putInt(KEY_TAB_DEFAULT_IDX, toSetting ? 1 : 0);
        SimpleActivity.startFragment(context, InductionTabFragment.class, bundle);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // Sized for exactly the two tabs added below.
        List<TabItemData> data = new ArrayList<>(MAX_TAB_SIZE);
        data.add(new TabItemData(BodySensorControlFragment.class, R.drawable.bsvw_comm_tab_device,
                R.string.bsvw_tab_device).setCtrlBar60Style());
        data.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return data;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // Clears right-side bar items from the previous tab so they do not carry over to the next
        // one.
        mCtrlBarHelper.clearRightAdded();
    }

    @Override
    protected boolean initDatas() {
        // Returning false for other devices stops the page before the title is set.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof BodySensorSlave)) {
            return false;
        }
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        return true;
    }
}
