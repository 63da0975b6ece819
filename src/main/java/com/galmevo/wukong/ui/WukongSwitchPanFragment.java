/*
 * Lists two IR modes for a Wukong device, air conditioner control and switch panel, and marks the
 * active one with a check mark. Each row's index is the mode value sent to the device. A
 * successful send updates the cached mIrMode, and the list is rebuilt from it.
 */
package com.galmevo.wukong.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukong.R;
import com.galmevo.wukong.data.ClibWukongIr;
import com.galmevo.wukong.dev.WukongDev;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关面板：选择悟空的红外模式（控制空调，或作为开关面板），当前模式带勾
 */
public class WukongSwitchPanFragment extends BaseListFragment implements IItemClickListener<BaseHolderData> {
    private WukongDev mDev;

    public static void showThisPage(BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(from.getContext(), WukongSwitchPanFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.wukg_switch_pan);
    }

    @Override
    protected boolean initDatas() {
        mDev = getBaseDev() instanceof WukongDev ? (WukongDev) getBaseDev() : null;
        // The page needs IR info, so a device that has none fails initialisation.
        return mDev != null && mDev.getIRInfo() != null;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        ClibWukongIr ir = mDev.getIRInfo();
        // The array position is the mode value: index 0 is air conditioner mode and index 1 is
        // panel mode, so the order must match what the device expects.
        String[] modes = {getStringSafely(R.string.wukg_ir_mode_ac), getStringSafely(R.string.wukg_ir_mode_panel)};
        List<BaseHolderData> list = new ArrayList<>();
        for (int i = 0; i < modes.length; i++) {
            SimpleTextData data = new SimpleTextData();
            data.title = modes[i];
            // The row whose index equals the cached mode gets the check mark; a cached mode
            // outside 0 and 1 leaves no row checked.
            data.rightDesc = ir.mIrMode == i ? "\u2713" : null;
            data.mOriData = i;
            data.mItemClickListener = this;
            list.add(data);
        }
        updateListDatas(list);
    }

    @Override
    public void onItemClick(View view, BaseHolderData data) {
        int mode = (Integer) data.mOriData;
        // On failure the cached mode is left as it was, so the check mark stays on the mode the
        // device still has.
        if (mDev.ctrlWukong(WukongDev.CTRL_IR_MODE, mode) != 0) {
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        mDev.getIRInfo().mIrMode = (byte) mode;
        refreshPageUi();
    }
}
