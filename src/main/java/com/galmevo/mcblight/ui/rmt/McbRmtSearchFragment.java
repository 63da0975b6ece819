/*
 * Lists the remotes that belong to one gateway, found from the gateway handle passed in the page
 * arguments. The gateway is looked up again on each refresh, so the list follows the current
 * device. Each row carries its remote, and a click opens McbLightRemoteFragment for it.
 */
package com.galmevo.mcblight.ui.rmt;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.dev.McbLightRmtDev;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关页 "+" 打开的遥控器页：列出此网关下已配对灯的遥控器，点一个打开它的遥控页
 */
public class McbRmtSearchFragment extends BaseListFragment implements IItemClickListener<SimpleTextData> {

    public static void showThisPage(@NonNull Context context, int gwHandle) {
        Bundle args = new Bundle();
        args.putInt(BaseFragment.KEY_HANDLE, gwHandle);
        SimpleActivity.startFragment(context, McbRmtSearchFragment.class, args);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        // The page only starts while the handle still names a gateway.
        return getGw() != null;
    }

    private McbGwDev getGw() {
        // A device that is gone, or is not a gateway, gives null.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        return dev instanceof McbGwDev ? (McbGwDev) dev : null;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        McbGwDev gw = getGw();
        List<BaseHolderData> datas = new ArrayList<>();
        // If the gateway has disappeared, the list becomes empty.
        if (gw != null) {
            for (McbLightRmtDev rmt : McbLightRmtDev.getRmtDevs(gw)) {
                SimpleTextData data = new SimpleTextData();
                data.title = UiUtils.Dev.getDevShowName(rmt);
                data.mOriData = rmt;
                data.mItemClickListener = this;
                datas.add(data);
            }
        }
        updateListDatas(datas);
    }

    @Override
    public void onItemClick(View view, SimpleTextData data) {
        // Each row's data was set to its remote in refreshPageUi, so the cast matches.
        McbLightRemoteFragment.showThisPage(getContext(), (McbLightRmtDev) data.mOriData);
    }
}
