/*
 * Shows the power-on memory choice for one switch panel as a two-item check list: whole or single
 * line. initDatas resolves the handle to a SwitchPanelSlave. refreshPageUi rebuilds both items
 * from isOnWholeMode, and tapping either a row or its check box calls setMode. Kit events are
 * registered only while the page is resumed, and a device info event redraws the list so the check
 * mark follows the panel's reported mode.
 */
package com.galmevo.switchpanel.ui;

import android.content.Context;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关面板的上电记忆设置：整体记忆或单路记忆
 */
public class SwitchPanelDDSettingsFragment extends BaseListFragment implements KitEventHandler {
    private SwitchPanelSlave mSlave;

    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, SwitchPanelDDSettingsFragment.class, handle);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        // The factory can return any device type, so only a SwitchPanelSlave is kept; for any
        // other device initDatas returns false.
        Object dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof SwitchPanelSlave) {
            mSlave = (SwitchPanelSlave) dev;
        }
        return mSlave != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getStringSafely(R.string.swpn_interrupte_memory_item));
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Subscribes to events for this panel's handle while the page is resumed; onCompatPause
        // removes the subscription.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>();
        datas.add(buildItem(R.string.swpn_interrupte_memory_whole, true));
        datas.add(buildItem(R.string.swpn_interrupte_memory_siple_line, false));
        updateListDatas(datas);
    }

    private SimpleCheckData buildItem(int titleRid, final boolean whole) {
        SimpleCheckData data = new SimpleCheckData();
        data.title = getStringSafely(titleRid);
        // An item is checked when its flag matches the panel's mode: true for the whole item and
        // false for the single-line item. That way exactly one of the two is checked.
        data.checked = mSlave.isOnWholeMode() == whole;
        data.mItemClickListener = new IItemClickListener<SimpleCheckData>() {
            @Override
            public void onItemClick(View view, SimpleCheckData item) {
                setMode(whole);
            }
        };
        data.checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(whole);
            }
        };
        return data;
    }

    private void setMode(boolean whole) {
        // A non-zero result shows the failure toast. The list is redrawn either way from the
        // cached mode, which setOnWholeMode does not change itself.
        if (mSlave.setOnWholeMode(whole) != 0) {
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
        }
        refreshPageUi();
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        if (event == KitUeEventProc.EV_DEV_INFO) {
            refreshPageUi(true);
        }
    }
}
