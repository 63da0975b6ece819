/*
 * Shows an infrared remote for one sub-device and runs in one of two modes chosen by the "is_lnk"
 * extra. In link mode a key tap only records and highlights the key, and Save returns the device
 * id, key id and pass-through values to the caller through setResult. Otherwise each key tap sends
 * a control command at once, and a second tab lists the device's stored channels, which can be
 * tapped to send or swipe-deleted. Setup runs initField (extras, toolbar), then initDatas
 * (resolves the device from mHandle), then initView (tabs, buttons, list). onResume and kit event
 * 4 re-resolve the device and rebuild the channel list. mKeyId is the shared selection, written by
 * button clicks and by doSomeTask.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibIrtvConst;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.ui.fragment.remoterpanels.RemoterDirectionFragment;
import com.galmevo.mcbbldirt.ui.fragment.remoterpanels.RemoterMixFragment;
import com.galmevo.mcbbldirt.ui.fragment.remoterpanels.RemoterNumFragment;
import com.galmevo.mcbbldirt.ui.holder.ChannelItemHolderData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleRecyclerView;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeMenuItemClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibIrtChannelData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.ClibIrtChannelItem;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class BldIrtRemoterFragment extends BaseFragment implements KitEventHandler{

    /**
     * Assigned to the fragment being set up each time initField runs.
     */
    public static BldIrtRemoterFragment _instance;
    private McbBldIrtSlave mBldIrtSlave;
    private McbBldIrtInfo mBldIrtInfo;
    /**
     * Selects the tab layout in setViews: 2 and 4 give two panels, 3 and 5 give three, and any
     * other value leaves the pager empty.
     */
    protected byte mCategory;
    /**
     * Matched against getBindRemoteId to find this device's channel data, and passed in every
     * control call.
     */
    protected byte mDevId;
    protected String mDevName;
    /**
     * Arguments handed to each child panel fragment, rebuilt in getExtras from the same keys that
     * showThisPage writes.
     */
    protected Bundle mBundle;
    private String configName;
    private int configIndex;
    /**
     * True when opened to pick a key: the toolbar shows Save, the channel tab is hidden and key
     * taps send nothing.
     */
    private boolean mIsLink;

    protected FragmentManager mFragmentManager;
    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;
    /**
     * Appended in setViews in the same order as views, so title index i names page i in the pager
     * adapter.
     */
    protected List<String> mTitleList = new ArrayList<>();


    protected ImageButton mBtnPower;
    protected ImageButton mBtnMenu;
    protected ImageButton mBtnHome;
    protected ImageButton mBtnUsb;
    protected ImageButton mBtnMute;
    /**
     * The five image buttons whose highlight is reset together before a new key is marked.
     */
    private List<ImageButton> mImgBtns = new ArrayList<>();

    protected View mViewAction;
    private Button mBtnActionRemoter;
    private Button mBtnActionMenu;

    private View mViewRemoterBtns;
    private SimpleRecyclerView mRecycleChannel;
    private BaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Rebuilt on every refresh: real channels from the device first, then placeholder entries for
     * default names not already listed.
     */
    private List<ChannelItemHolderData> mChannelList = new ArrayList<>();
    private String[] mDefaultChannels;//获取默认通道名
    /**
     * Only bit 20 is set, and the swipe listener handles menuIcon 20 as delete, so each real
     * channel gets exactly that one swipe action.
     */
    private EnhBitSet mChannelSwipe;//包含滑动菜单的bitset
    /**
     * Zero means no key chosen yet, and Save refuses to return a result while it is zero.
     */
    private byte mKeyId = 0;
    /**
     * Taken from the caller's extras and returned unchanged in the result intent.
     */
    private long mVirDevSn;

    private OnSwipeMenuItemClickListener mSwipeItemListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onMenuItemClick(BaseSwipeHolder holder, int position, int menuIcon, String title) {
            // The menu is closed first, so it does not stay open whatever the outcome of the
            // native call.
            holder.close(true);
            BaseHolderData holderData = holder.getBindData();
            if (holderData instanceof ChannelItemHolderData) {
                switch (menuIcon) {
                    //删除通道
                    case 20:
                        // Items are matched by value string, not id: a holder value of "12" drops
                        // every item whose mValue is 12 and keeps the rest, so duplicates sharing
                        // a value are all removed.
                        ClibIrtChannelData channelData = findChannelByDevId();
                        if (channelData != null && channelData.getItems() != null) {
                            List<ClibIrtChannelItem> retItems = new ArrayList<>();
                            for (ClibIrtChannelItem channelItem : channelData.getItems()) {
                                // 过滤需要删除的通道
                                if (!((ChannelItemHolderData) holderData).mValue.equals(String.valueOf(channelItem.mValue))) {
                                    retItems.add(channelItem);
                                }
                            }
                            // 过滤后的通道添加到需要下发出去的channelData
                            channelData.mItems = SysUtils.Arrays.toArray(retItems);
                        }
                        // A non-zero mapped result only shows a toast; the list is not rebuilt
                        // here and is redrawn only by refreshPageUi on resume or on kit event 4.
                        int rs = KitRs.clibRsMap(
                                ClibIrtChannelInfo.jniConfigChannelList2Dev(
                                mHandle, JniUtil.toJniClassName(ClibIrtChannelData.class), channelData));
                        if (rs != 0) {
                            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    // 通道的点击事件
    private IItemClickListener mChannelItemClicker = new IItemClickListener() {
        @Override
        public void onItemClick(View view, BaseHolderData holderData) {
            // Real channels carry the numeric value from the device, so Short.valueOf can parse
            // it; placeholders hold display text instead and are routed to the edit page, where it
            // is never parsed.
            if (holderData instanceof ChannelItemHolderData) {
                ChannelItemHolderData data = (ChannelItemHolderData) holderData;
                if (data.mVaild) {// 有效通道点击发送控制命令
                    int rs = KitRs.clibRsMap(
                            ClibIrtChannelInfo.jniCtrlIrtChannel(
                            mHandle, mDevId, Short.valueOf(data.mValue)));
                    if (rs != 0) {
                        AlertToast.showAlert(
                                ThemeManager.getString(R.string.bsvw_comm_fail));
                    }
                } else {// 无效通道跳转到设置页面
                    // Opens the channel editor with mode byte 1 and the placeholder's name,
                    // whereas the add button in the menu tab uses mode 0 with an empty name and
                    // value.
                    BldRemoterChannelEditFragment.showThisPage(getContext(), mHandle,
                            (byte) 1, mCategory, mDevId, data.mId, data.mName, data.mValue);
                }
            }
        }
    };

    /**
     * 跳转到遥控画面，
     *
     * 选择的设备按键通过 setResult 返回给发起跳转的页面处理
     *
     * @param frag 发起跳转的fragment
     * @param category 遥控器的具体类型
     * @param devId 子设备id
     * @param devName 子设备名称
     */
    public static void showThisPage(@NonNull BaseFragment frag, String configName, int configIndex, boolean isLink,
                                    int handle, byte category, byte devId, @NonNull String devName, long virDevSn) {
        // The keys written here must match those read in getExtras; the result arrives at the
        // calling fragment under request code 247.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putString("k.ui_type.config", configName);
        bundle.putInt("k.ui_index.config", configIndex);
        bundle.putByte("dev_id", devId);
        bundle.putByte("type", category);
        bundle.putString("dev_name", devName);
        bundle.putBoolean("is_lnk", isLink);
        bundle.putLong("hotel_vir_dev_sn", virDevSn);
        SimpleActivity.startFragmentForResult(frag, BldIrtRemoterFragment.class,
                bundle, 247);
    }


    @Override
    protected void initField() {
        _instance = this;
        // Must run before the toolbar is set up, because mIsLink decides which right-hand button
        // is added.
        getExtras();

        mDefaultChannels = ThemeManager.getStringArray(R.array.bld_remoter_channel_default);

        mChannelSwipe = new EnhBitSet();
        // Marks delete as the only swipe action; refreshPageUi builds each real channel's menu
        // from this bit set.
        mChannelSwipe.set(20);
        if (mIsLink) {
            mCtrlBarHelper.addRightTextButton(getStringSafely(R.string.bsvw_comm_save),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Blocks Save until a key has been tapped or reported through
                            // doSomeTask.
                            if (mKeyId == 0) {
                                AlertToast.showAlert(
                                        getStringSafely(R.string.bldirt_remoter_key_no_choose));
                                return;
                            }
                            Intent intent = new Intent();
                            // The result list is always two ints, device id then key id: for
                            // device 3 and key 5 it is [3, 5].
                            List<Integer> list = new ArrayList<>(2);
                            list.add((int) mDevId);
                            list.add((int) mKeyId);

                            intent.putExtra("k.ui_type.config", configName);
                            intent.putExtra("k.ui_index.config", configIndex);
                            // Relies on initDatas having resolved mBldIrtSlave, which the page
                            // needs before it can be used.
                            intent.putExtra("dev_sn", mBldIrtSlave.getSn());
                            intent.putExtra("k.ui_type.list", (ArrayList) list);
                            // Only keys that BldHelper.isVoiceBtn accepts for this category get a
                            // duration extra of 500.
                            if (BldHelper.isVoiceBtn(mCategory, mKeyId)) {//语音红外持续时间要加上
                                intent.putExtra("hotel_vir_dev_duration", 500);
                            }
                            intent.putExtra("hotel_vir_dev_sn", mVirDevSn);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
        } else {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BldIrtRemoterEditFragment.showThisPage(getContext(), mHandle,
                            mCategory, mDevId, mDevName);
                }
            });
        }
    }

    @Override
    protected boolean initDatas() {
        // Fails when the handle does not resolve to a McbBldIrtSlave or when that slave has no
        // info, and callers then skip refreshPageUi; mBldIrtInfo must be non-null before
        // findChannelByDevId runs.
        BaseDev provider = UiShareData.sApiFactory.getDev(mHandle);
        if (provider != null && provider instanceof McbBldIrtSlave) {
            mBldIrtSlave = (McbBldIrtSlave) provider;
            mBldIrtInfo = mBldIrtSlave.getBldSlaveInfo();
        } else {
            return false;
        }
        return mBldIrtInfo != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_remoter_main);
    }

    @Override
    protected void initView() {
        mViewAction = findViewById(R.id.lin_chart_action);
        mBtnActionRemoter = (Button) findViewById(R.id.btn_tab_remoter);
        mBtnActionMenu = (Button) findViewById(R.id.btn_tab_menu);
        mViewRemoterBtns = findViewById(R.id.lin_remoter_btns);
        mRecycleChannel = (SimpleRecyclerView) findViewById(R.id.fmwk_list_fragment_list);

        mTabLayout = (TabLayout) findViewById(R.id.remoter_tabs);
        mViewPager = (ViewPager) findViewById(R.id.vp_remoter_view);

        mBtnPower = (ImageButton) findViewById(R.id.btn_power);
        mBtnMenu = (ImageButton) findViewById(R.id.btn_menu);
        mBtnHome = (ImageButton) findViewById(R.id.btn_home);
        mBtnUsb = (ImageButton) findViewById(R.id.btn_usb);
        mBtnMute = (ImageButton) findViewById(R.id.btn_mute);

        // A limit of five pages covers all three panels at most, so none are destroyed while
        // swiping between tabs.
        mViewPager.setOffscreenPageLimit(5);
        // setViews hides Home, USB or Mute by category, so it must run after those buttons are
        // found above.
        setViews();
        mImgBtns = BldHelper.addImgButton(mBtnPower, mBtnMenu,
                mBtnHome, mBtnUsb, mBtnMute);
        setOnClickListener(mBtnPower, mBtnMenu, mBtnHome,
                mBtnUsb, mBtnMute, mBtnActionRemoter, mBtnActionMenu);

        // The adapter must exist before onResume calls refreshPageUi, which feeds it through
        // updateAndNotifyData.
        initList();
        if (mIsLink) {
            mViewRemoterBtns.setVisibility(View.VISIBLE);
            mRecycleChannel.setVisibility(View.GONE);
            mViewAction.setVisibility(View.GONE);
        } else {
            // Outside link mode the remote/menu switch appears only if the device supports
            // channels and BldHelper.isNewIPTV accepts the category; otherwise only the remote
            // buttons are usable.
            mViewAction.setVisibility(mBldIrtInfo.isSupportChannel() &&
                    BldHelper.isNewIPTV(mCategory)? View.VISIBLE : View.GONE);
        }
    }

    private void initList() {
        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerAdapter.updateAndNotifyData(mChannelList);
        mRecycleChannel.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleChannel.setItemAnimator(null);
        mRecycleChannel.setAdapter(mRecyclerAdapter);
    }

    private void getExtras() {
        // Missing extras fall back to category 2 and device id 0.
        mCategory = mExtra.getByte("type",
                (byte) 2);
        mDevId = mExtra.getByte("dev_id", (byte) 0);
        mDevName = mExtra.getString("dev_name");
        mIsLink = mExtra.getBoolean("is_lnk", false);
        configName = mExtra.getString("k.ui_type.config");
        configIndex = mExtra.getInt("k.ui_index.config");
        mVirDevSn = mExtra.getLong("hotel_vir_dev_sn");
        // The child bundle copies the extras so that each panel sees the same handle, device and
        // link state as this page.
        mBundle = new Bundle();
        mBundle.putInt("bf.k.handle", mHandle);
        mBundle.putByte("type", mCategory);
        mBundle.putByte("dev_id", mDevId);
        mBundle.putString("dev_name", mDevName);
        mBundle.putBoolean("is_lnk", mIsLink);
        mBundle.putString("k.ui_type.config", configName);
        mBundle.putInt("k.ui_index.config", configIndex);
        mBundle.putLong("hotel_vir_dev_sn", mVirDevSn);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered on resume and removed on pause, so kit events reach onKitEventReceived only
        // while the page is in the foreground.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The device is looked up again on each resume, so edits made on pages opened from here
        // show up on return.
        if (initDatas()) {
            refreshPageUi();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Clearing first keeps the rebuild idempotent, so repeated refreshes never duplicate rows.
        mChannelList.clear();
        ClibIrtChannelData channelData = findChannelByDevId();
        if (channelData != null && channelData.getItems() != null) {
            for (ClibIrtChannelItem item : channelData.getItems()) {
                if (item == null) {
                    continue;
                }
                ChannelItemHolderData holderData = new ChannelItemHolderData();
                holderData.mVaild = true;
                holderData.mId = item.getId();
                holderData.mName = item.getName();
                holderData.mValue = String.valueOf(item.getValue());
                holderData.mItemClickListener = mChannelItemClicker;
                // Only real channels get a swipe menu; placeholders get none and so cannot be
                // deleted.
                holderData.setSwipeMenuItem(SwipeItemHelper.getInstance().createSwipeMenuByBitSet(mChannelSwipe,
                        mSwipeItemListener));
                mChannelList.add(holderData);
            }
        }

        // 显示默认通道
        for (String channelName : mDefaultChannels) {
            // Example: defaults ["A", "B"] with a stored channel named "A" append only a "B"
            // placeholder; a name repeated in the default array is added once, because earlier
            // placeholders are also checked.
            if (!isExitVaildByName(channelName)) {
                ChannelItemHolderData holderData = new ChannelItemHolderData();
                holderData.mVaild = false;
                holderData.mName = channelName;
                holderData.mValue = getStringSafely(R.string.bldirt_channel_item_default);
                holderData.mItemClickListener = mChannelItemClicker;
                mChannelList.add(holderData);
            }
        }
        // Called even when the device has no channel data, in which case the list holds only
        // placeholders.
        mRecyclerAdapter.updateAndNotifyData(mChannelList);
    }

    private ClibIrtChannelData findChannelByDevId() {
        // 找到控制通道的按键channeldata
        ClibIrtChannelData[] channelData = mBldIrtInfo.getChannels();
        // Returns the first non-null valid entry bound to mDevId, and null when the array is empty
        // or nothing matches.
        if (!SysUtils.Arrays.isEmpty(channelData)) {
            for (ClibIrtChannelData data : channelData) {
                if (data != null && data.isValid() && data.getBindRemoteId() == mDevId) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Linear scan with exact, case-sensitive name matching over both real and placeholder rows
     * added so far.
     */
    private boolean isExitVaildByName(String newChannelName) {
        boolean isExit = false;
        for (ChannelItemHolderData holderData : mChannelList) {
            if (newChannelName.equals(holderData.mName)) {
                isExit = true;
                break;
            }
        }
        return isExit;
    }

    protected void setViews() {
        // The page list is cleared before panels are added, so no stale fragments from an earlier
        // call remain.
        views.clear();
        setTitle(String.valueOf(mDevName));
        RemoterDirectionFragment directionFragment = new RemoterDirectionFragment();
        // All three panels share mBundle, and each is built even when the category does not use
        // it.
        directionFragment.setArguments(mBundle);
        RemoterNumFragment numFragment = new RemoterNumFragment();
        numFragment.setArguments(mBundle);
        RemoterMixFragment mixFragment = new RemoterMixFragment();
        mixFragment.setArguments(mBundle);
        // Categories 3 and 5 add the mix panel and hide Home; category 4 hides USB and Mute;
        // category 2 shows every button.
        switch (mCategory){

            case 2:
                mTitleList.add(getString(R.string.bldirt_remoter_num));
                mTitleList.add(getString(R.string.bldirt_remoter_diret));
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
                views.add(numFragment);
                views.add(directionFragment);
                break;
            case 3:
                mTitleList.add(getString(R.string.bldirt_remoter_num));
                mTitleList.add(getString(R.string.bldirt_remoter_diret));
                mTitleList.add(getString(R.string.bldirt_remoter_mix));
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
                mBtnHome.setVisibility(View.GONE);
                views.add(numFragment);
                views.add(directionFragment);
                views.add(mixFragment);
                break;
            case 4:
                mTitleList.add(getString(R.string.bldirt_remoter_num));
                mTitleList.add(getString(R.string.bldirt_remoter_diret));
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
                mBtnUsb.setVisibility(View.GONE);
                mBtnMute.setVisibility(View.GONE);
                views.add(numFragment);
                views.add(directionFragment);
                break;
            case 5:
                mTitleList.add(getString(R.string.bldirt_remoter_num));
                mTitleList.add(getString(R.string.bldirt_remoter_diret));
                mTitleList.add(getString(R.string.bldirt_remoter_mix));
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
                mBtnHome.setVisibility(View.GONE);
                views.add(numFragment);
                views.add(directionFragment);
                views.add(mixFragment);
                break;
        }
        mFragmentManager = getFragmentManager();
        // The adapter keeps references to mTitleList and views, so its page count and titles
        // follow those lists.
        MyFragmentPageAdapter pageAdapter = new MyFragmentPageAdapter(
                mFragmentManager, mTitleList, views);
        mViewPager.setAdapter(pageAdapter);
        // Links the tabs to the pager, so swiping and tab taps stay in step.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(pageAdapter);

    }

    @Override
    public void doSomeTask(int keyId) {
        // 消除点击效果
        BldHelper.setViewsColorFiter(getContext(), mImgBtns);
        // The cast keeps only the low eight bits of keyId, which becomes the key Save returns.
        mKeyId = (byte) keyId;
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        CommSoundHelper.getInstance().playSound(6);
        // The two tab buttons only switch views and toolbar buttons, then return before any key
        // handling.
        if(v.getId() == R.id.btn_tab_remoter){
            mBtnActionRemoter.setTextColor(mMainColor);
            mBtnActionRemoter.setBackgroundResource(R.drawable.bldirt_shape_rectangle50_white);
            mBtnActionMenu.setTextColor(ThemeManager.getColor(R.color.comm_white_40));
            mBtnActionMenu.setBackgroundResource(0);
            mViewRemoterBtns.setVisibility(View.VISIBLE);
            mRecycleChannel.setVisibility(View.GONE);
            if (!mIsLink) {
                // The edit button is restored only outside link mode; in link mode the right side
                // keeps Save.
                mCtrlBarHelper.clearRightAdded();
                mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BldIrtRemoterEditFragment.showThisPage(getContext(), mHandle,
                                mCategory, mDevId, mDevName);
                    }
                });
            }
            return;
        }else if(v.getId() == R.id.btn_tab_menu){
            mBtnActionRemoter.setTextColor(ThemeManager.getColor(R.color.comm_white_40));
            mBtnActionRemoter.setBackgroundResource(0);
            mBtnActionMenu.setTextColor(mMainColor);
            mBtnActionMenu.setBackgroundResource(R.drawable.bldirt_shape_rectangle50_white);
            mViewRemoterBtns.setVisibility(View.GONE);
            mRecycleChannel.setVisibility(View.VISIBLE);
            mCtrlBarHelper.clearRightAdded();
            // The menu tab replaces the toolbar action with an add button that opens the channel
            // editor in mode 0.
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BldRemoterChannelEditFragment.showThisPage(getContext(), mHandle,
                            (byte) 0, mCategory, mDevId, (byte) 0, null, "");
                }
            });
            return;
        }else if(v.getId() == R.id.btn_power){
            // Key ids are the ordinals of ClibIrtvConst.TvKey cast to byte, so they depend on the
            // enum's declaration order.
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_POWER.ordinal();
        }else if(v.getId() == R.id.btn_menu){
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_MENU.ordinal();
        }else if(v.getId() == R.id.btn_home){
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_HOME.ordinal();
        }else if(v.getId() == R.id.btn_usb){
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_INPUT.ordinal();
        }else if(v.getId() == R.id.btn_mute){
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_MUTE.ordinal();
        }
        if (mIsLink) {
            // Only the five image buttons reach this point in link mode; any other view returns
            // here without highlighting.
            if (!(v instanceof ImageButton)) {
                return;
            }
            // 消除点击效果
            BldHelper.setViewsColorFiter(getContext(), mImgBtns);
            BldHelper.setViewsStyle(getContext(), (ImageButton) v);
            // Every panel that is a BaseFragment receives the new key through doSomeTask.
            for (Fragment frag : views) {
                if (frag instanceof BaseFragment) {
                    ((BaseFragment) frag).doSomeTask(mKeyId);
                }
            }
            return;
        }
        // 发送控制命令
        int rs = McbBldIrtInfo.jniCtrlIrtKey(mHandle, mDevId, mKeyId);
        if (rs != 0) {
            AlertToast.showAlert(getString(R.string.bsvw_comm_fail));
        }
    }

    @Override
    public void onKitEventReceived(int event, int handle, int errCode) {
        UiUtils.Dev.logKitEvent(this, event, handle, errCode);
        // Event 4 triggers the same re-resolve and rebuild as onResume; other events are only
        // logged.
        if (event == 4) {
            if (initDatas()) {
                refreshPageUi();
            }
        }
    }

    /**
     * The shared page list filled by setViews; the pager adapter holds this same instance.
     */
    private List<Fragment> views = new ArrayList<>();

    /**
     * Serves pages and titles by position from the lists it was given; getPageTitle assumes the
     * title list is at least as long as the page list.
     */
    public class MyFragmentPageAdapter extends FragmentPagerAdapter {
        private List<String> title;
        private List<Fragment> views;

        public MyFragmentPageAdapter(FragmentManager fm,
                List<String> title, List<Fragment> views) {
            super(fm);
            this.title = title;
            this.views = views;
        }

        @Override
        public Fragment getItem(int position) {
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }
    }
}
