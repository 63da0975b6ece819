/*
 * Lists each line of a smart box and, by the mode given to showThisPage, either renames a line
 * through a name dialog or toggles its remote pairing. Rows are rebuilt from the SmartBoxSlave on
 * every refresh. Commands show only a result toast and leave the list to be redrawn by kit events
 * 1 to 4 for this handle. The page listens for those events only while resumed.
 */
package com.galmevo.smartbox.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.smartbox.R;
import com.galmevo.smartbox.dev.SmartBoxSlave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能盒子的线路管理页：模式 1 为线路重命名，模式 2 为配对管理（每路配对或清除遥控器）。
 */
public class SmartBoxLineManageFragment extends BaseListFragment implements KitEventHandler {
    /**
     * Bundle key for the mode; an absent value means rename mode.
     */
    private static final String KEY_MODE = "sbox.k.mode";
    /** 线路重命名 */
    public static final byte MODE_RENAME = 1;
    /** 配对管理 */
    public static final byte MODE_PAIR = 2;

    private byte mMode = MODE_RENAME;
    private SmartBoxSlave mSlave;

    public static void showThisPage(@NonNull BaseFragment from, int handle, byte mode) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_HANDLE, handle);
        bundle.putByte(KEY_MODE, mode);
        SimpleActivity.startFragment(from.getContext(), SmartBoxLineManageFragment.class, bundle);
    }

    @Override
    protected void initField() {
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments or mode keep MODE_RENAME. Any value other than MODE_PAIR also
            // behaves as rename, here and in onLineClick.
            mMode = args.getByte(KEY_MODE, MODE_RENAME);
        }
        setTitle(mMode == MODE_PAIR ? R.string.sbox_pair_manager : R.string.sbox_line_rename);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof SmartBoxSlave)) {
            return false;
        }
        mSlave = (SmartBoxSlave) dev;
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (mSlave == null) {
            return;
        }
        List<BaseHolderData> list = new ArrayList<>();
        // A byte counter is enough since the line count is a byte. With 0 lines or no data the
        // list is empty.
        for (byte i = 0; i < mSlave.getLineNum(); i++) {
            final byte index = i;
            SimpleNextData data = new SimpleNextData();
            data.title = mSlave.getLineShowName(i);
            // Pair mode adds the pair count on the right, or the none label when the count is 0;
            // rename mode shows names only.
            if (mMode == MODE_PAIR) {
                int count = mSlave.getLinePairCount(i);
                data.rightDesc = count > 0 ? ThemeManager.getString(R.string.sbox_pair_count, count)
                        : ThemeManager.getString(R.string.sbox_pair_none);
            }
            data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View parent, BaseHolderData d) {
                    onLineClick(index);
                }
            };
            list.add(data);
        }
        updateListDatas(list);
    }

    private void onLineClick(final byte index) {
        if (mMode == MODE_PAIR) {
            // 已配对的线路清除配对，未配对的进入配对
            boolean pair = mSlave.getLinePairCount(index) == 0;
            // The toast is chosen by the result and by the direction picked above: started,
            // cleared, or failed. The shown counts change only on a later refresh.
            int rs = mSlave.ctrlLinePair(index, pair);
            AlertToast.showAlert(ThemeManager.getString(rs == KitRs.RS_OK
                    ? (pair ? R.string.sbox_pair_started : R.string.sbox_pair_cleared)
                    : R.string.sbox_ctrl_failed));
            return;
        }
        // The current display name, including the default label, is passed as both dialog
        // arguments. The listener reads the entered name from the clicked view's tag, and a
        // rejected or failed rename ends in a toast.
        DialogFactory.showModifyNameDialog(this, mSlave.getLineShowName(index),
                mSlave.getLineShowName(index), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = (String) v.getTag();
                        int rs = mSlave.setLineName(index, name);
                        if (rs != KitRs.RS_OK) {
                            AlertToast.showAlert(ThemeManager.getString(R.string.sbox_ctrl_failed));
                        }
                    }
                });
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered on resume and dropped on pause, so a page in the background is not refreshed.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Only events 1 to 4 for this device's handle refresh the list; events for other devices
        // are ignored.
        if (event >= 1 && event <= 4 && handle == mHandle) {
            refreshPageUi(true);
        }
    }
}
