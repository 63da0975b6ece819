/*
 * Shows a settings list for a light group, delegating item building, command results and key
 * handling to a McbLightGroup60SettingImpl built around the group that a helper in the fragment's
 * extras supplies. initField reads the helper. initDatas creates the implementation and wires it
 * to this page, the group's master handle and mCmdHandler. refreshPageUi then asks the
 * implementation for the list items. Command results come back through mCmdHandler, which either
 * lets the implementation consume them or refreshes the page, and pausing releases both the
 * implementation and the handler.
 */
package com.galmevo.mcblight.ui.group;

import android.view.KeyEvent;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.api.impl.DevSettingItemDecoration;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.mcblight.dev.McbLightGroup;
import com.galmevo.mcblight.impl.McbLightGroup60SettingImpl;
import com.galmevo.mcblight.impl.helper.McbLightGroupCtrlHelper;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleSpaceItemDecoration;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

public class McbLightGroupSettingFragment extends BaseListFragment {

    private McbLightGroupCtrlHelper mCtrlHelper;
    private DefaultDevSettingImpl mDevSetInterface = null;

    @Override
    protected void initField() {
        // The helper arrives serialized under this key; if it is absent the cast gives null and
        // initDatas reports failure.
        mCtrlHelper = (McbLightGroupCtrlHelper) mExtra.getSerializable("key.light.ctrl.helper");
    }

    @Override
    protected boolean initDatas() {
        if(mCtrlHelper == null) {
            return false;
        }
        // Runs before the group device and the name are read from the helper below.
        mCtrlHelper.createData();

        McbLightGroup lightGroup = mCtrlHelper.getGroupDev();
        mDevSetInterface = new McbLightGroup60SettingImpl(lightGroup);

        mDevSetInterface.setPageFragment(this);
        // Commands for the whole group are addressed through the group's master handle.
        mDevSetInterface.setHandle(lightGroup.getMasterHandle());
        mDevSetInterface.setCmdHandler(mCmdHandler);

        if (mShowTitle) {
            mCtrlBarHelper.setTitle(mCtrlHelper.getName());
        }
        return true;
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        if(mDevSetInterface != null) {
            // The implementation and the handler are both released on every pause, not only when
            // the page is destroyed.
            mDevSetInterface.releaseAll();
        }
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
        // If mDevSetInterface is still null when this runs, the instanceof test fails and the
        // divider decoration is used instead.
        if(mDevSetInterface instanceof Default60DevSettingImpl) {
            setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, -1));
            setItemDecoration(new SimpleSpaceItemDecoration());
        } else {
            setItemDecoration(new DevSettingItemDecoration(getContext()));
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> datas = mDevSetInterface.callListItemsData(null);
        // When the list is reported empty, the items shown before stay on screen unchanged.
        if (!SysUtils.Arrays.isEmpty(datas)) {
            checkRepeatTitleItem(datas);
            updateListDatas(datas);
        }
    }
    /**
     * Collapses each run of adjacent title rows to its last row; a title is a SimpleTextData whose
     * extraObj is Boolean true. For titles T1, T2, T3 followed by item X, i=0 removes T1, i steps
     * back so the new pair T2, T3 is checked, T2 goes, and the list ends as T3, X. The list is
     * changed in place.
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
     * Created with the fragment, so it already exists when initDatas hands it to the
     * implementation.
     */
    private CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int sessionId, boolean success, Object extra) {
            if(mDevSetInterface != null) {
                // A false return means the implementation did not consume this result, so the page
                // is refreshed at once.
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
