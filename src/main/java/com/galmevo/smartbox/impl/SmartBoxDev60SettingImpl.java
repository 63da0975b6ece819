/*
 * Builds the list of rows for a device settings page. The page has a title row for device control,
 * two rows that open SmartBoxLineManageFragment, a desktop-shortcut row and the device-info rows
 * built from mBaseDev. The rename and pairing rows open the same page with mode byte 1 or 2.
 * mBaseFragment, mHandle and mBaseDev are inherited and must be set before this list is built.
 */
package com.galmevo.smartbox.impl;

import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.smartbox.R;
import com.galmevo.smartbox.ui.SmartBoxLineManageFragment;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * 排插设置界面的实现。
 */
public class SmartBoxDev60SettingImpl extends Default60DevSettingImpl {
    @Override
    public List<BaseHolderData> provideItemData(Void none) {
        // Rows are shown in the order they are added, so the title row must come first.
        List<BaseHolderData> list = new ArrayList<>();
        list.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));
        list.add(buildRenameItem());
        list.add(buildPairManageItem());

        list.add(buildCommDesktopShortcut());
        // addAll is used because one device can give several info rows.
        list.addAll(buildCommDevInfoItems(mBaseDev));

        return list;
    }

    /**
     * 创建一个“重命名”item的data。
     *
     * @return 重命名item
     */
    private BaseHolderData buildRenameItem() {
        return buildNextItem(ThemeManager.getString(R.string.sbox_line_rename), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the line-manage page with mode 1; the pairing row uses 2, and the page
                // itself decides what each mode shows.
                SmartBoxLineManageFragment.showThisPage(mBaseFragment, mHandle, (byte) 1);
            }
        });
    }

    /**
     * 创建一个“配对管理”item的data。
     *
     * @return 配对管理item
     */
    private BaseHolderData buildPairManageItem() {
        return buildNextItem(ThemeManager.getString(R.string.sbox_pair_manager), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartBoxLineManageFragment.showThisPage(mBaseFragment, mHandle, (byte) 2);
            }
        });
    }
}
