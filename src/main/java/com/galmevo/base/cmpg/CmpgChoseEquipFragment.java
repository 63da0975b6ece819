/*
 * Lets the user pick which of four appliance types a device is connected to. It shows one
 * checkable row per type and marks the device's current type. TYPES and NAMES are parallel arrays,
 * and mItems is built in NAMES order, so index i links a row, its label and the type sent to the
 * device. A click sends the type through EquipDev, and the check marks update locally only if the
 * device accepts it.
 */
package com.galmevo.base.cmpg;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.dev.DevAppliType;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备（插座等）所接电器的类型：照明、电器、安防、温控。选中即发给设备，设备列表按它分类
 */
public class CmpgChoseEquipFragment extends BaseListFragment implements IItemClickListener<BaseHolderData> {

    /** 可设置所接电器类型的设备 */
    public interface EquipDev {
        DevAppliType getEquipType();

        /** @return 错误码，0 成功 */
        int ctrlEquipType(DevAppliType type);
    }

    /**
     * Must keep the same length and order as NAMES, because refreshPageUi and onItemClick index
     * TYPES, NAMES-built mItems and this array with the same i.
     */
    private static final DevAppliType[] TYPES = {DevAppliType.LIGHTING, DevAppliType.APPLIANCE,
            DevAppliType.SECURITY, DevAppliType.TEMP_CONTROL};
    private static final int[] NAMES = {R.string.bsvw_equip_lighting, R.string.bsvw_equip_appliance,
            R.string.bsvw_equip_security, R.string.bsvw_equip_temp_control};

    private EquipDev mDev;
    private final List<SimpleCheckEnhData> mItems = new ArrayList<>();

    public static void showThisPage(@NonNull BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(from.getContext(), CmpgChoseEquipFragment.class, bundle);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // The page needs a device that implements EquipDev; any other device, or no device for the
        // handle, yields false.
        if (!(dev instanceof EquipDev)) {
            return false;
        }
        mDev = (EquipDev) dev;
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, Color.WHITE));
        getBarHelper().setTitleBarNewStyle();
        setTitle(R.string.bsvw_equip_type);
        // Rows are appended once in initView, giving mItems exactly NAMES.length entries in NAMES
        // order.
        for (int nameRid : NAMES) {
            SimpleCheckEnhData item = new SimpleCheckEnhData();
            item.title = ThemeManager.getString(nameRid);
            item.mHookStyle = true;
            item.mItemClickListener = this;
            mItems.add(item);
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        DevAppliType type = mDev.getEquipType();
        for (int i = 0; i < TYPES.length; i++) {
            // Exactly one row is checked when the current type is one of the four; any other type,
            // or null, leaves all rows unchecked.
            mItems.get(i).checked = TYPES[i] == type;
        }
        updateListDatas(new ArrayList<BaseHolderData>(mItems));
    }

    @Override
    public void onItemClick(View view, BaseHolderData holderData) {
        int idx = mItems.indexOf(holderData);
        // A click on an unknown row, or on the type already checked, sends nothing to the device.
        if (idx < 0 || mItems.get(idx).checked) {
            return;
        }
        // On failure the toast shows and the check marks stay as they were.
        if (mDev.ctrlEquipType(TYPES[idx]) != KitRs.RS_OK) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            return;
        }
        // Updates the checks directly instead of re-reading the device, so the new choice shows at
        // once.
        for (SimpleCheckEnhData item : mItems) {
            item.checked = item == holderData;
            item.notifyDataChanged();
        }
    }
}
