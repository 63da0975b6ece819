/*
 * Hosts this device's pages as two tabs: the remote-key page first and the light page second.
 * initDatas succeeds only when the device handle is non-zero. Every tab selection sets the same
 * background, the main colour mixed with translucent black.
 */
package com.galmevo.qswhirt.ui.ctrl.jplight;

import android.content.res.ColorStateList;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;
import com.galmevo.view.drawable.MixColorDrawable;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 日本灯泡控制下tab页
 */

public class QswJpLightTabFragment extends BaseTabFragment {
    @Override
    protected void initField() {
        super.initField();
        setTitleVisibility(false);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> list = new ArrayList<>();
        // The list order sets the tab order, so the remote-key tab is first.
        list.add(new TabItemData(QswIrControlFragment.class, R.drawable.wfir_ic_edit_key, R.string.wfir_tab_rmt));
        list.add(new TabItemData(QswJpLightControlFragment.class, R.drawable.wfir_ic_tab_light, R.string.wfir_tab_light));
        return list;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        setTabBackground(new MixColorDrawable(mMainColor, 0x66000000));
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
