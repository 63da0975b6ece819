/*
 * Lists the Zk entries of a gateway device and lets the user open, rename, delete or toggle home
 * display for each, and start the add flow. initDatas resolves the handle to a CbenGwDev or a
 * McbGwS0CbenDev. getZkdevs reads the entry array from whichever device has gateway info,
 * preferring CbenGwDev. refreshPageUi rebuilds mDataSource from that array on every resume and on
 * kit event 4, falling back to a single empty-state row. Row clicks go to three listener fields,
 * which open the Zk page, flip home visibility or show the rename/delete dialog.
 */
package com.galmevo.mcbgw.cben.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.cmpg.data.ListEmptyData;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Dev;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Info;
import com.galmevo.mcbgw.cben.data.S0CbenGwInfo;
import com.galmevo.mcbgw.cben.dev.CbenGwDev;
import com.galmevo.mcbgw.cben.dev.McbGwS0CbenDev;
import com.galmevo.mcbgw.cben.ui.data.CbenZkHolderData;
import com.galmevo.mcbgw.cben.ui.helper.CbenConfigHelper;
import com.galmevo.mcbgw.cben.ui.helper.CbenHelper;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeMenuItemClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class CbenGwZkListFragment extends BaseListFragment implements KitEventHandler {
    /**
     * Rebuilt in place by refreshPageUi and handed to updateListDatas; the home toggle changes
     * rows inside it and resubmits the same list.
     */
    private List<BaseHolderData> mDataSource = new ArrayList<>();
    /**
     * Holds the swipe menu types given to each row; initField sets only 17, the one type the swipe
     * listener acts on.
     */
    private EnhBitSet mZkSwipe;
    private CbenGwDev mCbGwDev;
    private McbGwS0CbenDev mS0CbenDev;
    private long mDevSn;
    /**
     * Placeholder row used when no created Zk is found; it is built in initView, so refreshPageUi
     * relies on initView having run.
     */
    private ListEmptyData mEmptyData = null;

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Events for this handle in the range 0 to 99 arrive only between resume and pause;
        // changes made while paused are picked up by the refresh in onResume instead.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void initField() {
        mZkSwipe = new EnhBitSet();
        mDataSource = new ArrayList<>();
        // Must match the type checked in mSwipeItemListener, otherwise the swipe menu item would
        // do nothing.
        mZkSwipe.set(17);
        mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CbenZkEditNameFragment.showThisPage(getContext(), (byte) 0, mHandle, mDevSn, (byte) 0);
            }
        });
        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 构建item
                PopMenu popMenu = new PopMenu(getActivity());
                PopMenuItem helpItem = new PopMenuItem(R.drawable.bsvw_ic_more_menu_dev_info, BaseFragment.getStringSafely(R.string.bsvw_dev_setting_dev_info));
                popMenu.addItem(helpItem);
                // 设置回调
                popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                    @Override
                    public void onItemClick(String title) {
                        // Titles are compared as display strings. For the FAQ title, the URL falls
                        // back from the CbenGwDev to the S0 device and finally to an empty string.
                        if (BaseFragment.getStringSafely(R.string.bsvw_dev_setting_faq).equals(title)) {
                            String url = mCbGwDev != null ? mCbGwDev.getFaqUrl() :
                                    (mS0CbenDev != null ? mS0CbenDev.getFaqUrl() : "");
                            CmpgWebViewFragment.showThisPage(getContext(), title, url);
                        } else if (BaseFragment.getStringSafely(R.string.bsvw_dev_setting_dev_info).equals(title)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("bf.k.handle", mHandle);
                            UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
                        }
                    }
                });
                popMenu.show(v);
            }
        });
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        // The two instanceof checks run independently, so the device fills the field of its own
        // type and the other field keeps its value.
        if (baseDev instanceof McbGwS0CbenDev) {
            mS0CbenDev = (McbGwS0CbenDev) baseDev;
        }
        if (baseDev instanceof CbenGwDev) {
            mCbGwDev = (CbenGwDev) baseDev;
        }
        if (baseDev != null) {
            mDevSn = baseDev.getSn();
            setTitle(UiUtils.Dev.getDevShowName(baseDev));
        }
        // The page counts as ready only for one of the two supported types, though mDevSn and the
        // title are set for any non-null device.
        return mCbGwDev != null || mS0CbenDev != null;
    }

    @Override
    protected void initView() {
        super.initView();
        mEmptyData = new ListEmptyData();
        mEmptyData.desc = ThemeManager.getString(R.string.cbgw_zk_list_empty);
        setItemDecoration(new SimpleItemDecoration(getContext()));
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onEmptyViewClick() {
        super.onEmptyViewClick();
        CbenZkEditNameFragment.showThisPage(getContext(), (byte) 0, mHandle, mDevSn, (byte) 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The device is resolved again on every resume, and the list is refreshed only while it is
        // still a supported type.
        if (initDatas()) {
            refreshPageUi();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        mDataSource.clear();
        fetchZkList();
        // A null array, an empty array, or one whose entries are all null or not created all end
        // with just the empty-state row.
        if (mDataSource.size() <= 0) {
            mDataSource.add(mEmptyData);
        }
        updateListDatas(mDataSource);
    }

    /**
     * 获取子控列表
     */
    private void fetchZkList() {
        ClibScmCb2Dev[] zkdevs = getZkdevs();
        if (zkdevs != null) {
            // 遍历所有子控
            for (ClibScmCb2Dev zkdev : zkdevs) {
                // Entries are filtered before rows are built, so rows can be fewer than array
                // slots; e.g. 4 slots with one null and one not created give 2 rows.
                if (zkdev == null) continue; // 忽略无效的子控
                if (!zkdev.isCreated()) continue; // 过滤未创建的子控
                CbenZkHolderData item = new CbenZkHolderData();
                // The name is looked up by serial number and Zk id on each rebuild, so a saved
                // rename shows on the next refresh.
                item.title = CbenHelper.getZkName(mDevSn, zkdev.mId);
                item.id_2 = zkdev.mId;
                item.showHome = CbenConfigHelper.getInstance().getCbZkIsShow(mDevSn, zkdev.mId);
                item.rightTextClickListener = mRightTextClickListener;
                item.itemClickListener = mItemClickListener;
                item.icon = R.drawable.cbgw_dev_icon_remoter;
                // Online state picks both the status text and the icon tint.
                if (zkdev.isOnline()) {
                    item.desc = ThemeManager.getString(R.string.bsvw_comm_online);
                    item.iconColor = R.color.comm_main;
                }
                else {
                    item.desc = ThemeManager.getString(R.string.bsvw_comm_offline);
                    item.iconColor = R.color.comm_offline_color;
                }
                item.setSwipeMenuItem(SwipeItemHelper.getInstance().createSwipeMenuByBitSet(mZkSwipe, mSwipeItemListener));
                mDataSource.add(item);
            }
        }
    }

    private OnSwipeMenuItemClickListener mSwipeItemListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onMenuItemClick(BaseSwipeHolder swipeHolder, int position, int type, String text) {
            // The swiped row is closed before acting so it does not stay open behind the dialog.
            swipeHolder.close(true);
            BaseHolderData bindData = swipeHolder.getBindData();
            // Only Zk rows with the type set in initField react; the empty-state row and other
            // types are ignored.
            if (bindData instanceof CbenZkHolderData && type == 17) {
                showEditDialog((CbenZkHolderData) bindData);
            }
        }
    };

    private CbenZkHolderData.ItemClickListener mItemClickListener = new CbenZkHolderData.ItemClickListener<CbenZkHolderData>() {
        @Override
        public void onItemClick(View view, int position, final CbenZkHolderData holderData) {
            // 跳转到子控界面
            CbenGwLightFragment.showThisPage(getContext(), mHandle, holderData.id_2);
            Log.Activity.e("---cben22 item click zk" + holderData.toString());
        }
    };

    /**
     * 主页是否显示
     */
    private CbenZkHolderData.ItemClickListener<CbenZkHolderData> mRightTextClickListener = new CbenZkHolderData.ItemClickListener<CbenZkHolderData>() {
        @Override
        public void onItemClick(View view, int position, CbenZkHolderData holderData) {
            if (holderData == null) return;
            // The flag is flipped on the row itself and stored through CbenHelper, then the same
            // list is resubmitted without rereading the device.
            holderData.showHome = !holderData.showHome;
            CbenHelper.setLocalShowIds(mDevSn, holderData.id_2, holderData.showHome);
            updateListDatas(mDataSource);
        }
    };

    /**
     * 展示编辑窗口
     */
    private void showEditDialog(final CbenZkHolderData holderData) {
        // 添加基础item
        String[] items;
        int[] textColors;
        // The Zk with id 1 gets rename only; every other id also gets a red delete entry, and the
        // colour array is kept in step with the item array.
        if (holderData.id_2 == 1) {
            items = new String[] { getString(R.string.bsvw_comm_rename) };
            textColors = new int[] { getResources().getColor(R.color.bsvw_strip_text) };
        } else {
            items = new String[] { getString(R.string.bsvw_comm_rename), getString(R.string.bsvw_comm_delete) };
            textColors = new int[] { getResources().getColor(R.color.bsvw_strip_text), getResources().getColor(R.color.comm_red) };
        }
        StripDialogFragment sdf = DialogFactory.buildStripDialog(CbenHelper.getZkName(mDevSn, holderData.id_2), items, textColors);
        sdf.setShowCancel(true);
        sdf.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // The dialog returns the chosen text, so it is matched against the same localized
                // strings used to build the items.
                if (ThemeManager.getString(R.string.bsvw_comm_rename).equals(text)) {
                    CbenZkEditNameFragment.showThisPage(getContext(), (byte) 1,
                            mHandle, mDevSn, holderData.id_2);
                }
                else if (ThemeManager.getString(R.string.bsvw_comm_delete).equals(text)) {
                    // Deletion goes straight to the native call and the Zk's home-display setting
                    // is switched off; the list itself is not changed here but on the next
                    // refresh.
                    S0CbenGwInfo.jniDeleteCbenDev(mHandle, holderData.id_2);
                    CbenConfigHelper.getInstance().setCbZkNotShow(mDevSn, holderData.id_2);
                }
            }
        });
        sdf.show(this);
    }

    @Nullable
    public ClibScmCb2Dev[] getZkdevs() {
        ClibScmCb2Info clibScmCb2Info = null;
        // CbenGwDev is checked first; the S0 device is used only when the CbenGwDev is absent or
        // has no gateway info.
        if (mCbGwDev != null && mCbGwDev.getMcbGwInfo() != null) {
            clibScmCb2Info = mCbGwDev.getMcbGwInfo().mScmCb2Info;
        } else if (mS0CbenDev != null && mS0CbenDev.getMcbGwInfo() != null) {
            clibScmCb2Info = mS0CbenDev.getMcbGwInfo().mScmCb2Info;
        }

        // Null when neither device has Zk info, which fetchZkList treats like an empty list.
        return clibScmCb2Info != null ? clibScmCb2Info.mDevs : null;
    }

    @Override
    public void onKitEventReceived(int eventId, int handle, int err) {
        UiUtils.Dev.logKitEvent(this, eventId, handle, err);
        // Only event 4 triggers a reload; other events in the registered range are just logged.
        if (eventId == 4) {
            if (initDatas()) {
                refreshPageUi();
            }
        }
    }
}
