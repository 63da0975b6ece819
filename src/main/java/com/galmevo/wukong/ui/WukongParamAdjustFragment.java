/*
 * Lets the user nudge two calibration values on a Wukong device, room temperature offset and
 * current threshold, from a list of label and button rows. Only sections the device reports
 * support for are shown. A click sends the new value with ctrlWukong. The cached adjust info is
 * written only if the send succeeds, and then the list is rebuilt from that cache.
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
import com.galmevo.wukong.data.ClibWukongAdjust;
import com.galmevo.wukong.dev.WukongDev;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数校准：室温偏移（每次 ±0.5 度）和判断空调开机的电流阈值（每次 ±10 mA），只显示设备支持的项
 */
public class WukongParamAdjustFragment extends BaseListFragment implements IItemClickListener<BaseHolderData> {
    /**
     * Row action codes stored in each row's mOriData; 0 marks a plain label row.
     */
    private static final int ROOM_UP = 1;
    private static final int ROOM_DOWN = 2;
    private static final int STAT_UP = 3;
    private static final int STAT_DOWN = 4;

    private WukongDev mDev;

    public static void showThisPage(BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(from.getContext(), WukongParamAdjustFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.cmac_params_adjust);
    }

    @Override
    protected boolean initDatas() {
        mDev = getBaseDev() instanceof WukongDev ? (WukongDev) getBaseDev() : null;
        // The page needs adjust info, so a device that has none fails initialisation.
        return mDev != null && mDev.getAdjustInfo() != null;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        ClibWukongAdjust adjust = mDev.getAdjustInfo();
        List<BaseHolderData> list = new ArrayList<>();
        if (adjust.isSupportRoomTempAdjust()) {
            list.add(row(getStringSafely(R.string.wukg_adjust_room_temp) + ": "
                    + String.format("%.1f", adjust.mRoomTempOffset / 10f), null, 0));
            list.add(row("+0.5", null, ROOM_UP));
            list.add(row("-0.5", null, ROOM_DOWN));
        }
        if (adjust.isSupportStatAdjust()) {
            list.add(row(getStringSafely(R.string.wukg_adjust_stat) + ": " + adjust.mStatThreshold + " mA", null, 0));
            list.add(row("+10 mA", null, STAT_UP));
            list.add(row("-10 mA", null, STAT_DOWN));
        }
        updateListDatas(list);
    }

    private SimpleTextData row(String title, String right, int action) {
        SimpleTextData data = new SimpleTextData();
        data.title = title;
        data.rightDesc = right;
        data.mOriData = action;
        // Only rows with a non-zero action get the click listener, so onItemClick sees only
        // actions 1 to 4.
        if (action != 0) {
            data.mItemClickListener = this;
        }
        return data;
    }

    @Override
    public void onItemClick(View view, BaseHolderData data) {
        ClibWukongAdjust adjust = mDev.getAdjustInfo();
        // Any action other than ROOM_UP or ROOM_DOWN falls into the threshold branch below.
        int action = (Integer) data.mOriData;
        byte type;
        int value;
        if (action == ROOM_UP || action == ROOM_DOWN) {
            type = WukongDev.CTRL_TEMP_ADJUST;
            // A step of 5 tenths is the ±0.5 degree shown on the buttons; for example, 15 plus 5
            // becomes 20, shown as "2.0".
            value = adjust.mRoomTempOffset + (action == ROOM_UP ? 5 : -5);
        } else {
            type = WukongDev.CTRL_STAT_ADJUST;
            // The threshold is floored at zero; for example, 5 mA minus 10 gives 0, not -5.
            value = Math.max(0, adjust.mStatThreshold + (action == STAT_UP ? 10 : -10));
        }
        // On a failed send the cache keeps its old value, so the list still matches the device.
        if (mDev.ctrlWukong(type, value) != 0) {
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        if (type == WukongDev.CTRL_TEMP_ADJUST) {
            // The cache is updated locally after a successful send, so the new value shows without
            // waiting for a device refresh.
            adjust.mRoomTempOffset = (short) value;
        } else {
            adjust.mStatThreshold = (short) value;
        }
        refreshPageUi();
    }
}
