/*
 * Shows every indoor unit of the controller as a check item, ticked when the local database says
 * the unit appears on the main page, and saves each toggle through SubCtrlDevDataHelper. The saved
 * rows are read only once, when the list is first built.
 */
package com.galmevo.centercontroller.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.dev.AbsSubCtrlDev;
import com.galmevo.centercontroller.help.SubCtrlDevDataHelper;
import com.galmevo.commonaircon.ui.CmacBaseSmartFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择中央空调控制器的哪些室内机显示在主页面
 */
public class AcCtrlSetDevShowFragment extends CmacBaseSmartFragment {
    private AbsAcCtrlDev mAcCtrlDev;

    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, AcCtrlSetDevShowFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.ctrl_setting_main_show);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof AbsAcCtrlDev) {
            mAcCtrlDev = (AbsAcCtrlDev) dev;
        }
        // Only the controller type is checked, so a controller without units still loads, with an
        // empty group.
        return mAcCtrlDev != null;
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        final long sn = mAcCtrlDev.getSn();
        List<SubCtrlDevDataHelper.SubCtrlDevDataItem> saved = SubCtrlDevDataHelper.getHelper().queryItem(sn);
        SimpleVerticalListData group = buildGroupData();
        for (final AbsSubCtrlDev sub : mAcCtrlDev.getSubCtrlDevs()) {
            // Units with no saved row start unticked. If several rows share the unit id, the last
            // one read wins.
            boolean show = false;
            for (SubCtrlDevDataHelper.SubCtrlDevDataItem item : saved) {
                if (item.subId == sub.getSubId()) {
                    show = item.isShowMain;
                }
            }
            // A one-slot array lets the click listener reach its own item, which only exists after
            // buildCheckItem returns.
            final SimpleCheckEnhData[] holder = new SimpleCheckEnhData[1];
            holder[0] = buildCheckItem(sub.getNickName(), show, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean next = !holder[0].checked;
                    // The tick flips only when the database write succeeds, but the item is
                    // redrawn either way, so a failed write leaves the old state on screen.
                    if (SubCtrlDevDataHelper.getHelper().setShowMain(sn, sub.getSubId(), next)) {
                        holder[0].checked = next;
                    }
                    holder[0].notifyDataChanged();
                }
            });
            group.addChildData(holder[0]);
        }
        List<BaseHolderData> list = new ArrayList<>();
        list.add(group);
        updateListDatas(list);
    }
}
