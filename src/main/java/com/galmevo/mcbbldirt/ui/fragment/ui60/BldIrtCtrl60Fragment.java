/*
 * Shows a two-column remote-control page for a McbBldIrtSlave device and sends its commands.
 * initDatas looks up the device by mHandle, and the same object serves as the local state store
 * and as the AcCtrlInterface that sends commands. Each list rebuild puts a status panel, a
 * temperature progress bar and four cached control tiles into the recycler adapter. A tile click
 * plays a sound, changes the slave's local state and refreshes the page, then passes the type to
 * mCmdHandler; the ctrl overrides read the already-changed values back from the slave and send
 * them. While the page is resumed it listens for kit event 1408, and if no code is matched it
 * offers the code-match page.
 */
package com.galmevo.mcbbldirt.ui.fragment.ui60;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.commonaircon.ui.match.CmacCodeMatchFragment;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.wukit.ShareData;

import java.util.ArrayList;
import java.util.List;

public class BldIrtCtrl60Fragment extends TmcCtrl60Fragment {
    /** 界面的grid span size */
    private static final int SF_GRID_NUM = 2;
    /**
     * Control-type ids carried in each tile's mOriData; mode (5) and wind (6) are used as raw
     * literals, and onItemClick ignores types of 4096 and above.
     */
    private static final int SF_CTRL_TYPE_POWER_ON = 8;
    private static final int SF_CTRL_TYPE_POWER_OFF = 9;
    private static final int SF_CTRL_TYPE_TEMP_UP = 10;
    private static final int SF_CTRL_TYPE_TEMP_DOWN = 11;

    /**
     * Same object as mIrrtSlave, kept under the interface type so command sending goes only
     * through AcCtrlInterface.
     */
    private AcCtrlInterface mWukongCtrlImpl;

    /**
     * Tile cache keyed by mOriData, so refreshes reuse the same holder objects instead of creating
     * new ones.
     */
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();

    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;

    private CommSoundHelper mCommSoundHelper;

    private McbBldIrtSlave mIrrtSlave;

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();

        setTitle(ThemeManager.getString(R.string.bldirt_type_air) + getString(R.string.bldirt_remoter_desc));

        // 标题栏增加更多按钮
        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenu popMenu = new PopMenu(getActivity());
                popMenu.addItem(new PopMenuItem(
                        com.galmevo.mcbgw.R.drawable.cbgw_ctrl_code, getStringSafely(R.string.bldirt_retry_match)));
                popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                    @Override
                    public void onItemClick(String title) {
                        // The listener only receives the clicked title, so the item is identified
                        // by comparing it with the same localized string used to build it.
                        if (getStringSafely(R.string.bldirt_retry_match).equals(title)) {
                            CmacCodeMatchFragment.showThisPage(getContext(), mHandle);
                        }
                    }
                });
                popMenu.show(v);
            }
        });
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Returns false when no device is registered for mHandle or it has another type, so
        // mIrrtSlave is non-null in every later method.
        if (dev != null && dev instanceof McbBldIrtSlave) {
            mIrrtSlave = (McbBldIrtSlave) dev;
            mWukongCtrlImpl = mIrrtSlave;
            return mWukongCtrlImpl != null;
        }
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();
        // 设置统一的背景色
        setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, 0xFFFFFFFF));

        // 设置首页的GridLayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SF_GRID_NUM);
        BaseRecyclerAdapter adapter = SimpleAdapterHelper.recyclerAdapter();

        // 按每个item的数据决定其占用的列数, 共2列
        layoutManager.setSpanSizeLookup(new SimpleGridSpan(adapter, SF_GRID_NUM));
        setLayoutManager(layoutManager);
        setAdapter(adapter);

        // Runs after the adapter is set, so the match prompt can only appear once the list is in
        // place.
        postShowMatchDialog();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Events are not registered in group control, while pause unregisters this fragment
        // unconditionally.
        if (!isGroupControl()) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1408);
        }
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
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        List<BaseHolderData> list = new ArrayList<>();

        // panel
        mPanelData = new TmcPanel60Data();
        refreshPanel();
        list.add(mPanelData);

        // progress
        mProgressData = new TmcProgress60Data();
        refreshProgress();
        // Span size 2 makes the progress bar fill a full row of the two-column grid.
        mProgressData.mItemSpanSize = 2;
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView view, float progress, boolean fromUser) {
                // onProgress can also fire for changes not made by the user; only user drags play
                // a sound and send command 7, but the local temperature and panel follow every
                // change. Example: a drag to 25.7 sends (int) 25 and stores (byte) 25.
                if (fromUser) {
                    mCommSoundHelper.playSound(4);
                    mCmdHandler.onHappened(7, (int) progress);
                }
                mIrrtSlave.changeLocalTemp((byte) progress);
                mPanelData.setCurTemp((int) progress);
                mPanelData.notifyDataChanged();
            }
        };
        list.add(mProgressData);

        // control item
        initOrRefreshCtrlItems(list);
        updateListDatas(list);
    }

    @Override
    public void onItemClick(View v, BaseHolderData data) {
        // mOriData must hold a boxed Integer control type; anything else fails this unboxing cast.
        int type = (int) data.mOriData;
        // 播放点击声音
        handleSoundPlay(type);
        // 大于等于4096的类型不在此处理
        if (type >= 4096) {
            return;
        }

        // Local state changes before the command is dispatched, so ctrlPower, ctrlMode,
        // ctrlWindSpeed and ctrlCustomKey send the new value rather than the old one.
        changeLocalDataAndRefreshUi(type, data.extraObj);
        mCmdHandler.onHappened(type, data.extraObj);
    }

    /**
     * 修改本地缓存数据并更新界面
     *
     * @param type 类型
     * @param arg  参数
     */
    private void changeLocalDataAndRefreshUi(int type, Object arg) {
        switch (type) {
            case SF_CTRL_TYPE_POWER_ON:
                mIrrtSlave.changePower(true);
                refreshPageUi();
                break;
            case SF_CTRL_TYPE_POWER_OFF:
                mIrrtSlave.changePower(false);
                refreshPageUi();
                break;
            case 5:
                mIrrtSlave.changeNextMode();
                refreshPageUi();
                break;
            case 6:
                mIrrtSlave.changeNextWind();
                refreshPageUi();
                break;
            case SF_CTRL_TYPE_TEMP_UP:
                // No range check is done here; with getTemp() at 26 the slave is set to 27, and
                // any limit depends on changeLocalTemp.
                mIrrtSlave.changeLocalTemp((byte) (mIrrtSlave.getTemp() + 1));
                refreshPageUi();
                break;
            case SF_CTRL_TYPE_TEMP_DOWN:
                mIrrtSlave.changeLocalTemp((byte) (mIrrtSlave.getTemp() - 1));
                refreshPageUi();
                break;
            default:
                break;
        }
    }

    @Override
    protected void ctrlPower(Object arg) {
        // arg is ignored; the power already stored on the slave by changeLocalDataAndRefreshUi is
        // what gets sent.
        mWukongCtrlImpl.setPower(mIrrtSlave.getPower());
    }

    @Override
    protected void ctrlTemp(Object arg) {
        // arg must be an Integer, such as the (int) progress passed from the progress listener;
        // its value is narrowed to a byte.
        int temp = (int) arg;
        mWukongCtrlImpl.setTemp((byte) temp);
    }

    @Override
    protected void ctrlMode(Object arg) {
        mWukongCtrlImpl.setMode(mIrrtSlave.getMode());
    }

    @Override
    protected void ctrlWindSpeed(Object arg) {
        mWukongCtrlImpl.setWind(mIrrtSlave.getWind());
    }

    @Override
    protected void ctrlCustomKey(int type, Object arg) {
        // 处理自定义按键命令
        ctrlCustomKeyCmd(type);
    }

    /**
     * Only the power and temperature tile types send a command; any other type falls through with
     * nothing sent.
     */
    private void ctrlCustomKeyCmd(int type) {
        switch (type) {
            case SF_CTRL_TYPE_POWER_ON:
            case SF_CTRL_TYPE_POWER_OFF:
                mWukongCtrlImpl.setPower(mIrrtSlave.getPower());
                break;
            case SF_CTRL_TYPE_TEMP_UP:
            case SF_CTRL_TYPE_TEMP_DOWN:
                mWukongCtrlImpl.setTemp(mIrrtSlave.getTemp());
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // 检查设备是否离线
        checkDevOffline(mIrrtSlave);

        List<BaseHolderData> list = new ArrayList<>();

        // panel
        refreshPanel();
        list.add(mPanelData);

        // progress
        refreshProgress();
        list.add(mProgressData);

        // control item
        initOrRefreshCtrlItems(list);
        updateListDatas(list);
    }

    /**
     * 刷新panel数据
     */
    private void refreshPanel() {
        // Group control always shows the power-off text; for a single device, "no match" is shown
        // only when the code is not invalid and none is stored.
        if (isGroupControl()) {
            mPanelData.mStatusDesc = getStringSafely(R.string.cmac_power_off);
        } else {
            mPanelData.mStatusDesc = getStringSafely(!mIrrtSlave.isIrtInvalid() && !mIrrtSlave.hasIrtCode() ?
                    R.string.irrt_no_match : R.string.cmac_power_off);
        }
        // A single device without a usable code shows as off; otherwise, including every group
        // control, the panel shows on with the slave's temperature and mode.
        if (!isGroupControl() && (mIrrtSlave.isIrtInvalid() || !mIrrtSlave.hasIrtCode())) {
            mPanelData.setPower(false);
        } else {
            mPanelData.setPower(true);
            mPanelData.setCurTemp(mIrrtSlave.getTemp());
            mPanelData.setAcMode(mIrrtSlave.getMode());
        }
        mPanelData.notifyDataChanged();
    }

    /**
     * 刷新progress数据
     */
    private void refreshProgress() {
        // The progress bar is always marked active, whatever power state the panel shows.
        mProgressData.setAcState(true, mIrrtSlave.getTemp(), mIrrtSlave.getMode());
        mProgressData.notifyDataChanged();
    }

    /**
     * 初始化或刷新 control item 数据
     *
     * @param list 原始集合
     */
    private void initOrRefreshCtrlItems(List<BaseHolderData> list) {
        // Tiles are added in the order wind, off, mode, on, so the two-column grid shows rows
        // (wind, off) and (mode, on).
        Tmc60CtrlData data = getCtrlDataFromList(6);
        data.setAcState(true, true, false, mIrrtSlave.getMode());
        list.add(data);

        data = getCtrlDataFromList(SF_CTRL_TYPE_POWER_OFF);
        // The off tile differs from the others only in the third setAcState flag, which is passed
        // as true here.
        data.setAcState(true, true, true, mIrrtSlave.getMode());
        // The fixed on/off icons replace the icon that getCtrlDataFromList set from
        // getWkCtrlPanelIc.
        data.setIc(R.drawable.irrt_ic_ctrl_off);
        list.add(data);

        data = getCtrlDataFromList(5);
        data.setAcState(true, true, false, mIrrtSlave.getMode());
        list.add(data);

        data = getCtrlDataFromList(SF_CTRL_TYPE_POWER_ON);
        data.setAcState(true, true, false, mIrrtSlave.getMode());
        data.setIc(R.drawable.irrt_ic_ctrl_on);
        list.add(data);
    }

    /**
     * 依据指定的标识值从集合中获取对应的数据. (若不存在, 会自动创建一个数据, 并添加到集合返回)
     *
     * @return data
     */
    private Tmc60CtrlData getCtrlDataFromList(int ctrlType) {
        // Linear search over the small cache; on a hit the icon is recomputed because it depends
        // on the current wind, and the state is reset to the common defaults.
        for (Tmc60CtrlData data : mCtrlDatas) {
            if ((int) data.mOriData == ctrlType) {
                data.setIc(getWkCtrlPanelIc(ctrlType));
                data.notifyDataChanged();
                data.setAcState(true, true, false, mIrrtSlave.getMode());
                return data;
            }
        }

        // 获取的ctrlData无对应数据, 则初始化一个
        Tmc60CtrlData data = new Tmc60CtrlData();
        // Only types 2 and 3 get a long-click listener; onItemLongClick returns false for them.
        if (ctrlType == 2 || ctrlType == 3) {
            data.mItemLongClickListener = this;
        }
        data.mOriData = ctrlType;
        data.setIc(getWkCtrlPanelIc(ctrlType));
        data.mItemClickListener = this;
        data.setAcState(true, true, false, mIrrtSlave.getMode());
        // A new tile is cached, so later calls for the same ctrlType return this instance.
        mCtrlDatas.add(data);
        return data;
    }

    /**
     * 获取控制按键的图标
     *
     * @param cmd 命令
     * @return 图标资源ID
     */
    private int getWkCtrlPanelIc(int cmd) {
        // Passes true plus the slave's current wind, so wind-dependent icons change as the wind
        // setting cycles.
        return getAcCtrlPanelIc(cmd, true, mIrrtSlave.getWind());
    }

    @Override
    public boolean onItemLongClick(View v, BaseHolderData data) {
        return false;
    }

    private void postShowMatchDialog() {
        // Uses the same no-code condition as the panel's "no match" status, so the prompt and that
        // status appear together for single devices.
        if (!isGroupControl() && !mIrrtSlave.isIrtInvalid() && !mIrrtSlave.hasIrtCode()) {
            // The 100 ms delay lets initView finish before the dialog is shown; the Handler uses
            // the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGotoMatchPageDialog();
                }
            }, 100);
        }
    }

    /**
     * 显示前往匹配界面的提示框
     */
    private void showGotoMatchPageDialog() {
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(
                getStringSafely(com.galmevo.irrt.R.string.bsvw_comm_remind_tips), 0);
        dialog.setMsgContent(com.galmevo.irrt.R.string.cmac_unmatch_dialog_msg);
        dialog.setNegativeMsg(com.galmevo.irrt.R.string.bsvw_comm_cancel);
        dialog.setPositiveMsg(com.galmevo.irrt.R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same match page as the title-bar menu item, for the same mHandle.
                CmacCodeMatchFragment.showThisPage(getContext(), mHandle);
            }
        });
        dialog.show(this);
    }

    private void handleSoundPlay(int type) {
        // Power on, power off and every other type each get a distinct sound id.
        if (type == SF_CTRL_TYPE_POWER_ON) {
            mCommSoundHelper.playSound(3);
        } else if (type == SF_CTRL_TYPE_POWER_OFF) {
            mCommSoundHelper.playSound(2);
        } else {
            mCommSoundHelper.playSound(4);
        }
    }
}
