/*
 * Shows the infrared remotes stored on one QswIrtDev device as pages of a ScrollViewPager, with
 * one container per remote, plus a channel list for the current remote. refreshPageUi drives the
 * work. updatePageAdapter first reuses or builds containers from mIrts. The spinner, sliding
 * drawer, title bar and channel list are then redrawn from the shared mCurDevIrt. Kit events
 * registered on resume trigger that refresh, record a newly reported remote id, or show a busy
 * alert. The two action buttons switch between the pager views and the channel list, while the pop
 * menu and dialogs open other pages or call the native layer to control, delete or reconfigure.
 */
package com.galmevo.qswhirt.ui.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.helper.PopMenuHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.comm.IrtNameFragment;
import com.galmevo.qswhirt.ui.comm.KeyEditFragment;
import com.galmevo.qswhirt.ui.comm.TypeSelectFragment;
import com.galmevo.qswhirt.ui.ctrl.pager.BasePagerViewContainer;
import com.galmevo.qswhirt.ui.ctrl.pager.PagerViewContainerFactory;
import com.galmevo.qswhirt.ui.ctrl.pager.PanelPagerAdapter;
import com.galmevo.qswhirt.ui.helper.QswIrtStoreHelper;
import com.galmevo.qswhirt.ui.helper.SlidingDrawerHelper;
import com.galmevo.qswhirt.ui.holder.ChannelItemHolderData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleRecyclerView;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeMenuItemClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.view.widget.ScrollViewPager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibIrtChannelData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.ClibIrtChannelItem;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements KitEventHandler so the kit dispatcher can deliver the event ids registered in
 * onCompatResume to onKitEventReceived.
 */
public class QswIrControlFragment extends BaseFragment implements KitEventHandler {
    public static final int GLB_ACTION_NONE = 0;
    public static final int GLB_ACTION_MATCH_IRT = 1;
    public static final int GLB_ACTION_LEARN_IRT = 2;

    /**
     * Rows of the channel list, rebuilt by refrshChannels with created channels first and then
     * placeholders; the same list instance is handed to the adapter on every update.
     */
    private List<ChannelItemHolderData> mChannelList = new ArrayList<>();
    private BaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Names from the wfir_channel_default array; each name that no created channel already uses
     * becomes an invalid placeholder row.
     */
    private String[] mDefaultChannels;
    /**
     * Swipe menu bits for created channel rows; initField sets bit 20, and 20 is the only type the
     * swipe listener acts on.
     */
    private EnhBitSet mChannelSwipe;

    private SimpleRecyclerView mRecycleChannel;
    private TextView mSpinnerTvDesc;
    private ImageView mSpinnerImgDescArrow;
    private View mSpinnerRtView;

    private Button mBtnActionRemoter;
    private Button mBtnActionMenu;
    protected View mViewAction;

    private ViewGroup mVgEmpty;
    private ImageView mIvEmpty;
    private TextView mTvEmpty;
    private ScrollViewPager mSvpView;
    /**
     * Container of the page last selected in the pager, set by the page change listener; it stays
     * null until a page is selected.
     */
    private BasePagerViewContainer mContainer;
    private PanelPagerAdapter mSvpAdapter;
    private SlidingDrawerHelper mSlidHelper;

    /**
     * Remotes of the device, in the order shared by pager positions, wheel dialog indices and
     * container matching.
     */
    private List<ClibQswIrt> mIrts;
    /**
     * Containers currently shown, replaced on each updatePageAdapter call; resume and pause walk
     * it to restore and save each page's state.
     */
    private List<BasePagerViewContainer> mContainerList = new ArrayList<>(0);
    /**
     * Remote-mode views that setCtrlViewsVisible shows or hides together when switching to or from
     * the channel list.
     */
    private List<View> mViewsCtrl = new ArrayList<>();

    private QswIrtDev mIrtDev;
    /**
     * Remote the UI currently acts on; null means there is none, which hasNoIrtDev reports and
     * most actions check before use.
     */
    private ClibQswIrt mCurDevIrt;
    /**
     * Device id taken from the err argument of event 1749; when nonzero, the next adapter rebuild
     * selects that remote's page and then resets it to 0.
     */
    private byte mCreatedDid;

    private OnSwipeMenuItemClickListener mSwipeItemListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onMenuItemClick(BaseSwipeHolder holder, int pos, int type, String menuTxt) {
            // Closes the swipe menu before acting so the row is not left open.
            holder.close(true);
            BaseHolderData data = holder.getBindData();
            if (!(data instanceof ChannelItemHolderData)) {
                return;
            }
            // The current remote's channel items are filtered into channelData.mItems, dropping
            // the item whose value text equals the row's value, and the shortened list is written
            // to the device. Example: items with values 1, 2, 3 and row value "2" leave 1 and 3.
            if (type == 20) {
                ClibIrtChannelData channelData = findChannelByDevId();
                if (channelData != null && channelData.getItems() != null) {
                    List<ClibIrtChannelItem> temp = new ArrayList<>();
                    for (ClibIrtChannelItem item : channelData.getItems()) {
                        if (item != null && !((ChannelItemHolderData) data).mValue.equals(String.valueOf(item.mValue))) {
                            temp.add(item);
                        }
                    }
                    channelData.mItems = (ClibIrtChannelItem[]) SysUtils.Arrays.toArray(temp);
                }
                // 删除通道
                int rs = KitRs.clibRsMap(ClibIrtChannelInfo.jniConfigChannelList2Dev(mHandle,
                        JniUtil.toJniClassName(ClibIrtChannelData.class), channelData));
                // A nonzero mapped result only shows a failure toast; the list is not rebuilt
                // here.
                if (rs != 0) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        }
    };

    private IItemClickListener mChannelItemClicker = new IItemClickListener() {
        @Override
        public void onItemClick(View v, BaseHolderData itemData) {
            // Valid rows are created channels: the row's value text, made from the item value in
            // refrshChannels, is parsed back to a short and sent together with the current
            // remote's device id.
            if (itemData instanceof ChannelItemHolderData) {
                ChannelItemHolderData data = (ChannelItemHolderData) itemData;
                if (data.mVaild) {
                    // 控制通道
                    int rs = KitRs.clibRsMap(ClibIrtChannelInfo.jniCtrlIrtChannel(mHandle,
                            mCurDevIrt.mDevId, Short.valueOf(data.mValue).shortValue()));
                    if (rs != 0) {
                        AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    }
                } else {
                    // 添加通道
                    QswIrChannelEditFragment.showThisPage(getContext(), mHandle,
                            (byte) 1,
                            mCurDevIrt.mCategoryId,
                            mCurDevIrt.mDevId,
                            data.mId,
                            data.mName,
                            data.mValue);
                }
            }
        }
    };

    /**
     * True while the pager view is shown and false while the channel list is shown;
     * refreshSlidHelper reads it to keep the drawer arrow hidden in list mode.
     */
    private boolean isActionRemoter = true;

    /**
     * Starts this fragment in a SimpleActivity, passing the kit handle hdl.
     */
    public static void showThisPage(@NonNull Context ctx, int hdl) {
        SimpleActivity.startFragment(ctx, QswIrControlFragment.class, hdl);
    }

    @Override
    protected void initField() {
        // When mShowTitle is false, the title bar is made visible and given a back button.
        if (!mShowTitle) {
            setTitleVisibility(true);
            getBarHelper().addBackButton();
        }

        mDefaultChannels = ThemeManager.getStringArray(R.array.wfir_channel_default);
        mChannelSwipe = new EnhBitSet();
        // Bit 20 gives each created channel row the one swipe item the swipe listener handles.
        mChannelSwipe.set(20);
    }

    /**
     * Succeeds only when the bound device is a QswIrtDev. If a current remote already exists, it
     * is replaced by the reloaded object with the same device id, so later reads see fresh names
     * and categories; if that id is gone, the old object stays. Otherwise the first remote becomes
     * current, or null when the list is empty.
     */
    @Override
    protected boolean initDatas() {
        final BaseDev dev = getBaseDev();
        if (dev instanceof QswIrtDev) {
            mIrtDev = (QswIrtDev) dev;
            // 遥控器列表
            mIrts = mIrtDev.getAllIrts();

            if (!hasNoIrtDev()) {
                for (ClibQswIrt irt : mIrts) {
                    if (irt.getDevId() == mCurDevIrt.getDevId()) {
                        mCurDevIrt = irt;
                        break;
                    }
                }
            } else {
                mCurDevIrt = mIrts.size() > 0 ? mIrts.get(0) : null;
            }
        }


        return mIrtDev != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wfir_layout_fragment_control);
    }

    @Override
    protected void initView() {
        setTitle(UiUtils.Dev.getDevShowName(mIrtDev));
        setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_main_theme_bg,
                ThemeManager.getColor(R.color.comm_main)));

        mViewAction = findViewById(R.id.lin_chart_action);
        mBtnActionRemoter = (Button) findViewById(R.id.btn_tab_remoter);
        mBtnActionMenu = (Button) findViewById(R.id.btn_tab_menu);

        mRecycleChannel = (SimpleRecyclerView) findViewById(R.id.fmwk_list_fragment_list);

        mSpinnerRtView = findViewById(R.id.wfir_brand_spinner);
        mSpinnerTvDesc = (TextView) findViewById(R.id.wfir_rmt_desc);
        mSpinnerImgDescArrow = (ImageView) findViewById(R.id.img_rmt_desc_arrow);

        mSvpView = (ScrollViewPager) findViewById(R.id.wfir_svp);

        mVgEmpty = (ViewGroup) findViewById(com.galmevo.base.R.id.fmwk_list_fragment_empty_container);
        mIvEmpty = (ImageView) findViewById(com.galmevo.base.R.id.fmwk_list_fragment_empty_iv);
        mTvEmpty = (TextView) findViewById(com.galmevo.base.R.id.fmwk_list_fragment_empty_tv);

        // The empty placeholder icon is tinted white, and its text is white with alpha 0x99 (153
        // of 255).
        mIvEmpty.setColorFilter(Color.WHITE);
        mTvEmpty.setTextColor(0x99FFFFFF);
        mTvEmpty.setText(getStringSafely(R.string.wfir_rmt_list_empty));

        mSlidHelper = new SlidingDrawerHelper(this);

        mSvpAdapter = new PanelPagerAdapter(mSvpView);
        mSvpView.setAdapter(mSvpAdapter);

        // These three views are toggled as a group by setCtrlViewsVisible.
        mViewsCtrl.add(mSpinnerRtView);
        mViewsCtrl.add(mSpinnerTvDesc);
        mViewsCtrl.add(mSvpView);

        // All four views route their clicks to baseViewOnClickListerCallBack.
        setOnClickListener(mSpinnerRtView, mVgEmpty, mBtnActionRemoter, mBtnActionMenu);
        initPagerSelector();

        initList();
    }

    private void initList() {
        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerAdapter.updateAndNotifyData(mChannelList);
        mRecycleChannel.setLayoutManager(new LinearLayoutManager(getContext()));
        // Disables item animation, so each full list update redraws without animating.
        mRecycleChannel.setItemAnimator(null);
        mRecycleChannel.setAdapter(mRecyclerAdapter);
    }

    private void setCtrlViewsVisible(int vis) {
        for (View v : mViewsCtrl) {
            v.setVisibility(vis);
        }
    }

    private boolean isSupportChannel() {
        // Needs a current remote, the device, and device-level channel support.
        return mCurDevIrt != null && mIrtDev != null && mIrtDev.supportChannel();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers for events 4, 1749 and 1756 on this handle, then lets each existing container
        // restore its saved page state.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1749);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1756);

        for (BasePagerViewContainer c : mContainerList) {
            c.onRestorePageStatus();
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Unregisters events 4 and 1756. The current remote's device id, or 0 when there is none,
        // is then stored under the device serial for switchToLastDid, and each container saves its
        // page state.
        ShareData.sKitEventDispatcher.unRegisterEvent(this, mHandle, 4);
        ShareData.sKitEventDispatcher.unRegisterEvent(this, mHandle, 1756);

        if (!hasNoIrtDev()) {
            QswIrtStoreHelper.getInstance().saveLastDevId(mIrtDev.getSn(), mCurDevIrt.getDevId());
        } else {
            QswIrtStoreHelper.getInstance().saveLastDevId(mIrtDev.getSn(), (byte) 0);
        }
        for (BasePagerViewContainer c : mContainerList) {
            c.onSavePageStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void refreshPageUi(boolean isDataChanged) {
        super.refreshPageUi(isDataChanged);
        updatePageAdapter();
        if (isDataChanged) {
            switchToLastDid();
        }

        refreshSpinnerView();
        refreshSlidHelper();
        refreshTitleMenu();
        refrshChannels();
        printPageLog();
    }

    /**
     * Builds the rows in two passes. Example: defaults A, B, C and one created channel named B
     * give rows B (valid), then A and C (invalid).
     */
    private void refrshChannels() {
        mChannelList.clear();
        // 已创建通道
        ClibIrtChannelData channelData = findChannelByDevId();
        if (channelData != null && channelData.getItems() != null) {
            for (ClibIrtChannelItem item : channelData.getItems()) {
                if (item == null) {
                    continue;
                }
                ChannelItemHolderData data = new ChannelItemHolderData();
                data.mVaild = true;
                data.mId = item.getId();
                data.mName = item.getName();
                data.mValue = String.valueOf(item.getValue());
                data.mItemClickListener = mChannelItemClicker;
                // Only created rows get a swipe menu; placeholders cannot be deleted by swiping.
                data.setSwipeMenuItem(SwipeItemHelper.getInstance()
                        .createSwipeMenuByBitSet(mChannelSwipe, mSwipeItemListener));
                mChannelList.add(data);
            }
        }

        // 无效通道
        for (String name : mDefaultChannels) {
            // The check also sees placeholders added earlier in this loop, so a default name
            // repeated in the array is added only once.
            if (!isExitVaildByName(name)) {
                ChannelItemHolderData data = new ChannelItemHolderData();
                data.mVaild = false;
                data.mName = name;
                // Placeholders carry the wfir_channel_item_default text as their value instead of
                // a number.
                data.mValue = getStringSafely(R.string.wfir_channel_item_default);
                data.mItemClickListener = mChannelItemClicker;
                mChannelList.add(data);
            }
        }

        mRecyclerAdapter.updateAndNotifyData(mChannelList);
    }

    /**
     * Returns the first valid channel entry bound to the current remote's device id. It returns
     * null when the device has no channels or none match. Once any channel exists, it reads
     * mCurDevIrt.
     */
    private ClibIrtChannelData findChannelByDevId() {
        ClibIrtChannelData[] channels = mIrtDev.getChannels();
        if (SysUtils.Arrays.isEmpty(channels)) {
            return null;
        }
        for (ClibIrtChannelData ch : channels) {
            if (ch == null || !ch.isValid()) {
                continue;
            }
            if (ch.getBindRemoteId() == mCurDevIrt.mDevId) {
                return ch;
            }
        }
        return null;
    }

    /**
     * Exact name match against the rows already in mChannelList.
     */
    private boolean isExitVaildByName(String name) {
        for (ChannelItemHolderData d : mChannelList) {
            if (name.equals(d.mName)) {
                return true;
            }
        }
        return false;
    }

    private void refreshSlidHelper() {
        // Hands the drawer the current remote's container, or null when there is no current
        // remote.
        mSlidHelper.setTypeContainer(hasNoIrtDev() ? null : getContainerById(mCurDevIrt.getDevId()));

        // With no remotes, the empty placeholder is shown and the drawer hidden; otherwise the
        // drawer and its arrow follow slidingDrawerValid.
        if (mIrts.size() == 0) {
            mVgEmpty.setVisibility(View.VISIBLE);
            mSlidHelper.setVisible(View.INVISIBLE);
        } else {
            mVgEmpty.setVisibility(View.INVISIBLE);

            if (mSlidHelper.slidingDrawerValid(mIrtDev)) {
                mSlidHelper.setVisible(View.VISIBLE);
                mSlidHelper.setArrowVisible(View.VISIBLE);
            } else {
                mSlidHelper.setVisible(View.INVISIBLE);
                mSlidHelper.setArrowVisible(View.INVISIBLE);
            }
        }

        // 支持通道且类别为3的遥控器才显示动作切换栏
        if (isSupportChannel() && mCurDevIrt.mCategoryId == 3) {
            mViewAction.setVisibility(View.VISIBLE);
            // In list mode, the drawer arrow stays hidden even when the drawer itself was made
            // visible above.
            if (!isActionRemoter) {
                mSlidHelper.setArrowVisible(View.INVISIBLE);
            }
        } else {
            mViewAction.setVisibility(View.GONE);
        }
    }

    private void refreshSpinnerView() {
        // The spinner is shown only when there is more than one remote, the same guard
        // showWheelDialog uses.
        if (mIrts.size() <= 1 ||hasNoIrtDev()) {
            mSpinnerRtView.setVisibility(View.INVISIBLE);
        } else {
            setCurDesc(mCurDevIrt.getName());
            mSpinnerRtView.setVisibility(View.VISIBLE);
        }
    }

    private void switchToLastDid() {
        if (mSvpAdapter.getCount() == 0) {
            return;
        }
        // takeLastDevId reads the id that onCompatPause saved for this serial.
        final byte lastDevid = QswIrtStoreHelper.getInstance().takeLastDevId(mIrtDev.getSn());
        int didx = 0;
        // Falls back to page 0 when no container has the saved id. Example: containers with ids 5
        // and 7 and a saved id of 7 select index 1.
        for (int i = 0; i < mContainerList.size(); i++) {
            if (mContainerList.get(i).getDid() == lastDevid) {
                didx = i;
                break;
            }
        }

        // mCurDevIrt changes only if a remote has the saved id.
        for (ClibQswIrt ir : mIrts) {
            if (ir.getDevId() == lastDevid) {
                mCurDevIrt = ir;
                break;
            }
        }

        mSvpView.setCurrentItem(didx, false);
    }

    /**
     * Debug check that the current remote has a container with the same category; a category
     * mismatch or a missing container is logged as an error.
     */
    private void printPageLog() {
        Log.Fragment.d("ViewPager children num=%d, pagerIdx=%d, adapterCount=%d, localSize=%d",
                mSvpView.getChildCount(), mSvpView.getCurrentItem(),
                mSvpAdapter.getCount(), mContainerList.size());

        if (hasNoIrtDev()) {
            Log.Fragment.d("curIrt is null");
        } else {
            Log.Fragment.d("curIrt did=%d, cid=%d, name=%s ",
                    mCurDevIrt.getDevId(), mCurDevIrt.getCategoryId(), mCurDevIrt.getName());
            BasePagerViewContainer container = getContainerById(mCurDevIrt.getDevId());
            if (container != null) {
                int index = mContainerList.indexOf(container);
                if (container.getCategoryId() == mCurDevIrt.getCategoryId()) {
                    Log.Fragment.d("curIrt bind container did=%d, idx=%d", container.getDid(), index);
                } else {
                    Log.Fragment.e("curIrt bind error container did=%d, idx=%d, cid=%d",
                            container.getDid(), index, container.getCategoryId());
                }
            } else {
                Log.Fragment.e("curIrt bind container is null !!!");
            }
        }
    }

    private void initPagerSelector() {
        mSvpView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps mContainer pointing at the container of the newly selected page, which the
                // wheel dialog later uses.
                mContainer = mSvpAdapter.getContainerByPosition(position);
            }
        });
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mSpinnerRtView) {
            showWheelDialog();
        } else if (v == mVgEmpty) {
            doAddRmtDev();
        } else if (v == mBtnActionRemoter) {
            isActionRemoter = true;
            mBtnActionRemoter.setTextColor(mMainColor);
            mBtnActionRemoter.setBackgroundResource(R.drawable.wfir_shape_rectangle50_white);
            mBtnActionMenu.setTextColor(ThemeManager.getColor(R.color.comm_white_40));
            mBtnActionMenu.setBackgroundResource(0);
            setCtrlViewsVisible(View.VISIBLE);
            mRecycleChannel.setVisibility(View.GONE);
            // Clearing first drops the right-item count to 0, so refreshTitleMenu always rebuilds
            // the standard add and menu items.
            mCtrlBarHelper.clearRightAdded();
            refreshTitleMenu();
            // 显示侧滑
            mSlidHelper.setArrowVisible(View.VISIBLE);
            mSpinnerImgDescArrow.setVisibility(View.VISIBLE);
        } else if (v == mBtnActionMenu) {
            isActionRemoter = false;
            mBtnActionRemoter.setTextColor(ThemeManager.getColor(R.color.comm_white_40));
            mBtnActionRemoter.setBackgroundResource(0);
            mBtnActionMenu.setTextColor(mMainColor);
            mBtnActionMenu.setBackgroundResource(R.drawable.wfir_shape_rectangle50_white);
            setCtrlViewsVisible(View.GONE);
            mRecycleChannel.setVisibility(View.VISIBLE);
            // 不显示侧滑
            mSlidHelper.setArrowVisible(View.INVISIBLE);
            mSpinnerImgDescArrow.setVisibility(View.GONE);
            // 重新设置Bar
            mCtrlBarHelper.clearRightAdded();
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening in mode byte 0 with id 0, a null name and an empty value creates a
                    // new channel for the current remote.
                    QswIrChannelEditFragment.showThisPage(getContext(), mHandle,
                            (byte) 0,
                            mCurDevIrt.mCategoryId,
                            mCurDevIrt.mDevId,
                            (byte) 0, null, "");
                }
            });
            getBarHelper().addPopMenuButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopMenu(v);
                }
            });
        }
    }

    public void setCurDesc(String desc) {
        // A null description is shown as empty text.
        mSpinnerTvDesc.setText(desc == null ? "" : desc);
    }

    /**
     * Builds the container list in mIrts order. An existing container is reused only when both its
     * device id and category match; otherwise one is built by the factory, and a null result is
     * skipped. isCreatedDev starts true when the counts differ, which covers removals, and becomes
     * true on any build. Example: old containers for ids 1, 2, 3 and remotes 1, 3 give sizes 2
     * versus 3, so the adapter gets the two reused containers.
     */
    private void updatePageAdapter() {
        List<BasePagerViewContainer> containers = new ArrayList<>();
        boolean isCreatedDev = mIrts.size() != mContainerList.size();

        for (int i = 0; i < mIrts.size(); i++) {
            ClibQswIrt irt = mIrts.get(i);
            boolean isNeedCreate = true;
            for (BasePagerViewContainer c : mContainerList) {
                if (c.getDid() == irt.getDevId() && c.getCategoryId() == irt.getCategoryId()) {
                    isNeedCreate = false;
                    containers.add(c);
                    break;
                }
            }

            if (isNeedCreate) {
                BasePagerViewContainer c = PagerViewContainerFactory.buildInstance(mIrtDev, irt.getCategoryId());
                if (c != null) {
                    c.setActionNormal(irt.getDevId(), mIrtDev.getChannelDelayMills());
                    containers.add(c);
                }
                isCreatedDev = true;
            }
        }

        // 只要有增加, 删除其中一个, 那么其他也需要更新
        // 或者原本没View
        if (containers.size() == 0 || isCreatedDev) {
            // A pending mCreatedDid selects that remote's page with animation and closes the
            // drawer; otherwise mCurDevIrt follows the pager's current index, or becomes null when
            // out of range.
            mSvpAdapter.updateAndNotify(containers);
            if (mCreatedDid != 0) {
                for (int i = 0; i < containers.size(); i++) {
                    if (containers.get(i).getDid() == mCreatedDid) {
                        mCurDevIrt = getDevIrtById(mCreatedDid);
                        if (mSvpView.getCurrentItem() != i) {
                            mSvpView.setCurrentItem(i, true);
                            mSlidHelper.close();
                        }
                        break;
                    }
                }
                // Cleared whether or not a match was found, so the jump happens at most once per
                // reported id.
                mCreatedDid = 0;
            } else {
                int index = mSvpView.getCurrentItem();
                if (index >= 0 && index < mIrts.size()) {
                    mCurDevIrt = mIrts.get(index);
                } else {
                    mCurDevIrt = null;
                }
            }
        }
        // Replaced even when the adapter was left untouched, keeping the list in mIrts order.
        mContainerList = containers;
    }

    private boolean hasNoIrtDev() {
        return mCurDevIrt == null;
    }

    /**
     * Returns null when mIrts is null or no remote has the id.
     */
    private ClibQswIrt getDevIrtById(byte id) {
        if (mIrts != null) {
            for (ClibQswIrt irt : mIrts) {
                if (irt.getDevId() == id) {
                    return irt;
                }
            }
        }
        return null;
    }

    /**
     * Matches by device id only; category is not compared.
     */
    private BasePagerViewContainer getContainerById(byte id) {
        for (BasePagerViewContainer c : mContainerList) {
            if (c.getDid() == id) {
                return c;
            }
        }
        return null;
    }

    /**
     * Expects one right item (add) when there are no pages and two (add plus menu) when there are.
     * The bar is cleared and rebuilt only when the count differs, so repeated refreshes do not
     * stack buttons.
     */
    protected void refreshTitleMenu() {
        if (mSvpAdapter.getCount() == 0) {
            if (getBarHelper().getRightContainerCount() != 1) {
                getBarHelper().clearRightAdded();
                titleAddItem();
            }
        } else {
            if (getBarHelper().getRightContainerCount() != 2) {
                getBarHelper().clearRightAdded();
                titleAddItem();
                titleMenuItem();
            }
        }
    }

    private void doAddRmtDev() {
        // Counts a freshly fetched remote list, not mIrts, and refuses to add a 17th remote.
        List<ClibQswIrt> irts = mIrtDev.getAllIrts();
        if (irts.size() >= 16) {
            showAlert(getStringSafely(R.string.wfir_rmt_add_overflow_remind));
        } else {
            TypeSelectFragment.showThisPage(getContext(), getHandle());
        }
    }

    private void titleAddItem() {
        getBarHelper().addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddRmtDev();
            }
        });
    }

    private void titleMenuItem() {
        getBarHelper().addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopMenu(v);
            }
        });
    }

    /**
     * Menu items depend on the current container. Delay needs a container and channel support.
     * Replace and key edit need the container's own support flags. Edit remote is always added.
     */
    private void showPopMenu(View view) {
        if (hasNoIrtDev()) {
            return;
        }

        BasePagerViewContainer container = getContainerById(mCurDevIrt.getDevId());
        PopMenuHelper helper = PopMenuHelper.buildInstance(this);
        if (container != null && isSupportChannel()) {
            helper.addMenuItem(R.drawable.wfir_pop_delay, getStringSafely(R.string.wfir_pop_delay));
        }
        if (container != null && container.isSupportReplace()) {
            helper.addMenuItem(R.drawable.wfir_ic_replace, getStringSafely(R.string.wfir_menu_replace));
        }
        helper.addMenuItem(R.drawable.wfir_ic_edit, getStringSafely(R.string.wfir_menu_edit_rmt));
        if (container != null && container.isSupportLearnKey()) {
            helper.addMenuItem(R.drawable.wfir_ic_edit_key, getStringSafely(R.string.wfir_menu_edit_key));
        }
        helper.setMenuListener(new PopMenuItemClickListener() {
            @Override
            public void onItemClick(String itemName) {
                // Rechecked at click time because mCurDevIrt can change while the menu is open.
                if (hasNoIrtDev()) {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                    return;
                }

                // Items are told apart by label text, so each of these strings must resolve to a
                // distinct text.
                if (getStringSafely(R.string.wfir_menu_replace).equals(itemName)) {
                    doReplaceRmt();
                } else if (getStringSafely(R.string.wfir_menu_edit_rmt).equals(itemName)) {
                    doEditRmt();
                } else if (getStringSafely(R.string.wfir_menu_edit_key).equals(itemName)) {
                    doEditKey();
                } else if (getStringSafely(R.string.wfir_pop_delay).equals(itemName)) {
                    doEditDelay();
                }
            }
        });
        helper.show(view);
    }

    private void doReplaceRmt() {
        // Opens the match page in modify mode for the current remote's device id.
        QswIrMatchFragment.showModifyDev(getContext(), mHandle, mCurDevIrt.getDevId());
    }

    private void doEditRmt() {
        if (hasNoIrtDev()) {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }

        // The colour array lines up with the labels: rename uses the main colour and delete uses
        // red.
        StripDialogFragment dialog = DialogFactory.buildStripDialog(mCurDevIrt.getName(),
                new String[]{ThemeManager.getString(R.string.wfir_strip_rename_rmt),
                        ThemeManager.getString(R.string.wfir_strip_del_rmt)},
                new int[]{mMainColor, ThemeManager.getColor(R.color.comm_red)});
        dialog.setShowCancel(true);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String itemName) {
                if (hasNoIrtDev()) {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                    return;
                }

                if (ThemeManager.getString(R.string.wfir_strip_rename_rmt).equals(itemName)) {
                    // Rename passes the remote's device id, category and getDevIrtId to the name
                    // page.
                    IrtNameFragment.showThisPage(getContext(), IrtNameFragment.buildModifyRmtBundle(mHandle,
                            mCurDevIrt.getDevId(), mCurDevIrt.getCategoryId(),
                            mCurDevIrt.getDevIrtId()));
                } else if (ThemeManager.getString(R.string.wfir_strip_del_rmt).equals(itemName)) {
                    showDelRmtDialog();
                }
            }
        });
        dialog.show(this);
    }

    private void doEditDelay() {
        QswIrDelayEditFragment.showThisPage(getContext(), mHandle);
    }

    private void showDelRmtDialog() {
        if (hasNoIrtDev()) {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }

        String name = mCurDevIrt.getName();
        String title = getStringSafely(R.string.wfir_strip_del_rmt);
        // The wfir_strip_del_rmt_remind text is formatted with the remote name as its argument.
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(String.format(
                getStringSafely(R.string.wfir_strip_del_rmt_remind), name), 0);
        dialog.setTitle(title);
        dialog.setPositiveMsg(R.string.bsvw_comm_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasNoIrtDev()) {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                    return;
                }

                // On a zero mapped result, a wait dialog is shown, which event 4 dismisses in
                // onKitEventReceived; any other result shows a failure alert.
                int ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrDelDev(mHandle, mCurDevIrt.getDevId()));
                Log.Fragment.d("do del handle=%d, did=%d, ret=%d",
                        mHandle, mCurDevIrt.getDevId(), ret);
                if (ret == 0) {
                    showWaitDialog("", 1500);
                } else {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                }
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.setPositiveTextColorRid(R.color.comm_red);
        dialog.show(this);
    }

    private void doEditKey() {
        // Acts only on a current container that supports learned keys.
        final BasePagerViewContainer container = getContainerById(mCurDevIrt.getDevId());
        if (container == null || !container.isSupportLearnKey()) {
            return;
        }

        StripDialogFragment dialog = DialogFactory.buildStripDialog(null,
                new String[]{ThemeManager.getString(R.string.wfir_strip_rename_key),
                        ThemeManager.getString(R.string.wfir_strip_relearn_key),
                        ThemeManager.getString(R.string.wfir_strip_del_key)},
                new int[]{mMainColor, mMainColor, ThemeManager.getColor(R.color.comm_red)});
        dialog.setShowCancel(true);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String itemName) {
                if (hasNoIrtDev()) {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                    return;
                }

                // Rename and delete both open KeyEditFragment, with modes 1 and 2; relearn opens
                // the learn page. All three use the container's device id.
                if (ThemeManager.getString(R.string.wfir_strip_rename_key).equals(itemName)) {
                    KeyEditFragment.showThisPage(getContext(), mHandle,
                            1, container.getDid());
                } else if (ThemeManager.getString(R.string.wfir_strip_relearn_key).equals(itemName)) {
                    QswIrLearnFragment.showThisPage(getContext(), mHandle, container.getDid());
                } else if (ThemeManager.getString(R.string.wfir_strip_del_key).equals(itemName)) {
                    KeyEditFragment.showThisPage(getContext(), mHandle,
                            2, container.getDid());
                }
            }
        });
        dialog.show(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSlidHelper != null) {
            mSlidHelper.onDestroy();
        }
        // Drops every event registration of this handler on this dispatcher.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    private void showWheelDialog() {
        if (mIrts.size() <= 1 || hasNoIrtDev()) {
            return;
        }

        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(null, null);
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        // Names are listed in mIrts order, so the picked index serves directly as both the pager
        // position and the mIrts index.
        final List<String> rmtNames = new ArrayList<>(mIrts.size());
        for (ClibQswIrt ir : mIrts) {
            rmtNames.add(ir.getName());
        }

        final String name = mCurDevIrt.getName();
        item.setDataSource(rmtNames).currentValue(name);
        dialog.addItems(item);
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = dialog.getSelectedIndex(2);
                // An index at or past the list size is ignored.
                if (index >= mIrts.size()) {
                    return;
                }

                setCurDesc(rmtNames.get(index));
                mSvpView.setCurrentItem(index, true);
                mCurDevIrt = mIrts.get(index);
                // Recomputes the drawer and action bar for the newly chosen remote before closing
                // the drawer.
                refreshSlidHelper();
                mSlidHelper.close();
                // Hides the number view of the container held in mContainer, if any.
                if (mContainer != null) {
                    mContainer.setNumViewVisible(false);
                }
            }
        });
        dialog.show(this);
    }

    @Override
    public void onKitEventReceived(int eventId, int seq, int err) {
        switch (eventId) {
            case 4:
                // Event 4 reloads data and UI and closes any wait dialog, such as the one shown
                // after deleting a remote.
                onRefreshDataAndUiEvent();
                dismissWaitDialog();
                break;
            case 1749:
                // The err value is narrowed to a byte and kept as the device id that the next
                // updatePageAdapter selects.
                mCreatedDid = (byte) err;
                break;
            case 1756:
                // Event 1756 only shows the wfir_ctrl_busy text centred on screen.
                showAlertCenter(getStringSafely(R.string.wfir_ctrl_busy));
                break;
            default:
                break;
        }
    }
}
