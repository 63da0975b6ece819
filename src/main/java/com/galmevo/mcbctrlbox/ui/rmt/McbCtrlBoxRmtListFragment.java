/*
 * Lists the remote slots of one control box. The slave is looked up by handle when the page
 * starts. Each refresh then rebuilds one row per supported slot from the current state. While
 * resumed, the page listens for device events and rebuilds on every device-info event.
 */
package com.galmevo.mcbctrlbox.ui.rmt;

import android.content.Context;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制盒的遥控器列表：每个遥控器位置显示已配对的遥控器或未配对
 */
public class McbCtrlBoxRmtListFragment extends BaseListFragment implements KitEventHandler {
    private McbCtrlBoxSlave mSlave;

    /**
     * Opens this page for the device with the given handle.
     */
    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, McbCtrlBoxRmtListFragment.class, handle);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbCtrlBoxSlave) {
            mSlave = (McbCtrlBoxSlave) dev;
        }
        // The page only opens when the handle resolves to a control box that already has state.
        return mSlave != null && mSlave.getClibCtrlBoxStat() != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getStringSafely(R.string.cbox_rmt_config));
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered on resume and removed on pause, so no events arrive while the page is in the
        // background.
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
        ClibCtrlBoxStat stat = mSlave.getClibCtrlBoxStat();
        List<BaseHolderData> datas = new ArrayList<>();
        // Rows run from 0 to mMaxSupportRmt-1 and are labelled from 1. A maximum of 0 or less
        // gives an empty list.
        for (int i = 0; i < stat.mMaxSupportRmt; i++) {
            SimpleNextData data = new SimpleNextData();
            data.title = getStringSafely(R.string.cbox_rmt_index, i + 1);
            // A slot past the end of mRmtSns, or a null array, counts as serial 0. Example: a
            // maximum of 3 with 2 stored serials shows the third row as not paired.
            long sn = stat.mRmtSns != null && i < stat.mRmtSns.length ? stat.mRmtSns[i] : 0;
            // A serial of 0 means the slot is empty.
            data.rightDesc = sn != 0 ? SysUtils.Format.formatSnShow(sn)
                    : getStringSafely(R.string.cbox_rmt_not_paired);
            data.showArrow = false;
            datas.add(data);
        }
        updateListDatas(datas);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Other events are ignored, and only device-info events rebuild the list.
        if (event == KitUeEventProc.EV_DEV_INFO) {
            refreshPageUi(true);
        }
    }
}
