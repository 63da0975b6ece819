/*
 * Lists the scene remote controls that sit on the same gateway as the bolt lock named by the page
 * handle. The page loads only when the handle resolves to an McbBoltSlave, and each refresh
 * rebuilds the list from the gateway's current slaves.
 */
package com.galmevo.bolt.ui;

import android.os.Bundle;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.bolt.R;
import com.galmevo.bolt.dev.McbBoltSlave;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleTextData;

import java.util.ArrayList;
import java.util.List;

/**
 * 执手锁的遥控器管理: 列出与执手锁同一网关下的情景遥控器.
 */
public class McbBoltRemoterMgrFragment extends BaseListFragment {

    public static void showThisPage(BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        // The handle is the only link to the device: initDatas and each refresh look it up again
        // through the api factory.
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(from.getContext(), McbBoltRemoterMgrFragment.class, bundle);
    }

    @Override
    protected void initField() {
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.bolt_remote_controller_manage));
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Returning false when the device is gone, or is not a bolt slave, stops the page from
        // loading for a wrong handle.
        return dev instanceof McbBoltSlave;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        List<BaseHolderData> datas = new ArrayList<>();
        // The gateway is the lock's own master; with no master the list ends up empty instead of
        // failing.
        McbGwDev gw = dev instanceof MacbeeSlave ? ((MacbeeSlave) dev).getMaster() : null;
        if (gw != null && gw.getAllMacbeeSlaves() != null) {
            for (MacbeeSlave slave : gw.getAllMacbeeSlaves()) {
                // Only scene remote slaves are listed, and each row shows just the slave's
                // nickname.
                if (slave.getSlaveType() == com.galmevo.mcbgw.McbSlaveType.SCENE_REMOTER) {
                    SimpleTextData data = new SimpleTextData();
                    data.title = slave.getNickName();
                    datas.add(data);
                }
            }
        }
        // The whole list is replaced on every refresh, so remotes that have been removed
        // disappear.
        updateListDatas(datas);
    }
}
