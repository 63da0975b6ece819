/*
 * Control page for one gateway curtain: a position row showing the current percent, plus open,
 * stop and close rows that each send a status command. Tapping the position row opens an
 * eleven-step wheel from 0% to 100% and moves the curtain to the chosen step. The title is the
 * device's display name, and the top-bar menu opens the common device settings page for this
 * handle.
 */
package com.galmevo.curtain.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.curtain.R;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关窗帘的控制页：当前位置（点击选择要移到的位置）、开、停、关；右上角菜单进入窗帘设置
 */
public class CurtainControlFragment extends CurtainBaseListFragment {
    private static final byte STATUS_OPEN = 1;
    private static final byte STATUS_CLOSE = 2;
    private static final byte STATUS_STOP = 3;
    /** 位置按 10% 一档选择 */
    private static final int POSITION_STEP = 10;

    public static void showThisPage(@NonNull Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_HANDLE, handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, CurtainControlFragment.class, bundle);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmpgDeviceSettingFragment.showThisPage(getContext(), mHandle);
            }
        });
    }

    @Override
    protected boolean initDatas() {
        if (!super.initDatas()) {
            return false;
        }
        // The title follows the device's current display name each time data is loaded.
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(mSlave));
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Reloads the device and its state before each redraw so the rows show the latest percent;
        // if the device is gone, the list is left as it was.
        if (!initDatas()) {
            return;
        }
        List<BaseHolderData> list = new ArrayList<>();
        list.add(buildRow(ThemeManager.getString(R.string.crtn_position), mCurtain.getPercent() + "%", new Runnable() {
            @Override
            public void run() {
                showPositionDialog();
            }
        }));
        list.add(buildRow(ThemeManager.getString(R.string.crtn_open), null, status(STATUS_OPEN)));
        list.add(buildRow(ThemeManager.getString(R.string.crtn_stop), null, status(STATUS_STOP)));
        list.add(buildRow(ThemeManager.getString(R.string.crtn_close), null, status(STATUS_CLOSE)));
        updateListDatas(list);
    }

    /**
     * Each row gets its own runnable that captures the status byte and shows the command result.
     */
    private Runnable status(final byte status) {
        return new Runnable() {
            @Override
            public void run() {
                showResult(mSlave.curtainSetStatus(status));
            }
        };
    }

    private void showPositionDialog() {
        // 100 / 10 + 1 gives 11 labels, "0%" through "100%".
        final String[] items = new String[100 / POSITION_STEP + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = i * POSITION_STEP + "%";
        }
        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(
                ThemeManager.getString(R.string.crtn_position), null);
        // The wheel starts at the step nearest the current position: 47% gives 4.7, which rounds
        // to index 5, "50%". Column key 2 is used again when reading the selection.
        dialog.addItems(WheelDialogFragment.buildItem(2).addDataSource(items)
                .currentValue(items[Math.round(mCurtain.getPercent() / (float) POSITION_STEP)]));
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The chosen index times 10 is the target, so index 7 sends 70; the dialog is
                // dismissed before the command is sent.
                showResult(mSlave.curtainSetLocation((byte) (dialog.getSelectedIndex(2) * POSITION_STEP)));
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.show(this);
    }
}
