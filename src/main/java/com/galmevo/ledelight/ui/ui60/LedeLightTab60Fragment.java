/*
 * Hosts the light's tab page. showThisPage puts the handle, a boolean flag and a serialized
 * LightControlHelper into a bundle and opens this fragment single-top. initField reads the helper
 * back, and initDatas builds its data, then sets handle and title from it. There are five tabs
 * with the colour panel first. Each tab change resets the control bar's buttons. quit clears the
 * shortcut device and returns to the main page.
 */
package com.galmevo.ledelight.ui.ui60;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.ui.CommLightPictureFragment;
import com.galmevo.ledelight.R;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

public class LedeLightTab60Fragment extends BaseTabFragment implements QuitInterface {

    private LightControlHelper mCtrlHelper;

    /**
     * 显示界面
     */
    public static void showThisPage(Context ctx, int handle, LightControlHelper helper) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        // The helper goes in under the same key initField reads it from.
        bundle.putSerializable("key.light.ctrl.helper", helper);
        SimpleActivity.startFragmentSingleTop(ctx, LedeLightTab60Fragment.class, bundle);
    }

    @Override
    protected void initField() {
        super.initField();
        // Null when the key is absent, in which case initDatas returns false.
        mCtrlHelper = (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> datas = new ArrayList<>();
        // The colour panel is tab index 0, the only tab that gets a back button in
        // onTabItemSelected.
        datas.add(new TabItemData(LedeLightCtrl60Fragment.class, R.drawable.wlgt_tab_color_picker, R.string.wlgt_tab_color_panel)
                .setCtrlBar60Style());
        datas.add(CommLightModule.buildPictureTabItem());
        datas.add(CommLightModule.buildSceneTabItem());
        datas.add(TimerModule.buildTabItem());
        datas.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return datas;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        if (tabItem.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
        // Right buttons are always cleared first, then re-added for the timer and picture tabs,
        // which are matched by their displayed title text.
        mCtrlBarHelper.clearRightAdded();

        if (ThemeManager.getString(R.string.bsvw_tab_timer).equals(tabItem.getText())) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommTimerListFragment.openAddTimerDialog(LedeLightTab60Fragment.this);
                }
            });
        } else if (ThemeManager.getString(R.string.wlgt_tab_picture).equals(tabItem.getText())) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommLightPictureFragment.showChosePhotoDialog(LedeLightTab60Fragment.this);
                }
            });
        }
    }

    @Override
    protected boolean initDatas() {
        if (mCtrlHelper == null) {
            return false;
        }

        // createData runs before getPrimDev and getName, which read the data it builds.
        mCtrlHelper.createData();

        BaseDev dev = mCtrlHelper.getPrimDev();
        // The device's handle is used only when no handle was passed in (0).
        if (dev != null && mHandle == 0) {
            mHandle = dev.getHandle();
        }
        setTitle(mCtrlHelper.getName());

        // Succeeds only when a primary device exists and its getLedeLight result is non-null.
        return dev != null && ((LedeLightDev) dev).getLedeLight() != null;
    }

    @Override
    public void quit() {
        QuitFragmentHelper.cleanShortcutDev();
        QuitFragmentHelper.restoreMainPage(getContext());
    }
}
