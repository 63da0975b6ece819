/*
 * Manages a sliding drawer that lists a remote's extra keys in a grid and routes taps on them.
 * Each time the drawer opens, and on each kit event while it is open, updateData reloads the
 * device, the remote matching the container's did and its remote keys. updateRecyclerData then
 * builds the item list and hands it to the adapter. The open and close callbacks register and
 * unregister this object for kit events, and onDestroy unregisters it too. setTypeContainer and
 * setAction change what is listed and how taps act, and they rebuild the list at once only while
 * the drawer is open.
 */
package com.galmevo.qswhirt.ui.helper;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.comm.IrtNameFragment;
import com.galmevo.qswhirt.ui.comm.KeyLearnIrtFragment;
import com.galmevo.qswhirt.ui.ctrl.pager.BasePagerViewContainer;
import com.galmevo.qswhirt.ui.holder.ExtKeyData;
import com.galmevo.qswhirt.ui.holder.ExtraButtonData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.SimpleSpaceDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import hollowsoft.slidingdrawer.OnDrawerCloseListener;
import hollowsoft.slidingdrawer.OnDrawerOpenListener;
import hollowsoft.slidingdrawer.SlidingDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧拉控件辅助类
 */
public class SlidingDrawerHelper implements OnDrawerOpenListener, OnDrawerCloseListener,
        IItemClickListener, KitEventHandler {
    /** 默认 GridLayoutManager 列数 */
    public static final int DEF_GRID_NUM = 4;
    /** 句柄 */
    private int mHandle;
    /**
     * These three are refreshed together by updateData, and only when the fragment's device is a
     * QswIrtDev; otherwise they keep their earlier values.
     */
    private QswIrtDev mDev;
    private ClibQswIrt mIrt;
    private List<ClibQswIrtExtKey> mLastExtKeys;

    private BaseFragment mFragment;

    /**
     * Supplies the did, the capability flags and the type's own buttons; onItemClick and
     * slidingDrawerValid return early while it is null.
     */
    private BasePagerViewContainer mTypeContainer;
    /** 当前模式（添加或者删除按钮流程） */
    private int mGlbAction;

    private SlidingDrawer mSlidDrawer;
    private View mHandleView;
    private ImageView mIvArrow;
    private RecyclerView mRvList;
    private BaseRecyclerAdapter mAdapter;

    /** 添加按钮条目数据 */
    private ExtraButtonData mFixAddKey;
    /** 命令列表按钮点击，本地处理（避免统一处理逻辑） */
    private IItemClickListener mCmdExtKeyListener = new IItemClickListener() {
        @Override
        public void onItemClick(View view, BaseHolderData holderData) {
            // Type-defined buttons get this listener instead of the helper, so their taps skip the
            // learn checks in onItemClick and go straight to the container.
            CommSoundHelper.getInstance().playVibrator();
            if (mTypeContainer != null) {
                mTypeContainer.onExtKeyClick(holderData);
            }
        }
    };

    public SlidingDrawerHelper(BaseFragment fragment) {
        mFragment = fragment;
        // Read once; used to register for kit events and passed to the name and learn pages.
        mHandle = mFragment.getHandle();

        // 侧拉框控件相关
        mSlidDrawer = (SlidingDrawer) mFragment.findViewById(R.id.wfir_drawer);
        mHandleView = mSlidDrawer.findViewById(R.id.wfir_handle);
        // 设置一个空的点击监听，阻止已打开侧边栏时点击穿透
        mHandleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mIvArrow = (ImageView) mSlidDrawer.findViewById(R.id.wfir_ic);
        mRvList = (RecyclerView) mSlidDrawer.findViewById(R.id.wfir_rcv_list);
        // 侧边栏页面点击监听，防止事件穿透
        View content = mSlidDrawer.findViewById(R.id.wfir_content);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 侧拉框状态监听
        mSlidDrawer.setOnDrawerCloseListener(this);
        // Routing both drawer callbacks here ties kit-event registration to the drawer being open.
        mSlidDrawer.setOnDrawerOpenListener(this);

        // 创建固定的添加按钮数据(一次添加即可，更新时直接添加)
        mFixAddKey = ExtraButtonData.buildFixAddKeyData(this);

        // Runs after mRvList has been found, since it configures that view.
        initRecycler();
    }


    /**
     * 设置侧拉框可见性
     *
     * @param visib {@link View#VISIBLE}, {@link View#INVISIBLE}, {@link View#GONE}
     */
    public void setVisible(int visib) {
        mSlidDrawer.setVisibility(visib);
    }

    /**
     * 设置箭头可见性
     *
     * @param visib {@link View#VISIBLE}, {@link View#INVISIBLE}, {@link View#GONE}
     */
    public void setArrowVisible(int visib) {
        mIvArrow.setVisibility(visib);
    }

    /**
     * 传入当前滑动子页面容器
     */
    public void setTypeContainer(BasePagerViewContainer container) {
        mTypeContainer = container;
        // A closed drawer is not rebuilt here; onDrawerOpened rebuilds it when it opens.
        if (mSlidDrawer.isOpened()) {
            refreshSlidDrawer();
        }
    }

    /**
     * 传入当前红外模式
     */
    public void setAction(int action) {
        // Action 0 adds the fixed add item for learnable types, and action 2 sends every tapped
        // remote key to the learn page; other values do neither.
        mGlbAction = action;
        if (mSlidDrawer.isOpened()) {
            refreshSlidDrawer();
        }
    }

    /**
     * 判断侧边栏是否需要被隐藏
     *
     * @return true：滑动栏有效，false：滑动栏无效，需要隐藏掉
     */
    public boolean slidingDrawerValid(@NonNull QswIrtDev dev) {
        // Without a container, or with one lacking extra-key support, the drawer is always
        // reported invalid.
        if (mTypeContainer == null || !mTypeContainer.isSupportExtKey()) {
            return false;
        }

        // For learnable types, action 2 keeps the drawer only if the remote has at least one key;
        // every other action keeps it.
        if (mTypeContainer.isSupportLearnKey()) {
            // 删除按钮流程
            if (mGlbAction == 2) {
                List<ClibQswIrtExtKey> extKeys = dev.getAllRmtKey(mTypeContainer.getDid());
                return extKeys.size() > 0;
            } else {
                return true;
            }
        } else {
            // The container gets the current device first, so hasExtKey reflects fresh data;
            // without its own keys, the drawer is valid only if remote keys exist.
            mTypeContainer.updateIrtDev(dev);
            if (mTypeContainer.hasExtKey()) {
                return true;
            }

            List<ClibQswIrtExtKey> extKeys = dev.getAllRmtKey(mTypeContainer.getDid());
            return extKeys.size() > 0;
        }
    }

    /**
     * 初始化侧拉框 RecyclerView
     */
    private void initRecycler() {
        // 初始化 RecyclerView
        SimpleSpaceDecoration decoration = new SimpleSpaceDecoration(ThemeManager.getDpDimens(R.dimen.wfir_rv_item_padding));
        mAdapter = SimpleAdapterHelper.recyclerAdapter();

        GridLayoutManager manager = new GridLayoutManager(mFragment.getContext(), DEF_GRID_NUM);
        manager.setSpanSizeLookup(new SimpleGridSpan(mAdapter, DEF_GRID_NUM));

        mRvList.setLayoutManager(manager);
        mRvList.addItemDecoration(decoration);
        mRvList.setAdapter(mAdapter);
        // 禁用动画
        mRvList.setItemAnimator(null);
    }

    /**
     * 更新侧拉框 RecyclerView 数据源，并刷新列表
     */
    private void updateRecyclerData() {
        // When device, remote or container is missing, nothing reaches the adapter and the list
        // keeps its previous contents.
        if (!updateData()) {
            return;
        }

        // 添加额外按钮
        List<BaseHolderData> holderList = new ArrayList<>();
        // Final order: the container's own buttons, then learnt remote keys as plain buttons, then
        // unlearnt keys as ExtKeyData, and last the add item. For example, two type buttons plus
        // learnt key A and unlearnt key B on a learnable type under action 0 give [type1, type2,
        // A, B, add].
        if (mIrt != null && mLastExtKeys != null) {
            // 添加额外按钮的数据
            List<ExtraButtonData> typeExtHolderDatas = new ArrayList<>();
            List<BaseHolderData> overTypeExtHolderDatas = new ArrayList<>();
            // 给按钮添加点击事件回调
            mTypeContainer.buildExtHoldDatas(typeExtHolderDatas, mIrt);
            for (ExtraButtonData buttonData : typeExtHolderDatas) {
                buttonData.mItemClick = mCmdExtKeyListener;
            }

            for (ClibQswIrtExtKey extKey : mLastExtKeys) {
                if (extKey.mHasLearnt) {
                    ExtraButtonData btnData = new ExtraButtonData();
                    btnData.mDesc = extKey.getName();
                    btnData.mItemClick = this;
                    // Remote-key items carry the key in mOriData, which onItemClick tests to tell
                    // them apart from other items.
                    btnData.mOriData = extKey;

                    typeExtHolderDatas.add(btnData);
                } else {
                    ExtKeyData holderData = new ExtKeyData(extKey);
                    holderData.mItemClickListener = this;
                    holderData.mOriData = extKey;

                    overTypeExtHolderDatas.add(holderData);
                }
            }

            holderList.addAll(typeExtHolderDatas);
            holderList.addAll(overTypeExtHolderDatas);
        }

        if (mTypeContainer.isSupportLearnKey()) {
            // 最后一格放添加按钮，只在红外添加按钮流程时才显示
            if (mGlbAction == 0) {
                holderList.add(mFixAddKey);
            }
        }

        // 更新数据
        mAdapter.updateAndNotifyData(holderList);
    }

    /**
     * 更新侧拉栏相关的数据，确保数据正确性
     *
     * @return true：数据正确，false：数据不正确
     */
    private boolean updateData() {
        // A device of another type leaves the cached fields untouched; the result is true only
        // when device, remote and container are all present.
        BaseDev dev = mFragment.getBaseDev();
        if (dev instanceof QswIrtDev) {
            mDev = (QswIrtDev) dev;
            mIrt = mDev.findIrtById(mTypeContainer.getDid());
            mLastExtKeys = mDev.getAllRmtKey(mTypeContainer.getDid());
        }
        if (mTypeContainer != null) {
            // The container receives the device even when no remote matched the did.
            mTypeContainer.updateIrtDev(mDev);
        }

        return mDev != null && mIrt != null && mTypeContainer != null;
    }

    /**
     * 关闭侧拉框
     */
    public void close() {
        mSlidDrawer.close();
    }

    // 侧拉框已关闭
    @Override
    public void onDrawerClosed() {
        // Unregistering here means kit events only trigger rebuilds while the drawer is open.
        mIvArrow.setImageResource(R.drawable.wfir_ic_op);
        mHandleView.setBackgroundColor(Color.TRANSPARENT);
        // 停止监听数据变化事件
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    // 侧拉框已打开
    @Override
    public void onDrawerOpened() {
        mIvArrow.setImageResource(R.drawable.wfir_ic_clos);
        mHandleView.setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_main_theme_bg, ThemeManager.getColor(R.color.comm_main)));
        // The list is rebuilt before registering, so it is current when shown and later events
        // keep it so.
        updateRecyclerData();
        // 开始侦听数据变化事件
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
    }

    // 点击侧拉框中的条目
    @Override
    public void onItemClick(View v, BaseHolderData data) {
        if (mTypeContainer == null) {
            return;
        }

        CommSoundHelper.getInstance().playVibrator();
        // An item holding a ClibQswIrtExtKey is a remote key: handleLearnAction may open the learn
        // page, otherwise the tap goes to the container as a key press. Any other item is treated
        // as the add item.
        if (data.mOriData instanceof ClibQswIrtExtKey) {
            if (!handleLearnAction((ClibQswIrtExtKey) data.mOriData)) {
                // 如果没有处理学习流程，就当做点击按钮事件
                mTypeContainer.onExtKeyClick(data);
            }
        } else { //添加按钮
            // Adding is refused with a toast when no device is cached or the remote already has 8
            // or more keys; with 7 keys the name page opens, with 8 it does not.
            if (mDev == null || mDev.getAllRmtKey(mTypeContainer.getDid()).size() >= 8) {
                AlertToast.showAlert(ThemeManager.getString(R.string.wfir_key_add_overflow_remind));
            } else {
                IrtNameFragment.showThisPage(v.getContext(), IrtNameFragment.buildBundle(2, mHandle, mTypeContainer.getDid(), (byte) 0));
            }
        }
    }

    /**
     * 红外扩展按键学习流程
     */
    private boolean handleLearnAction(ClibQswIrtExtKey extKey) {
        // Returns true only after opening the learn page, for a learnable type under action 2 or
        // with an unlearnt key. Learnt keys under other actions, and all keys of non-learnable
        // types, return false and fall back to onExtKeyClick.
        if (mTypeContainer.isSupportLearnKey()) {
            // 删除按钮流程中或按键未学习时进入学习流程
            if (mGlbAction == 2 || !extKey.mHasLearnt) {
                KeyLearnIrtFragment.showThisPage(mSlidDrawer.getContext(), mHandle, mTypeContainer.getDid(), extKey.getKeyId(), true);
                return true;
            }
        }

        return false;
    }

    /**
     * 侧拉框打开时刷新列表
     */
    private void refreshSlidDrawer() {
        // Shared by the setters and by kit events; the isOpened check means neither path rebuilds
        // a closed drawer.
        if (mSlidDrawer.isOpened()) {
            updateRecyclerData();
        }
    }


    public void onDestroy() {
        // Covers the fragment being destroyed while the drawer is still open and registered.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int hs, int des) {
        // Every event causes a full rebuild; event, hs and des are not examined.
        refreshSlidDrawer();
    }
}
