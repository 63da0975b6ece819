/*
 * List page that binds the IR remote to a switch panel. initDatas resolves the handle to a
 * McbBldIrtSlave that has info. refreshPageUi lists every switch-panel slave under the same master
 * and marks the one whose serial matches the bound serial. A click sends the bind call and closes
 * the page on success. Clicking the marked item sends serial 0 instead.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.mcbbldirt.ui.holder.BldBindSwitchData;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.data.KitRs;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定开关：列出同一网关下的开关面板，点击绑定（再点已绑定的解除，sn 为 0）
 */
public class BldIrtBindSwitchFragment extends BaseListFragment implements IItemClickListener<BaseHolderData> {
    private McbBldIrtSlave mSlave;

    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, BldIrtBindSwitchFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.bldirt_bind_switch);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        mSlave = dev instanceof McbBldIrtSlave ? (McbBldIrtSlave) dev : null;
        // Both the slave and its info are required, because refreshPageUi dereferences them
        // without checks.
        return mSlave != null && mSlave.getBldSlaveInfo() != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setEmptyListText(getStringSafely(R.string.bldirt_bind_switch_empty));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        long boundSn = mSlave.getBldSlaveInfo().getBindSwitchSn();
        List<BaseHolderData> list = new ArrayList<>();
        for (BaseDev dev : UiShareData.sApiFactory.getDevs()) {
            if (!(dev instanceof MacbeeSlave)) {
                continue;
            }
            MacbeeSlave slave = (MacbeeSlave) dev;
            // Only switch panels on the same gateway master qualify; panels under any other master
            // are skipped.
            if (slave.getSlaveType() != McbSlaveType.SWITCH_PANEL
                    || slave.getMasterHandle() != mSlave.getMasterHandle()) {
                continue;
            }
            BldBindSwitchData data = new BldBindSwitchData();
            data.devIconRid = slave.getIconRid();
            data.devName = UiUtils.Dev.getDevShowName(slave);
            data.devSn = slave.getSn();
            data.selected = slave.getSn() == boundSn;
            data.mItemClickListener = this;
            list.add(data);
        }
        updateListDatas(list);
    }

    @Override
    public void onItemClick(View view, BaseHolderData data) {
        BldBindSwitchData item = (BldBindSwitchData) data;
        // Clicking the selected panel sends 0; clicking any other panel sends that panel's serial,
        // which replaces the current binding.
        long sn = item.selected ? 0 : item.devSn;
        // On failure a toast is shown and the page stays open for another try; on success the page
        // closes without refreshing the list.
        if (KitRs.clibRsMap(McbBldIrtInfo.jniBindSwitchDev(mHandle, sn)) != 0) {
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        finish();
    }
}
