/*
 * Builds and drives the control screen for a switch panel or one of its branches. Each real line
 * becomes a grid key, and panels with two or more lines also get all-open and all-close keys. A
 * ring above the grid shows one color per lit line. initView reads mSwitchInfo and mSwitchSlave,
 * so it depends on initDatas having set them. Line key clicks go through cmdHandler as CMD_ONOFF,
 * while the virtual keys call sendSwitchCmd directly. Kit events received while resumed trigger an
 * immediate refresh, which restyles line keys, pushes mHolderDataList to the adapter and redraws
 * the ring.
 */
package com.galmevo.switchpanel.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.ClibSwitchPanel;
import com.galmevo.switchpanel.dev.ISwitchPanelCtrl;
import com.galmevo.switchpanel.dev.SwitchPanelBranchSlave;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.switchpanel.theme.SwitchPanelThemeProvider;
import com.galmevo.switchpanel.ui.data.Swpn60KeyData;
import com.galmevo.switchpanel.ui.helper.Swpn60Helper;
import com.galmevo.view.custom.CustomDrawRingView;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.decoration.GridItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 开关面板的控制页面
 *
 */
public class SwitchPanel60ControlFragment extends BaseFragment implements
        KitEventHandler, IItemClickListener<Swpn60KeyData> {
    protected RecyclerView mRecyclerView;
    protected BaseRecyclerAdapter mBaseRecyclerAdapter;
    /**
     * This is the adapter's data: line keys in key-id order first, then the all-open and all-close
     * keys when there are two or more lines.
     */
    protected List<Swpn60KeyData> mHolderDataList = new LinkedList<>();
    protected CustomDrawRingView mRingTopShow;
    /**
     * This is set to mSwitchInfo.mLineNum in initView. The refresh loops walk ids 0 to
     * mRealKeyCount - 1.
     */
    protected int mRealKeyCount;
    private GridItemDecoration mGridItemDecoration;

    private String mBranchTitle;
    private ClibSwitchPanel mSwitchInfo;
    private ISwitchPanelCtrl mSwitchSlave;

    /**
     * These values arrive as viewId in cmdHandler.doAction.
     */
    private static final int CMD_ONOFF = 1;                 // 分支的开关状态
    private static final int CMD_ALL_ONOFF = 2;             // 所有分支的状态

    // 虚拟分支keyID
    private static final byte KEY_ID_ALL_OPEN   = 18; // 0x12 用于全开的虚拟分支
    /**
     * onItemClick tells the virtual keys from real lines only by these ids. They must therefore
     * stay outside the range of real line indices, which run from 0 to mLineNum - 1.
     */
    private static final byte KEY_ID_ALL_CLOSE  = 19; // 0x13 用于全关的虚拟分支

    private CommCmdHandler              cmdHandler;      // 命令处理事务
    private int mTextColor;                              // 文本颜色
    private int mDescColor;
    /**
     * mOnback and mOffback hold drawable resource IDs. mTextColor and mDescColor hold resolved
     * color values.
     */
    private int mOnback;
    private int mOffback;
    /** 关闭按钮，用于判断是否为关闭按键 */
    private Swpn60KeyData mCloseData;
    /** 开启数据，用于判断是否为开启按键 */
    private Swpn60KeyData mOpenData;

    /**
     * 左右按钮的所占的比例
     */
    private static final float BTN_LOC_LINE_TWO = 0.7f;
    /**
     * setTopShowWeight uses 0.4 as the grid's layout weight for a single line and 0.7 for two or
     * more lines.
     */
    private static final float BTN_LOC_LINE_ONE = 0.4f;
    private SwitchPanelThemeProvider    mProvider;                 // 主题提供者

    @Override
    protected void initField() {
        // doRefresh reloads the device and refreshes the UI only when initDatas finds a
        // controller. doAction dispatches on the CMD_ ids.
        cmdHandler = new CommCmdHandler() {
            @Override
            public void doRefresh() {
                if (initDatas()) {
                    refreshPageUi(false);
                }
            }

            @Override
            public void doAction(int viewId, boolean quickClick, Object viewObj) {
                switch (viewId) {
                    case CMD_ONOFF:
                        if (viewObj instanceof CmdParam) {
                            CmdParam cmdParam = (CmdParam) viewObj;
                            // This uses the two-argument per-line overload. The UI is refreshed
                            // only when the result is 0, so a nonzero result leaves the keys
                            // showing their old state.
                            int rs = mSwitchSlave.controlSwitchPanel(cmdParam.index, cmdParam.onoff);
                            if(rs == 0) {
                                refreshPageUi(false);
                            }
                        }
                        break;
                    case CMD_ALL_ONOFF:
                        // The refresh below runs even when viewObj is not a Boolean and no command
                        // was sent.
                        if(viewObj != null && viewObj instanceof Boolean) {
                            sendSwitchCmd((Boolean) viewObj);
                        }
                        refreshPageUi(false);
                        break;
                    default:
                        break;
                }
            }
        };
        if (mShowTitle) {
            // The title is only read here. initDatas applies it to the bar when showing a branch.
            mBranchTitle = mExtra.getString("bf.k.title");
        }
        mProvider = SwitchPanelThemeProvider.getProvider();
        // The theme-dependent values are read once here, so they reflect the style that was active
        // when the fragment initialised.
        mDescColor = ThemeManager.getColor(mProvider.get60BtnDisableDescColor());
        mOffback = mProvider.get60BtnDisableColor();
        mTextColor = ThemeManager.getColor(R.color.comm_white);
        mOnback = R.drawable.swpn_dev_short_back;
    }

    /**
     * This uses the single-argument controlSwitchPanel, passing 0xF for open and 0 for close. It
     * returns without refreshing when no controller is known.
     */
    private void sendSwitchCmd(boolean isOpen) {
        if (mSwitchSlave == null) {
            return;
        }
        if (isOpen) {
            mSwitchSlave.controlSwitchPanel((byte) 0xF);
        } else {
            mSwitchSlave.controlSwitchPanel((byte) 0);
        }
        refreshPageUi(false);
    }

    @Override
    protected boolean initDatas() {
        // mHandle must map to a SwitchPanelSlave, or this cast throws ClassCastException.
        SwitchPanelSlave dev =
                (SwitchPanelSlave) UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null) {
            mSwitchSlave = dev;
            mSwitchInfo = dev.getWitchPanel();
        }

        // With a branch id, a SwitchPanelBranchSlave replaces both the panel controller and its
        // info. If the branch is missing or of another type, the panel values set above remain.
        if (!SysUtils.Text.isEmpty(mBranchId)) {
            BranchDev branchDev = UiShareData.sApiFactory.getBranchDevs(mBranchId);
            if (branchDev instanceof SwitchPanelBranchSlave) {
                SwitchPanelBranchSlave slave = (SwitchPanelBranchSlave) branchDev;
                mSwitchSlave = slave;
                mSwitchInfo = slave.getWitchPanel();
            }
            if (mShowTitle) {
                mCtrlBarHelper.setTitle(mBranchTitle);
            }
        }
        // The result is true when either lookup supplied a controller. doRefresh uses it to skip
        // refreshing when nothing is found.
        return mSwitchSlave != null;

    }

    @Override
    protected void initView() {
        mRingTopShow = (CustomDrawRingView) findViewById(R.id.swpn_ctrl_cus_draw_ring);
        mRecyclerView = (RecyclerView) findViewById(R.id.swpn_ctrl_recycler);
        mBaseRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerView.setAdapter(mBaseRecyclerAdapter);

        initLocRecyclerView(mRealKeyCount);

        // 初始化全开和全关站位按键，设置
        // mRealKeyCount + 2 预留全开和全关虚拟按键
        mOpenData = new Swpn60KeyData(KEY_ID_ALL_OPEN, mSwitchInfo.mLineNum + 2, mRecyclerView);
        // For the virtual keys, mRoadId carries the label text instead of a line number.
        mOpenData.mRoadId = getStringSafely(R.string.swpn_dhx_all_open);
        mOpenData.isShowDot = false;
        mOpenData.mItemClickListener = this;
        mCloseData = new Swpn60KeyData(KEY_ID_ALL_CLOSE, mSwitchInfo.mLineNum + 2, mRecyclerView);
        mCloseData.mRoadId = getStringSafely(R.string.swpn_dhx_all_close);
        mCloseData.isShowDot = false;
        // Only the close key is styled here. refreshPageUi restyles real lines only, so both
        // virtual keys keep whatever style they have at this point.
        mCloseData.setKeyStyle(mOffback, mTextColor, mDescColor);
        mCloseData.mItemClickListener = this;
        mRealKeyCount = mSwitchInfo.mLineNum;

        /*
         * 需要添加两个虚拟分支的位置（全开、全关）
         * - 在一路的时候，全开、全关按键不和开关公用
         * - 在两路以上的时候，才记上两个虚拟分支的位置
         */
        int iVirKeyCount = mRealKeyCount > 1 ? mRealKeyCount + 2 : mRealKeyCount;
        initLocRecyclerView(iVirKeyCount);

        mHolderDataList.clear();
        for (byte id=0; id < mRealKeyCount; id++) {
            Swpn60KeyData keyData = new Swpn60KeyData(id, iVirKeyCount, mRecyclerView);
            keyData.mKeyId = id;
            keyData.mRoadId = String.valueOf(id + 1);
            // The road name fills both the real name and the description.
            keyData.mRealKeyName = mSwitchSlave.getRoadName(id);
            keyData.mDesc = mSwitchSlave.getRoadName(id);
            keyData.mItemClickListener = this;
            mHolderDataList.add(keyData);
        }

        // This branch is reached only with exactly one real line, so get(0) is that line's key,
        // restyled as a power key without a dot.
        if (iVirKeyCount == 1) { // 只有一路的情况下全开全关需要和开关公用按键
            mHolderDataList.get(0).mKeyIcon = R.drawable.swpn_power_60_one_icon;
            mHolderDataList.get(0).mKeyColor = ThemeManager.getColor(R.color.comm_white);
            mHolderDataList.get(0).isShowDot = false;
        } else{
            // 非一路，填充全开全关数据
            mHolderDataList.add(mOpenData);
            mHolderDataList.add(mCloseData);
        }

        // 单个面板（非分支）从右上角菜单进入设备设置
        if (SysUtils.Text.isEmpty(mBranchId)) {
            // Only whole panels, where no branch id is set, get the menu button leading to device
            // settings.
            mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CmpgDeviceSettingFragment.showThisPage(getContext(), mHandle);
                }
            });
        }
    }

    /**
     * 初始化RecyclerView的布局
     * @param realKeyCount 真实的分支个数
     */
    protected void initLocRecyclerView(int realKeyCount) {
        // The grid has 12 spans, and SimpleGridSpan takes the adapter to decide each item's span.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 12);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new SimpleGridSpan(mBaseRecyclerAdapter, 12));
        mRecyclerView.setLayoutManager(layoutManager);

        // 重置分割线
        mRecyclerView.removeItemDecoration(mGridItemDecoration);
        mGridItemDecoration = new GridItemDecoration();
        mRecyclerView.addItemDecoration(mGridItemDecoration);
        setTopShowWeight(realKeyCount);

        initTitleMore();
    }

    /**
     * 设置按钮的所占的比例
     * @param realKeyCount 设备的分支数量
     */
    protected void setTopShowWeight(int realKeyCount) {

        // 只能是一路或则是两路及其以上
        float weightSum = realKeyCount <= 1 ? BTN_LOC_LINE_ONE : BTN_LOC_LINE_TWO;

        // The 3.0f weight passed to the constructor is replaced by weightSum two lines below.
        LinearLayout.LayoutParams recParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                3.0f);
        recParams.weight = weightSum;
        recParams.gravity = Gravity.CENTER_VERTICAL;
        mRecyclerView.setLayoutParams(recParams);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.swpn_ctrl_60_fragment);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Events are received only between resume and pause, because onCompatPause unregisters
        // this handler.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Only real lines are restyled. Each key takes the on or off background from isLineOpen.
        for(byte id=0; id < mRealKeyCount; id++) {
            refreshBtnColor(id);
        }
        mBaseRecyclerAdapter.updateAndNotifyData(mHolderDataList);
        refreshLightNum();
    }

    private void refreshBtnColor(byte keyId) {
        Swpn60KeyData keyData = getKeyDataByKeyId(keyId);
        if (mSwitchInfo.isLineOpen(keyId)) { // 点亮的按钮
            keyData.setKeyStyle(mOnback, mTextColor, mDescColor);
        } else { // 灭的按钮
            keyData.setKeyStyle(mOffback, mTextColor, mDescColor);
        }
    }

    /**
     * 刷新中间的圆环和点亮的路数
     */
    private void refreshLightNum() {
        List<Integer> colorList = new ArrayList<>(4);
        for (byte id=0; id < mRealKeyCount; id++) {
            if (mSwitchInfo.isLineOpen(id)) {
                int color = ThemeManager.getColor(Swpn60Helper.getKeyColor(id));
                colorList.add(color);
            }
        }
        int[] intColor = new int[colorList.size()];
        for (int i = 0; i < intColor.length; i++) {
            intColor[i] = colorList.get(i);
        }
        mRingTopShow.setRingColor(intColor);

        // The center text is set only when nothing is lit. It reads "close" for a single-line
        // panel and "all close" otherwise.
        if(intColor.length == 0) {
            if(mSwitchInfo.isSignleLine()) {
                mRingTopShow.setCenterText(ThemeManager.getString(R.string.swpn_dhx_close));
            } else {
                mRingTopShow.setCenterText(ThemeManager.getString(R.string.swpn_dhx_all_close));
            }
            mRingTopShow.setCenterTextColor(ThemeManager.getColor(mProvider.get60CenterTextColor()));
        }
    }

    @Override
    public void onItemClick(View view, Swpn60KeyData data) {

        if (data.mKeyId == KEY_ID_ALL_CLOSE) { // 点击的是全关
            sendSwitchCmd(false);
        } else if (data.mKeyId == KEY_ID_ALL_OPEN) { // 点击的是全开
            sendSwitchCmd(true);
        } else {
            // The requested state is the opposite of the line's current state, so each click
            // toggles the line.
            boolean open = !mSwitchInfo.isLineOpen(data.mKeyId);
            // The toggle is handed to cmdHandler under CMD_ONOFF. doAction handles that id by
            // sending the per-line command and refreshing when the result is 0.
            cmdHandler.onHappened(CMD_ONOFF, new CmdParam(data.mKeyId, open));
        }
    }

    /**
     * 设置标题的更多按钮
     */
    protected void initTitleMore() {

    }

    /**
     * This is a linear search returning the first key with a matching mKeyId, or null when none
     * matches.
     */
    private Swpn60KeyData getKeyDataByKeyId(byte keyId) {
        Swpn60KeyData keyData = null;
        for(Swpn60KeyData item : mHolderDataList) {
            if(item.mKeyId == keyId) {
                keyData = item;
                break;
            }
        }
        return keyData;
    }

    @Override
    public void onKitEventReceived(int event, int kitSn, int arg) {
        // 设备信息变化时刷新
        if(event == 4) {
            // cmdHandler is asked for an immediate refresh instead of a deferred one.
            cmdHandler.doRefreshNow();
        }
    }

    /**
     * CmdParam carries a line index and its target state from onItemClick to the CMD_ONOFF case of
     * doAction.
     */
    private class CmdParam {
        byte index;
        boolean onoff;

        private CmdParam(byte index, boolean onoff) {
            this.index = index;
            this.onoff = onoff;
        }
    }
}
