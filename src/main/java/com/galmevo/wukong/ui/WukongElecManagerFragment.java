/*
 * Shows a Wukong device's current power and its usage for today and in total as a read-only list.
 * showThisPage passes the handle and an optional title through a Bundle. initDatas resolves the
 * device, and refreshPageUi rebuilds the rows from its cached electricity info. The page listens
 * for device events only between resume and pause, and on a device-info event it resolves the
 * device again and redraws.
 */
package com.galmevo.wukong.ui;

import android.os.Bundle;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;
import com.galmevo.wukong.R;
import com.galmevo.wukong.data.ClibWukongElec;
import com.galmevo.wukong.dev.WukongDev;

import java.util.ArrayList;
import java.util.List;

/**
 * 电量管理：空调的当前功率、今日和累计用电，设备更新（事件 4）时刷新
 */
public class WukongElecManagerFragment extends BaseListFragment implements KitEventHandler {
    private static final String KEY_TITLE = "wukg.k.title";
    private WukongDev mDev;

    public static void showThisPage(BaseFragment from, String title, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putString(KEY_TITLE, title);
        SimpleActivity.startFragment(from.getContext(), WukongElecManagerFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // A title passed in by the caller wins; otherwise the default page title string is used.
        setTitle(mExtra.getString(KEY_TITLE, getStringSafely(R.string.wukg_elec_manager)));
    }

    @Override
    protected boolean initDatas() {
        mDev = getBaseDev() instanceof WukongDev ? (WukongDev) getBaseDev() : null;
        return mDev != null;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Events are registered on resume and removed on pause, so the list is only redrawn while
        // the page is visible.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        ClibWukongElec elec = mDev.getElecInfo();
        List<BaseHolderData> list = new ArrayList<>();
        // With no electricity info yet the list is rebuilt empty rather than left holding stale
        // rows.
        if (elec != null) {
            list.add(row(R.string.wukg_elec_power, elec.mCurPower + " W"));
            // Energy counts are in hundredths of a kWh; for example 1234 becomes "12.34 kWh".
            list.add(row(R.string.wukg_elec_today, String.format("%.2f kWh", elec.mTodayKwh / 100f)));
            list.add(row(R.string.wukg_elec_total, String.format("%.2f kWh", elec.mTotalKwh / 100f)));
        }
        updateListDatas(list);
    }

    private SimpleTextData row(int titleRid, String value) {
        SimpleTextData data = new SimpleTextData();
        data.title = getStringSafely(titleRid);
        data.rightDesc = value;
        return data;
    }

    @Override
    public void onKitEventReceived(int event, int handle, int param) {
        // initDatas runs again before the redraw so that mDev follows the current device object;
        // if the device is gone, nothing is redrawn.
        if (event == KitUeEventProc.EV_DEV_INFO && initDatas()) {
            refreshPageUi();
        }
    }
}
