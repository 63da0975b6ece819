/*
 * Hosts a remote-key tab and a colour-light tab for this device, and needs a non-zero device
 * handle in initDatas. On each selection the light tab gets a plain translucent black background,
 * other tabs get the main colour mixed with that black, and the tab line is made transparent.
 */
package com.galmevo.qswhirt.ui.ctrl.light;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;
import com.galmevo.view.drawable.MixColorDrawable;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯泡的控制下tab页
 */

public class QswTabFragment extends BaseTabFragment {
    @Override
    protected void initField() {
        super.initField();
        setTitleVisibility(false);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> list = new ArrayList<>();
        list.add(new TabItemData(QswIrControlFragment.class, R.drawable.wfir_ic_edit_key, R.string.wfir_tab_rmt));
        // The light tab's label is wfir_tab_light, which onTabItemSelected compares against to
        // spot it.
        list.add(new TabItemData(QswLightControlFragment.class, R.drawable.wfir_ic_tab_light, R.string.wfir_tab_light));
        return list;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // The tab is identified by comparing its shown text with the wfir_tab_light string, so the
        // two must match exactly.
        if (tabItem.getText().equals(ThemeManager.getString(R.string.wfir_tab_light))) {
            setTabBackgroundColor(0x66000000);
        } else {
            setTabBackground(new MixColorDrawable(mMainColor, 0x66000000));
        }
        setTabLineColor(Color.TRANSPARENT);
    }

    @Override
    protected boolean initDatas() {
        return mHandle != 0;
    }

    @Override
    protected ColorStateList getTabStateColorList() {
        return getColorStateList(R.color.bsvw_color_state_white_or_alpha);
    }
}
