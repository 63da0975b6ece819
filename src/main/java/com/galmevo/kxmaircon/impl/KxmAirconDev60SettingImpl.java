/*
 * Builds the settings list for a KxmAirconDev. initData binds the device and its cmac info, and
 * provideItemData then reads that device, so initData must have succeeded first. provideItemData
 * lays out a smart-control group and a device-control group, each with chained child items, and
 * then adds the common device-info items.
 */
package com.galmevo.kxmaircon.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.kxmaircon.R;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleExpandData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * KxmAircon 设备的设置页
 */
public class KxmAirconDev60SettingImpl extends Default60DevSettingImpl {
    /**
     * Cmac info read from the device in initData; initData reports success only when this is
     * non-null.
     */
    protected ClibCmacInfo mCmacInfo = null;
    private KxmAirconDev mKxmAirconDev = null;
    private boolean mChildLockExpand = false;

    @Override
    public boolean initData(@NonNull BaseFragment baseFragment) {
        // The device is bound only when the base setup succeeds and the device is a KxmAirconDev.
        // Otherwise the fields keep their earlier values (null on a first call), and false is
        // returned.
        if (super.initData(baseFragment) && mBaseDev instanceof KxmAirconDev) {
            mKxmAirconDev = (KxmAirconDev) mBaseDev;
            mCmacInfo = mKxmAirconDev.getCmacInfo();
        }
        return mCmacInfo != null;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void aVoid) {
        // Items are appended in display order: smart control, device control, then common device
        // info.
        List<BaseHolderData> dataList = new ArrayList<>();

        // loadGroupItem appends a group header to dataList and returns it, so the child items
        // below chain onto that group.
        loadGroupItem(dataList, ThemeManager.getString(R.string.bsvw_dev_setting_smart_control))
                .addChildData(CommAirconModule.build60SmartTempItem(mBaseFragment, mHandle, mKxmAirconDev))
                .addChildData(CommAirconModule.build60TempCurveItem(mBaseFragment, mHandle, mKxmAirconDev));

        loadGroupItem(dataList, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                .addChildData(CommAirconModule.build60ChildLockItem(this, mKxmAirconDev))
                .addChildData(buildWiFiRemoteReboot())
                .addChildData(buildCommDesktopShortcut());

        loadCommDevInfoItems(dataList, mBaseDev);

        return dataList;
    }

    /**
     * Builds an expandable child-lock item whose open or closed state is held in mChildLockExpand,
     * so the next call passes the stored state back in.
     */
    protected SimpleExpandData buildChildLockItem() {
        return CommAirconModule.buildChildLockItem(this, mChildLockExpand,
                new IItemClickListener<BaseHolderData>() {
                    @Override
                    public void onItemClick(View view, BaseHolderData baseHolderData) {
                        // Clicks with no fragment, or on data that is not a SimpleExpandData, are
                        // ignored.
                        if (mBaseFragment == null || !(baseHolderData instanceof SimpleExpandData)) {
                            return;
                        }
                        // The item's own isExpand value is copied before the page refresh, so the
                        // state is kept across the redraw.
                        mChildLockExpand = ((SimpleExpandData) baseHolderData).isExpand;
                        mBaseFragment.refreshPageUi();
                    }
                }, mKxmAirconDev);
    }
}
