/*
 * Shows the gateway's online slaves that implement McbUnionInterface in up to two vertical groups,
 * split by union type, on a page with its own layout and a new-style title bar. refreshPageUi
 * resets the inherited tempList and mListedSns, fills them from the slaves it keeps, and then
 * retints the title button.
 */
package com.galmevo.mcbgw.ui;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbUnionInterface;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class McbGw60UnionDevListFragment extends McbGwUnionDevListFragment {
    /**
     * Opens this page in a SimpleActivity, putting the gateway handle and the union id into the
     * bundle under McbGwUnionEditFragment.KEY_UNION_ID for the id.
     */
    public static void showThisPage(Context context, int handle, byte unionId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(McbGwUnionEditFragment.KEY_UNION_ID, unionId);
        SimpleActivity.startFragment(context, McbGw60UnionDevListFragment.class, bundle);
    }

    @Override
    protected void initView() {
        super.initView();

        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mbgw_fragment_union_dev_list_60);
    }

    /**
     * 刷新页面
     */
    @Override
    public void refreshPageUi() {
        // Both collections are cleared first, so repeated refreshes don't pile up serial numbers
        // or holders.
        tempList.clear();
        mListedSns.clear();
        List<BaseHolderData> normalGroupList = new LinkedList<>();
        List<BaseHolderData> delayGroupList = new LinkedList<>();
        List<MacbeeSlave> allDevs =  mMcbGwDev.getAllMacbeeSlaves();
        if (!SysUtils.Arrays.isEmpty(allDevs)) {
            // Offline slaves and those not implementing McbUnionInterface are skipped. Union type
            // 1 goes to the normal group, type 2 to the delay group, and any other type is left
            // out. Each kept slave's serial number is recorded in mListedSns, and its holder is
            // built with its entry from getUnionDevBySn.
            for (MacbeeSlave dev : allDevs) {
                if (!(dev instanceof McbUnionInterface)) {
                    continue;
                }
                if (!dev.isOnline()) {
                    continue;
                }
                McbUnionInterface mcbUnionDev = (McbUnionInterface) dev;
                int unionType = mcbUnionDev.getUnionType();
                if (unionType == 1) {
                    mListedSns.add(dev.getSn());
                    normalGroupList.add(mcbUnionDev.getMcbUnionHolderData(this, getUnionDevBySn(dev.getSn())));
                } else if (unionType == 2) {
                    mListedSns.add(dev.getSn());
                    delayGroupList.add(mcbUnionDev.getMcbUnionHolderData(this, getUnionDevBySn(dev.getSn())));
                }
            }
        }

        // Each non-empty group becomes one SimpleVerticalListData with 15dp horizontal and 4dp
        // vertical margins. tempList receives the same holders as a flat list, normal group before
        // delay group.
        List temp = new ArrayList<>();
        if (!SysUtils.Arrays.isEmpty(normalGroupList)) {
            SimpleVerticalListData data = new SimpleVerticalListData();
            data.mGroupList = normalGroupList;
            data.mHorMargin = ThemeManager.getDimens(R.dimen.dp_15);
            data.mVerMargin = ThemeManager.getDimens(R.dimen.dp_4);
            temp.add(data);
            tempList.addAll(normalGroupList);
        }
        if (!SysUtils.Arrays.isEmpty(delayGroupList)) {
            SimpleVerticalListData data = new SimpleVerticalListData();
            data.mGroupList = delayGroupList;
            data.mHorMargin = ThemeManager.getDimens(R.dimen.dp_15);
            data.mVerMargin = ThemeManager.getDimens(R.dimen.dp_4);
            temp.add(data);
            tempList.addAll(delayGroupList);
        }
        updateListDatas(temp);
        refreshTitleButton();
    }

    /**
     * Applies the inherited button setup, then tints the right title button with the theme's text
     * color.
     */
    @Override
    protected void refreshTitleButton() {
        super.refreshTitleButton();
        mCtrlBarHelper.setRightButtonTintColor(UiShareData.sThemeManager.
                getColor(R.styleable.CustomTheme_color_ui_text_2, mMainColor));
    }
}
