/*
 * Shows a settings list for one remote device, with McbLightRmt60SettingImpl building the items
 * and handling command results and keys. The device is handed over through the static sRmtDev,
 * which showThisPage sets before opening this fragment in a SimpleActivity and onDestroy clears.
 * initDatas wires the implementation to this page, the device handle and mCmdHandler.
 * refreshPageUi pulls the items from it, and command results return through mCmdHandler to either
 * the implementation or a refresh.
 */
package com.galmevo.mcblight.ui.rmt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.api.impl.DevSettingItemDecoration;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblight.dev.McbLightRmtDev;
import com.galmevo.mcblight.impl.McbLightRmt60SettingImpl;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleSpaceItemDecoration;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

public class McbLightRmtSettingFragment extends BaseListFragment {

    private DefaultDevSettingImpl mDevSetInterface = null;
    /**
     * Static, so one value serves every instance: the latest showThisPage call wins, and the
     * onDestroy of any instance clears it.
     */
    private static McbLightRmtDev sRmtDev;

    public static void showThisPage(@NonNull Context context, McbLightRmtDev rmtDev) {
        sRmtDev = rmtDev;
        // A null device opens no page and leaves sRmtDev null.
        if (sRmtDev != null) {
            SimpleActivity.startFragment(context, McbLightRmtSettingFragment.class);
        }
    }

    /**
     * Nothing is read from the extras, since the device comes from sRmtDev.
     */
    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        // Fails when the page was opened without showThisPage, or after an onDestroy has already
        // cleared the device.
        if(sRmtDev == null) {
            return false;
        }
        mDevSetInterface = new McbLightRmt60SettingImpl(sRmtDev);

        mDevSetInterface.setPageFragment(this);
        mDevSetInterface.setHandle(sRmtDev.getHandle());
        mDevSetInterface.setCmdHandler(mCmdHandler);

        if (mShowTitle) {
            // The title is the device's display name as UiUtils formats it.
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(sRmtDev));
        }
        return true;
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        if(mDevSetInterface != null) {
            mDevSetInterface.releaseAll();
        }
        // The implementation and the handler are both released on every pause.
        mCmdHandler.releaseAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(mDevSetInterface != null) {
            // Once the implementation exists its answer is final and the base class never sees the
            // key.
            return mDevSetInterface.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        super.initView();
        // A null mDevSetInterface fails this test and falls through to the divider decoration.
        if(mDevSetInterface instanceof Default60DevSettingImpl) {
            setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, -1));
            setItemDecoration(new SimpleSpaceItemDecoration());
        } else {
            setItemDecoration(new DevSettingItemDecoration(getContext()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the device is not held after the page is gone.
        sRmtDev = null;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> datas = mDevSetInterface.callListItemsData(null);
        // When the list is reported empty, the previously shown items are left as they are.
        if (!SysUtils.Arrays.isEmpty(datas)) {
            checkRepeatTitleItem(datas);
            updateListDatas(datas);
        }
    }
    /**
     * Removes the earlier row of every adjacent pair of titles, a title being a SimpleTextData
     * with extraObj Boolean true, and steps i back so the row that moved up is compared again.
     * Rows A(title), B(title), C(title), D become C, D. The list is edited in place.
     */
    private void checkRepeatTitleItem(List<BaseHolderData> datas) {
        for (int i = 0; i < datas.size() - 1; i++) {
            BaseHolderData itemData1 = datas.get(i);
            BaseHolderData itemData2 = datas.get(i+1);
            if (itemData1 instanceof SimpleTextData && itemData2 instanceof SimpleTextData) {
                boolean isTitle1 = itemData1.extraObj instanceof Boolean && (boolean)itemData1.extraObj;
                boolean isTitle2 = itemData2.extraObj instanceof Boolean && (boolean)itemData2.extraObj;
                if (isTitle1 && isTitle2) {
                    datas.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Built at construction, before initDatas passes it to the implementation.
     */
    private CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int sessionId, boolean success, Object extra) {
            if(mDevSetInterface != null) {
                // When the implementation does not consume the result, the page refreshes
                // immediately instead.
                if(!mDevSetInterface.doCmdAction(sessionId, extra)) {
                    mCmdHandler.doRefreshNow();
                }
            }
        }

        @Override
        public void doRefresh() {
            refreshPageUi();
        }
    };
}
