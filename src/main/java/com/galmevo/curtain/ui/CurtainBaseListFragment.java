/*
 * Base for curtain settings list pages. initDatas looks up the device by the page handle and keeps
 * both the gateway curtain and its state. Subclasses build rows with buildRow and report command
 * results with showResult. They are refreshed whenever a device list or info event arrives while
 * the page is resumed.
 */
package com.galmevo.curtain.ui;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.curtain.R;
import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.dev.McbCurtainSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;

/**
 * 窗帘设置子页面的公共部分：取本页的网关窗帘，设备事件时刷新，命令结果提示
 */
public abstract class CurtainBaseListFragment extends BaseListFragment implements KitEventHandler {
    protected McbCurtainSlave mSlave;
    protected ClibCurtain mCurtain;

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Any device that is not a gateway curtain, or one without curtain state, makes the page
        // report no data.
        if (!(dev instanceof McbCurtainSlave)) {
            return false;
        }
        mSlave = (McbCurtainSlave) dev;
        mCurtain = mSlave.getCurtainData();
        return mCurtain != null;
    }

    protected SimpleNextData buildRow(CharSequence title, CharSequence rightDesc, final Runnable action) {
        SimpleNextData data = new SimpleNextData();
        data.title = title;
        data.rightDesc = rightDesc;
        // The click ignores the view and row data and just runs the action, so the action must not
        // be null.
        data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData d) {
                action.run();
            }
        };
        return data;
    }

    /** 命令结果提示 */
    protected void showResult(int rs) {
        // Only RS_OK shows the success tip; any other code shows the generic failure text.
        AlertToast.showAlert(ThemeManager.getString(rs == KitRs.RS_OK
                ? R.string.bsvw_comm_ctrl_success_tips : R.string.bsvw_comm_fail));
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered on resume and removed on pause, so refreshes happen only while the page is in
        // front.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Events from EV_DEV_LIST through EV_DEV_INFO, both ends included, redraw the page; all
        // other events are ignored.
        if (event >= KitUeEventProc.EV_DEV_LIST && event <= KitUeEventProc.EV_DEV_INFO) {
            refreshPageUi(true);
        }
    }
}
