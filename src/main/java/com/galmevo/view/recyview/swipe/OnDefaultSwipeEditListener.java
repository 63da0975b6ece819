/*
 * Supplies the options for the device edit dialog that SwipeItemHelper shows. By default this is a
 * single rename item tagged with the device handle and colored with the comm_main color.
 * Subclasses override getEditItems to add more options and can reuse buildUnBindSlave, which is
 * not added by default.
 */
package com.galmevo.view.recyview.swipe;

import com.galmevo.base.R;
import com.galmevo.base.entity.SwipeEditItem;
import com.galmevo.base.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备编辑选项框的选项提供者，默认只有"修改名称"一项(无点击处理)，按需复写。
 */
public class OnDefaultSwipeEditListener {

    /**
     * @param handle 设备句柄
     * @return 编辑选项
     */
    public List<SwipeEditItem> getEditItems(int handle) {
        List<SwipeEditItem> items = new ArrayList<>();
        items.add(buildModifyName(handle));
        return items;
    }

    /**
     * "修改名称"选项
     */
    protected SwipeEditItem buildModifyName(int handle) {
        return new SwipeEditItem(ThemeManager.getString(R.string.bsvw_modify_name),
                ThemeManager.getColor(R.color.comm_main)).setHandle(handle);
    }

    /**
     * "解除绑定"选项(网关从设备, 无点击处理)
     */
    protected SwipeEditItem buildUnBindSlave(int handle) {
        return new SwipeEditItem(ThemeManager.getString(R.string.bsvw_swipe_menu_unbind),
                ThemeManager.getColor(R.color.comm_alarm_color)).setHandle(handle);
    }
}
