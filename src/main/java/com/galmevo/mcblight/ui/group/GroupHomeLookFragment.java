/*
 * Shows the lights of one gateway group as a three-column grid, and tapping an online light
 * toggles its power. initDatas looks up the group by the id in the extras and takes its device
 * list and name, and fails the page if the group is missing or empty. refreshPageUi turns each
 * authorized McbLightSlave in that list into a tile that is selected when the light is online and
 * powered. onItemClick flips the power and updates that tile in place.
 */
package com.galmevo.mcblight.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.dev.McbGroupDev;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.mcblight.ui.data.HomeGroupLightHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯组详情页面
 */
public class GroupHomeLookFragment extends BaseListFragment implements IItemClickListener<BaseHolderData> {
    private static final String KEY_GW_GROUP_ID = "gw.group.id";
    private List<?> mLightList;   // 灯数据
    private byte mGroupId;

    public static void showThisPage(Context context, int handle, byte groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_GW_GROUP_ID, groupId);
        SimpleActivity.startFragment(context, GroupHomeLookFragment.class, bundle);
    }

    @Override
    protected void initField() {
        mGroupId = mExtra.getByte(KEY_GW_GROUP_ID);
    }

    @Override
    protected boolean initDatas() {
        final BaseDev dev = getBaseDev();
        if (!(dev instanceof McbGwDev)) {
            return false;
        }

        final McbGwDev gwDev = (McbGwDev) dev;
        McbGroupDev groupDev = gwDev.getGroup(mGroupId);
        if (groupDev != null) {
            // This is the group's own device list; entries that are not authorized lights are
            // filtered out at display time, not here.
            mLightList = groupDev.getDevList();
            setTitle(groupDev.getNickName());
        }

        // mLightList stays null when the group id is unknown, which fails the page.
        return mLightList != null && mLightList.size() > 0;
    }

    @Override
    protected void initView() {
        super.initView();

        mCtrlBarHelper.setTitleBarNewStyle();

        setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    protected void refreshPageUi(boolean forceRefresh) {
        super.refreshPageUi(forceRefresh);
        if (!forceRefresh) {
            return;
        }

        List<HomeGroupLightHolderData> dataList = new ArrayList<>();
        for (Object device : mLightList) {
            if (!(device instanceof McbLightSlave)) {
                continue;
            }

            McbLightSlave subDev = (McbLightSlave) device;
            if (!subDev.isAuthorized()) {
                continue;
            }

            HomeGroupLightHolderData holderData = new HomeGroupLightHolderData();

            holderData.mIcRes = subDev.getIconRid();
            holderData.mTitle = subDev.getNickName();
            // An offline light always shows unselected, even if its last known power state is on.
            holderData.mSelected = subDev.isOnline() && subDev.getPower();
            // Taps go to this fragment, which finds the light through mOriData.
            holderData.mItemClickListener = this;
            // 设置原始数据
            holderData.mOriData = subDev;

            dataList.add(holderData);
        }

        updateListDatas(dataList);
    }

    // 点击操作
    @Override
    public void onItemClick(View v, BaseHolderData data) {
        HomeGroupLightHolderData light = (HomeGroupLightHolderData) data;
        // mOriData is the McbLightSlave set in refreshPageUi.
        McbLightSlave subDev = (McbLightSlave) data.mOriData;
        if (subDev.isOnline()) {
            // 在线才能操作, 否则弹窗提示
            boolean isPowerOn = !subDev.getPower();
            subDev.setPower(isPowerOn);
            // 设置圈选状态的数据
            light.mSelected = isPowerOn;
            // 刷新数据
            data.notifyDataChanged();
        } else {
            // 弹窗提示设备不在线
            showAlert(getStringSafely(R.string.bsvw_comm_device_offline));
        }
    }
}
