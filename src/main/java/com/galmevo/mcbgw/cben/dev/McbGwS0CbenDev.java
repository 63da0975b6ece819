/*
 * Device wrapper for an S0CbenGwInfo. It keeps the info under its own type, so getMcbGwInfo needs
 * no cast, and it supplies gateway icons. It opens the sub-controller page chosen by the current
 * McbGwThemeProvider. When the device is removed, it clears the home-page sub-controller ids
 * stored through CbenConfigHelper.
 */
package com.galmevo.mcbgw.cben.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.data.S0CbenGwInfo;
import com.galmevo.mcbgw.cben.ui.helper.CbenConfigHelper;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.theme.McbGwThemeProvider;

/**
 * S0 Cben 网关：带子控制器（灯遥控）的网关
 */
public class McbGwS0CbenDev extends McbGwDev {
    private S0CbenGwInfo mInfo;

    public McbGwS0CbenDev(S0CbenGwInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    @Nullable
    public S0CbenGwInfo getMcbGwInfo() {
        return mInfo;
    }

    @Override
    public int getIconRid() {
        return R.drawable.cbgw_dev_icon_gw;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.cbgw_colorful_dev_icon_gw;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean enter) {
        // Only entering opens a page; otherwise nothing starts and false is returned.
        if (!enter) {
            return false;
        }
        Bundle bd = new Bundle();
        bd.putInt("bf.k.handle", getHandle());
        bd.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, McbGwThemeProvider.getProvider().getCbenGwZkPage(), bd);
        return true;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int action) {
        // 20: 移除设备，同时清掉本地记录的首页子控
        if (action == 20) {
            // The stored ids are keyed by the gateway serial, so they are removed here before the
            // base class handles the action.
            CbenConfigHelper.getInstance().removeDevAtHomeIds(getSn());
        }
        return super.doSwipeAction(fragment, action);
    }

    @Override
    public String branchId() {
        return "branch.McbGwS0CbenDev";
    }
}
