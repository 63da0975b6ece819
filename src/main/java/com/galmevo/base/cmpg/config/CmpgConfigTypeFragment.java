/*
 * Shows the list of configuration-type options for adding a device. It copies the entries
 * registered in CmpgSmartConfigFragment.sListData, appends a manual-configuration entry, and gives
 * every entry this fragment so click handlers can navigate from it. showThisPage refuses to open
 * until that static list has entries, and onDestroy removes this fragment from the shared entries
 * again.
 */
package com.galmevo.base.cmpg.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.cmpg.config.holder.ConfigTypeData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置类型的选项界面
 * @see CmpgSmartConfigFragment
 */
public class CmpgConfigTypeFragment extends BaseListFragment {
    /**
     * Callers must fill CmpgSmartConfigFragment.sListData before calling this; a null or empty
     * list only logs an error and opens nothing.
     */
    public static void showThisPage(@NonNull Context context) {
        // 处理意外情况, sListData 为空则返回
        if(CmpgSmartConfigFragment.sListData == null || CmpgSmartConfigFragment.sListData.size() == 0) {
            Log.SmartConfig.e("need register first!!!");
            return;
        }

        SimpleActivity.startFragment(context, CmpgConfigTypeFragment.class);
    }


    @Override
    protected void initField() {
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.bsvw_comm_add_device);
        getBarHelper().setTitleBarNewStyle();
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void refreshPageUi(boolean recoveryPage) {
        super.refreshPageUi(recoveryPage);
        if(recoveryPage) {
            // The copy is a new list, but its items are the same objects held in sListData, so the
            // mOriData set below also changes the shared items. The manual entry added here lives
            // only in this copy.
            List<BaseHolderData> tmpList = new ArrayList(CmpgSmartConfigFragment.sListData);
            // 创建手动配置界面的入口
            ConfigTypeData data = new ConfigTypeData();
            data.mTitle = ThemeManager.getString(R.string.bsvw_smart_config_def_title);
            data.mDesc = ThemeManager.getString(R.string.bsvw_smart_config_def_desc);
            data.mIcRes = R.drawable.bsvw_ic_dev_mcb;
            // The listener reads the fragment from mOriData, which the loop below fills in before
            // the list is shown.
            data.mItemClickListener = new IItemClickListener() {
                @Override
                public void onItemClick(View v, BaseHolderData baseData) {
                    BaseFragment fg = (BaseFragment) baseData.mOriData;
                    CmpgSmartConfigFragment.showNoConfigType(fg);
                }
            };
            tmpList.add(data);

            // 将 fragment 给每一个 item 设置一份, 在点击的时候会要用这个 fragment
            for (BaseHolderData hdata : tmpList) {
                ((ConfigTypeData) hdata).mOriData = CmpgConfigTypeFragment.this;
            }

            updateListDatas(tmpList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放静态列表中对本 fragment 的引用
        if (CmpgSmartConfigFragment.sListData != null) {
            // Only entries still pointing at this instance are cleared, so an entry already taken
            // over by another instance of the page keeps its reference.
            for (BaseHolderData hdata : CmpgSmartConfigFragment.sListData) {
                if (hdata.mOriData == CmpgConfigTypeFragment.this) {
                    hdata.mOriData = null;
                }
            }
        }
    }
}
