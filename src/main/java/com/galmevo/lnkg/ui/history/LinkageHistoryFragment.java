/*
 * Opens the linkage history page for a handle and supplies the parser and row-UI objects that the
 * inherited history screen works with. showThisPage puts a boolean flag and the handle into a
 * Bundle and starts this fragment inside a SimpleActivity. initDatas first asks HistoryRecordAgent
 * for a parser and UI registered for mHandle, and falls back to the linkage API's own ones when
 * either is missing. It reports failure when the API is not a HistoryRecordDev or either object is
 * still null.
 */
package com.galmevo.lnkg.ui.history;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.api.HomeHisRecdDataUI;
import com.galmevo.history.ui.CommHistoryRecordFragment;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.wukit.ShareData;

/**
 * <p class="note">联动部分历史记录界面</p>
 */
public class LinkageHistoryFragment extends CommHistoryRecordFragment {

    /**
     * 直接显示本界面, 参数由内部赋值
     * @param lnkgId 设备句柄
     */
    public static void showThisPage(Context mContext, int lnkgId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", lnkgId);
        SimpleActivity.startFragment(mContext, LinkageHistoryFragment.class, bundle);
    }
    @Override
    protected void onRegisterCareEvent() {
        // Subscribes with 0 and the range 400–499; the create-list fragment in this package passes
        // its handle and an id range in the same positions.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 400, 499);
    }

    @Override
    protected boolean initDatas() {
        LnkgCmntyInterface lnkgApi = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // Both fallbacks below cast the API to HistoryRecordDev, so any other API type ends
        // initialisation early with failure.
        if (!(lnkgApi instanceof HistoryRecordDev)) {
            return false;
        }

        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_hisrecd_title));
        } else if (mUseCustomBg) {
            setImmerseTitle(true);
        }

        if (mRecdDatUI instanceof HomeHisRecdDataUI) {
            // 首页的历史记录添加标题栏样式
            mCtrlBarHelper.setTitleBarNewStyle();
        }

        // An agent entry for this handle takes priority over the API's default, for the parser and
        // the UI alike.
        mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(mHandle);
        if (mHisRecdParser == null) {
            mHisRecdParser = ((HistoryRecordDev) lnkgApi).getHisRecdItemParser();
        }

        mHisRecdUI = HistoryRecordAgent.getInstance().getHisRecdUI(mHandle);
        if (mHisRecdUI == null) {
            mHisRecdUI = ((HistoryRecordDev) lnkgApi).getHisRecdUiInterface();
        }

        return mHisRecdParser != null && mHisRecdUI != null;
    }
}
