/*
 * Shows the control page for one HEAirconSlave: a round panel tinted by power state, and a
 * three-column grid with a full-width temperature wheel and six buttons, of which only power is
 * enabled. Clicks go through onItemClick, which plays a sound, changes local state and redraws,
 * then hands the action to a CommCmdHandler. Its doAction sends the command and its doRefresh
 * reloads the device and redraws. While resumed, the page listens for kit event 4 on its handle.
 * The refresh paths read mHeDev with no null check, so initDatas must succeed first.
 */
package com.galmevo.mcbheaircon.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.holder.CmacCtrlHolderData;
import com.galmevo.commonaircon.ui.holder.CmacCtrlTempHolderData;
import com.galmevo.mcbheaircon.R;
import com.galmevo.mcbheaircon.dev.HEAirconSlave;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.SimpleOnEndScrollListener;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.TmcPanelView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;

import java.util.ArrayList;
import java.util.List;

public class HEAirconControlFragment extends BaseFragment implements KitEventHandler,
        IItemClickListener<BaseHolderData> {

    /**
     * Action ids, also stored in each item's mOriData so clicks and lookups can tell the items
     * apart.
     */
    private static final int SF_CTRL_TYPE_SHORTCUT = 1;
    private static final int SF_CTRL_TYPE_POWER = 2;
    private static final int SF_CTRL_TYPE_WIND_DIRECTION = 3;
    private static final int SF_CTRL_TYPE_TIMER = 4;
    private static final int SF_CTRL_TYPE_MODE = 5;
    private static final int SF_CTRL_TYPE_WIND = 6;
    private static final int SF_CTRL_TYPE_TEMP = 7;

    /**
     * Row indexes into mColors, chosen by power state.
     */
    private static final int COLOR_IDX_OFF = 0;
    private static final int COLOR_IDX_AUTO = 2;

    private CommSoundHelper mCommSoundHelper;

    private HEAirconSlave mHeDev;
    private AcCtrlInterface mHeCtrlImpl;

    private TmcPanelView mHePanel;
    private View mViewArrow;

    private RecyclerView mCtrlList;
    private BaseRecyclerAdapter mCtrlListAdapter;
    /**
     * doRefresh redraws only when initDatas finds the device again; if it does not, the page is
     * left as it was.
     */
    private CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int action, boolean success, Object data) {
            ctrlCmd(action, data);
        }

        @Override
        public void doRefresh() {
            if (initDatas()) {
                refreshPageUi(false);
            }
        }
    };

    private CmacCtrlTempHolderData mTempWheelData;
    private List<BaseHolderData> mCtrlDataList = new ArrayList<>();
    /**
     * Six top/bottom color pairs handed to the panel; the row order must match the index
     * constants.
     */
    private int[][] mColors;

    @Override
    protected void setContent() {
        setContentView(R.layout.heac_fragment_control);
    }

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        mColors = new int[][] {
                {getColor(R.color.cmac_panel_off_top), getColor(R.color.cmac_panel_off_bottom)},
                {getColor(R.color.cmac_panel_cold_top), getColor(R.color.cmac_panel_cold_bottom)},
                {getColor(R.color.cmac_panel_hot_top), getColor(R.color.cmac_panel_hot_bottom)},
                {getColor(R.color.cmac_panel_hum_top), getColor(R.color.cmac_panel_hum_bottom)},
                {getColor(R.color.cmac_panel_auto_top), getColor(R.color.cmac_panel_auto_bottom)},
                {getColor(R.color.cmac_panel_wind_top), getColor(R.color.cmac_panel_wind_bottom)},
        };
    }

    @Override
    protected boolean initDatas() {
        // The cast assumes the handle belongs to an HEAirconSlave; on null the earlier mHeDev and
        // mHeCtrlImpl are kept and false is returned.
        HEAirconSlave heDev = (HEAirconSlave) UiShareData.sApiFactory.getDev(mHandle);
        if (null != heDev) {
            mHeDev = heDev;
            // The device itself serves as the control interface, so both fields point to the same
            // object.
            mHeCtrlImpl = heDev;
        }
        return null != heDev;
    }

    @Override
    protected void initView() {
        mHePanel = (TmcPanelView) findViewById(R.id.mhea_tmc_panel);
        mCtrlList = (RecyclerView) findViewById(R.id.mhea_control_list);
        mViewArrow = findViewById(R.id.mhea_iv_arrow);

        mCtrlListAdapter = SimpleAdapterHelper.recyclerAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // SimpleGridSpan gets the adapter and the column count of 3, matching the span size of 3
        // set on the temperature wheel item.
        layoutManager.setSpanSizeLookup(new SimpleGridSpan(mCtrlListAdapter, 3));
        mCtrlList.setLayoutManager(layoutManager);
        mCtrlList.addItemDecoration(new SimpleItemDecoration(getContext()));
        mCtrlList.setItemAnimator(null);
        mCtrlList.setAdapter(mCtrlListAdapter);
        mCtrlList.addOnScrollListener(new SimpleOnEndScrollListener(mCtrlList) {
            @Override
            public void onEndScroll(boolean isEnd) {
                // The arrow stays visible until the list is scrolled to its end.
                mViewArrow.setVisibility(isEnd ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mHePanel.setDefStatText(getStringSafely(R.string.cmac_power_off));
        mHePanel.setColors(mColors);
        mHePanel.setRoomHumContentVisible(false);
        mHePanel.setTempRang(16.0f, 30.0f);
    }

    @Override
    public void onCompatResume() {
        // Event 4 for this handle is received only while resumed; onCompatPause unregisters this
        // fragment.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
        super.onCompatResume();
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void refreshPageUi(boolean onlyUpdateValChgUi) {
        super.refreshPageUi(onlyUpdateValChgUi);
        // The panel is always refreshed with false, whatever onlyUpdateValChgUi is, and the
        // control list is rebuilt on every call.
        refreshCirclePanel(false);
        initOrRefreshCtrlList();
    }

    private void refreshCirclePanel(boolean onlyUpdateValChgUi) {
        boolean power = mHeDev.getPower();
        refreshPanelColor(power);
        refreshPanelPowerTxt(power, onlyUpdateValChgUi);
    }

    private void refreshPanelColor(boolean power) {
        // Power on selects row 2 of mColors; power off selects row 0.
        int colorIdx = power ? COLOR_IDX_AUTO : COLOR_IDX_OFF;
        mHePanel.setPanelStat(power, colorIdx);
    }

    private void refreshPanelPowerTxt(boolean power, boolean onlyUpdateValChgUi) {
        int colorIdx = power ? COLOR_IDX_AUTO : COLOR_IDX_OFF;
        // The panel mode text is empty; the on/off wording is set by setDefStatText instead.
        mHePanel.setPanelMode(onlyUpdateValChgUi, colorIdx, "");
        mHePanel.setDefStatText(getStringSafely(power ? R.string.cmac_power_on: R.string.cmac_power_off));
    }

    private void initOrRefreshCtrlList() {
        // Items go into a new list first and are copied into mCtrlDataList only at the end,
        // because getCtrlDataFromList searches mCtrlDataList for existing items while this list is
        // being built.
        List<BaseHolderData> newDatas = new ArrayList<>();
        // 构建并添加温控数据
        newDatas.add(initOrRefreshWheelTempData());

        // 构建并添加快捷键数据
        CmacCtrlHolderData ctrlHolderData1 = getCtrlDataFromList(SF_CTRL_TYPE_SHORTCUT);
        ctrlHolderData1.mEnable = false;
        // The shortcut icon is set again on each refresh because it depends on power; the other
        // icons are set only when an item is first created.
        ctrlHolderData1.mImgRes = getWkCtrlPanelIc(SF_CTRL_TYPE_SHORTCUT);
        newDatas.add(ctrlHolderData1);

        // 构建并添加电源键数据
        CmacCtrlHolderData ctrlHolderData2 = getCtrlDataFromList(SF_CTRL_TYPE_POWER);
        ctrlHolderData2.mEnable = true;
        newDatas.add(ctrlHolderData2);

        CmacCtrlHolderData ctrlHolderData3 = getCtrlDataFromList(SF_CTRL_TYPE_WIND_DIRECTION);
        ctrlHolderData3.mEnable = false;
        newDatas.add(ctrlHolderData3);

        CmacCtrlHolderData ctrlHolderData4 = getCtrlDataFromList(SF_CTRL_TYPE_TIMER);
        ctrlHolderData4.mEnable = false;
        newDatas.add(ctrlHolderData4);

        CmacCtrlHolderData ctrlHolderData5 = getCtrlDataFromList(SF_CTRL_TYPE_MODE);
        ctrlHolderData5.mEnable = false;
        newDatas.add(ctrlHolderData5);

        CmacCtrlHolderData ctrlHolderData6 = getCtrlDataFromList(SF_CTRL_TYPE_WIND);
        ctrlHolderData6.mEnable = false;
        newDatas.add(ctrlHolderData6);

        // 重新设置并刷新控制列表
        mCtrlDataList.clear();
        mCtrlDataList.addAll(newDatas);
        // The list order is the grid order: the wheel, with span 3, fills the first row, then
        // shortcut, power, wind direction, timer, mode and wind fill two rows of three.
        mCtrlListAdapter.updateAndNotifyData(mCtrlDataList);
    }

    private CmacCtrlTempHolderData initOrRefreshWheelTempData() {
        // Created once and reused, so its callback survives refreshes; only mEnable is reset each
        // time, to false.
        if (null == mTempWheelData) {
            mTempWheelData = new CmacCtrlTempHolderData();
            mTempWheelData.mItemSpanSize = 3;
            mTempWheelData.mOriData = SF_CTRL_TYPE_TEMP;
            mTempWheelData.mTempCallBack = new CmacCtrlTempHolderData.WheelTempSelectCallBack() {
                @Override
                public void onTempValueChaged(float temp, boolean fromUser) {
                    // Only changes made by the user are handed on as commands, but every change
                    // also goes to changeLocalDataAndRefreshUi. The float is cast to byte, which
                    // drops the fraction, so 24.5 becomes 24.
                    if (fromUser) {
                        mCmdHandler.onHappened(SF_CTRL_TYPE_TEMP, (byte) temp);
                    }
                    changeLocalDataAndRefreshUi(SF_CTRL_TYPE_TEMP, (byte) temp);
                }
            };
        }
        mTempWheelData.mEnable = false;
        mTempWheelData.notifyDataChanged();
        return mTempWheelData;
    }

    private CmacCtrlHolderData getCtrlDataFromList(int type) {
        // Reuses the item with the same action id from the last list and marks it changed; a new
        // item, with this fragment as its click listener, is made only when none matches, as on
        // the first refresh.
        for (BaseHolderData pre : mCtrlDataList) {
            if ((int) pre.mOriData == type) {
                pre.notifyDataChanged();
                return (CmacCtrlHolderData) pre;
            }
        }
        CmacCtrlHolderData newData = new CmacCtrlHolderData();
        newData.mOriData = type;
        newData.mImgRes = getWkCtrlPanelIc(type);
        newData.mItemClickListener = this;
        return newData;
    }

    private int getWkCtrlPanelIc(int type) {
        switch (type) {
            case SF_CTRL_TYPE_POWER:
                return R.drawable.cmac_ic_ctrl_power;
            case SF_CTRL_TYPE_WIND:
                return R.drawable.cmac_ic_ctrl_speed;
            case SF_CTRL_TYPE_MODE:
                return R.drawable.cmac_ic_ctrl_mode;
            case SF_CTRL_TYPE_SHORTCUT:
                // The shortcut icon shows timer_off while powered on and timer_on while off.
                return mHeDev.getPower() ? R.drawable.cmac_ic_ctrl_timer_off : R.drawable.cmac_ic_ctrl_timer_on;
            case SF_CTRL_TYPE_TIMER:
                return R.drawable.cmac_ic_ctrl_timer;
            case SF_CTRL_TYPE_WIND_DIRECTION:
                return R.drawable.cmac_ic_ctrl_fan;
            default:
                return R.drawable.cmac_ic_ctrl_add;
        }
    }

    private void ctrlCmd(int action, Object newValue) {
        switch (action) {
            case SF_CTRL_TYPE_POWER:
                // Sends the power state already held locally: onItemClick toggles it in
                // changeLocalDataAndRefreshUi before passing the action to mCmdHandler, so when
                // this is reached through doAction it reads the new state.
                mHeCtrlImpl.setPower(mHeDev.getPower());
                break;
            case SF_CTRL_TYPE_WIND_DIRECTION:
                // TODO 风机
                break;
            case SF_CTRL_TYPE_TIMER:
                break;
            case SF_CTRL_TYPE_MODE:
                break;
            case SF_CTRL_TYPE_WIND:
                break;
            case SF_CTRL_TYPE_TEMP:
                break;
            default:
        }
    }

    private void changeLocalDataAndRefreshUi(int action, Object newValue) {
        switch (action) {
            case SF_CTRL_TYPE_POWER:
                // Toggles the flag on the device object and redraws at once, without waiting for
                // the device.
                mHeDev.changeNextPower();
                refreshPageUi(false);
                break;
            case SF_CTRL_TYPE_WIND_DIRECTION:
                // TODO 风机
                break;
            case SF_CTRL_TYPE_TIMER:
                break;
            case SF_CTRL_TYPE_MODE:
                break;
            case SF_CTRL_TYPE_WIND:
                break;
            case SF_CTRL_TYPE_TEMP:
                break;
            default:
        }
    }

    /**
     * Only power clicks play a sound. It runs before the toggle, so sound 2 plays when the device
     * was on and sound 3 when it was off.
     */
    private void handleSoundPlay(int action) {
        if (action == SF_CTRL_TYPE_POWER) {
            if (mHeDev.getPower()) {
                mCommSoundHelper.playSound(2);
            } else {
                mCommSoundHelper.playSound(3);
            }
        }
    }

    @Override
    public void onKitEventReceived(int eventId, int lparam, int wparam) {
        // Every event is logged; only event 4 starts a refresh through the command handler, and
        // the others are ignored.
        UiUtils.Dev.logKitEvent(this, eventId, lparam, wparam);
        switch (eventId) {
            case 4:
                mCmdHandler.doCmdRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View v, BaseHolderData holder) {
        // The id in mOriData picks the action and extraObj is passed as the new value; the order
        // (sound, local change, then command) decides which sound plays and which power state is
        // sent.
        int type = (int) holder.mOriData;
        handleSoundPlay(type);
        changeLocalDataAndRefreshUi(type, holder.extraObj);
        mCmdHandler.onHappened(type, holder.extraObj);
    }
}
