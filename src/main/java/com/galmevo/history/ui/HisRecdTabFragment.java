/*
 * Base for device pages with two tabs: history records first, then device settings. Subclasses
 * decide which devices belong through isPageDev, and initDatas fails for any device they reject.
 * When mShowTitle is on, initDatas sets the device name as the title. showPage opens a subclass
 * page for a handle with the title shown.
 */
package com.galmevo.history.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录、设置两个 tab 的设备页（蓝牙电子锁、甲醛传感器、探测器、三合一传感器）：标题为设备名
 */
public abstract class HisRecdTabFragment extends BaseTabFragment {
    /** 打开设备的页面 page，显示标题 */
    protected static void showPage(Context context, int handle, Class<? extends BaseFragment> page) {
        // The keys "bf.k.handle" and "bf.k.st" pass the handle and the show-title flag to the
        // started fragment.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, page, bundle);
    }

    /** 是否本页的设备 */
    protected abstract boolean isPageDev(BaseDev dev);

    /** 历史记录可否筛选 */
    protected boolean isHisRecdFilterable() {
        return false;
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> data = new ArrayList<>(2);
        // The order of adding sets the tab order: the history tab, built with the filterable flag,
        // then the settings tab.
        data.add(HistoryRecordModule.buildTabItem(isHisRecdFilterable()));
        data.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return data;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // Clears buttons added to the right of the control bar on every tab switch, so one tab's
        // buttons do not remain on the other.
        mCtrlBarHelper.clearRightAdded();
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // A handle whose device isPageDev rejects makes initDatas return false.
        if (!isPageDev(dev)) {
            return false;
        }
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        return true;
    }
}
