/*
 * Lists the indoor units of a central air-conditioning controller and keeps that list current.
 * initDatas resolves the handle to an AbsAcCtrlDev and sets the title. refreshPageUi calls
 * initDatas again on each refresh and rebuilds one row per sub device: its nickname, its main
 * status text, a tap that opens the unit's control page and a long press that shows its quick
 * panel. While the page is resumed it listens for kit events on its handle, and events in the
 * device list/info range trigger the rebuild. The top-right menu opens the device setting page for
 * the controller handle.
 */
package com.galmevo.centercontroller.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.dev.AbsSubCtrlDev;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;

import java.util.ArrayList;
import java.util.List;

/**
 * 中央空调控制器的控制页：列出室内机，点击进入室内机控制页，长按显示其快捷面板；
 * 右上角菜单进入控制器的设置
 */
public class AcCtrlSubDevListFragment extends BaseListFragment implements KitEventHandler {
    /**
     * Replaced on every successful initDatas call, so it follows the device object currently held
     * for mHandle.
     */
    private AbsAcCtrlDev mAcCtrlDev;

    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_HANDLE, handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, AcCtrlSubDevListFragment.class, bundle);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open for the controller's own handle, not for an indoor unit.
                CmpgDeviceSettingFragment.showThisPage(getContext(), mHandle);
            }
        });
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // instanceof is also false for null, so a handle with no device, or with a device of
        // another type, makes the page report no data.
        if (!(dev instanceof AbsAcCtrlDev)) {
            return false;
        }
        mAcCtrlDev = (AbsAcCtrlDev) dev;
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Re-resolving on each refresh picks up a replaced device object; on failure
        // updateListDatas is not called and the list is left as it was.
        if (!initDatas()) {
            return;
        }
        List<BaseHolderData> list = new ArrayList<>();
        for (final AbsSubCtrlDev sub : mAcCtrlDev.getSubCtrlDevs()) {
            SimpleNextData data = new SimpleNextData();
            data.title = sub.getNickName();
            // getMajorDesc needs a Context, and its result is turned into a String for the row.
            data.rightDesc = sub.getMajorDesc(getContext()).toString();
            data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View view, BaseHolderData d) {
                    // The final loop variable sub is captured, so each row opens its own unit; the
                    // row data d is not used.
                    sub.gotoControlPage(getContext(), true);
                }
            };
            data.mItemLongClickListener = new IItemLongClickListener<BaseHolderData>() {
                @Override
                public boolean onItemLongClick(View view, BaseHolderData d) {
                    // The unit's return value is handed back as the long-click result.
                    return sub.showControlPage(AcCtrlSubDevListFragment.this, true);
                }
            };
            list.add(data);
        }
        updateListDatas(list);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registration lasts only from resume to pause, so a paused page does not rebuild its
        // list.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // handle and err are ignored; any event code from EV_DEV_LIST to EV_DEV_INFO inclusive
        // rebuilds the whole list.
        if (event >= KitUeEventProc.EV_DEV_LIST && event <= KitUeEventProc.EV_DEV_INFO) {
            refreshPageUi();
        }
    }
}
