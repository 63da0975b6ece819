/*
 * Lists every device that supports history records and opens a device's history page when its row
 * is tapped. While resumed, the page listens to kit events 0 to 99 and 400 to 499 and rebuilds the
 * whole list on any of them. Each row carries the device handle, icon, shown name and unread
 * count. The unread count comes from the device's history UI interface, and is zero when there is
 * no interface or when getting it throws IllegalArgumentException.
 */
package com.galmevo.history.ui;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HisRecdDev;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.R;
import com.galmevo.history.TmGHistoryRecordDev;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.ui.data.HisRecdDevData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录集合页（主菜单/主Tab）：列出支持历史记录的设备，点击打开该设备的历史记录页
 */
public class CommHistorySetsFragment extends BaseListFragment implements KitEventHandler,
        IItemClickListener<HisRecdDevData> {

    @Override
    protected void initField() {
        // mShowTitle decides whether the control bar gets the history tab title.
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.hsry_tab_history));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setEmptyListText(ThemeManager.getString(R.string.hsry_no_history_dev));
    }

    @Override
    protected boolean initDatas() {
        // Nothing is loaded up front, because refreshPageUi builds the list.
        return true;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 设备列表变化(事件 0~99)和历史记录更新(400~499)时刷新
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
        // Registered on resume and removed on pause, so a hidden page does not refresh. The
        // refreshPageUi call right after registration picks up changes that happened while the
        // page was paused.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 400, 499);
        refreshPageUi();
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Event, handle and error are ignored, so any event in the registered ranges leads to a
        // full rebuild.
        refreshPageUi();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<HisRecdDevData> datas = new ArrayList<>();
        for (BaseDev dev : UiShareData.sApiFactory.getDevs()) {
            // Skips devices that are not HisRecdDev, and any HisRecdDev whose isSupportHisRecd
            // returns false gets no row.
            if (!(dev instanceof HisRecdDev) || !((HisRecdDev<?>) dev).isSupportHisRecd()) {
                continue;
            }
            HisRecdDevData data = new HisRecdDevData();
            data.mHandle = dev.getHandle();
            data.mIconRid = dev.getIconRid();
            data.mName = UiUtils.Dev.getDevShowName(dev);
            // Each row stores this fragment as its click listener, so onItemClick handles every
            // row.
            data.mUnReadCount = getUnReadCount(dev);
            data.mItemClickListener = this;
            datas.add(data);
        }
        updateListDatas(datas);
    }

    /**
     * Only HistoryRecordDev and TmGHistoryRecordDev expose the UI interface, so every other device
     * yields 0.
     */
    private int getUnReadCount(BaseDev dev) {
        IHisRecdUI<?> ui = null;
        try {
            if (dev instanceof HistoryRecordDev) {
                ui = ((HistoryRecordDev<?>) dev).getHisRecdUiInterface();
            } else if (dev instanceof TmGHistoryRecordDev) {
                ui = ((TmGHistoryRecordDev) dev).getHisRecdUiInterface();
            }
        } catch (IllegalArgumentException e) {
            // 设备还没有可用的历史记录库
            return 0;
        }
        // A null interface also counts as 0 unread.
        return ui != null ? ui.getUnReadCount() : 0;
    }

    @Override
    public void onItemClick(View view, HisRecdDevData data) {
        // Looks the device up again by handle, because the row keeps only the handle. If the
        // device is gone or is no longer a HisRecdDev, the tap does nothing.
        BaseDev dev = UiShareData.sApiFactory.getDev(data.mHandle);
        if (dev instanceof HisRecdDev) {
            ((HisRecdDev<?>) dev).gotoHisRecdPage(getContext(), null);
        }
    }
}
