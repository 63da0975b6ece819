/*
 * Shows a CbenGwInfo gateway as a device tile with its own icons. Entering the device logs a
 * gateway analytics event and opens the theme's gateway control page, keyed by this device's
 * handle. A remove swipe first clears this serial from the Cben home-id configuration, and then
 * the superclass handles the swipe as usual.
 */
package com.galmevo.mcbgw.cben.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.data.CbenGwInfo;
import com.galmevo.mcbgw.cben.ui.helper.CbenConfigHelper;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.theme.McbGwThemeProvider;

public class CbenGwDev extends McbGwDev {
    /**
     * Same object the superclass receives, kept with its narrower type so getMcbGwInfo can return
     * CbenGwInfo without a cast.
     */
    private CbenGwInfo mInfo;
    public CbenGwDev(CbenGwInfo cbenGwInfo) {
        super(cbenGwInfo);
        this.mInfo = cbenGwInfo;
    }

    @Override
    @Nullable
    public CbenGwInfo getMcbGwInfo() {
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
        // Does nothing and returns false when enter is false; only entering opens the page.
        if (enter) {
            UserAnalysisAgent.Dev.gateway(context);

            Bundle bd = new Bundle();
            // The page reads this handle and the "bf.k.st" flag from the bundle. The flag is
            // always true here.
            bd.putInt("bf.k.handle", getHandle());
            bd.putBoolean("bf.k.st", true);
            SimpleActivity.startFragment(context, McbGwThemeProvider.getProvider().getCbenGwZkPage(), bd);
            return true;
        }
        return false;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int handle) {
        // 20: 移除设备
        if (handle == 20) {
            // Only handle 20 clears this serial's home-id entry. Every handle, 20 included, then
            // goes on to the superclass.
            CbenConfigHelper.getInstance().removeDevAtHomeIds(getSn());
        }
        return super.doSwipeAction(fragment, handle);
    }

    @Override
    public String branchId() {
        // Same branch id as McbGwS0CbenRmtDev.
        return "branch.McbGwS0CbenDev";
    }
}
