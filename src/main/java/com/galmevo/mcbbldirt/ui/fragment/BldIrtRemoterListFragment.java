/*
 * Shows one device's air conditioner and its valid remoters as a list, and sends row taps and
 * swipe-menu actions to the control, remoter, rename, delete and code-matching pages. There are
 * two ways in. The request-code showThisPage opens linkage mode (is_lnk true): it adds no toolbar
 * buttons, leaves out the air conditioner row and remoter swipe menus, and passes a child's result
 * back. The Context variant opens normal mode. initField reads the extras, and initDatas must
 * resolve the device from the handle before refreshPageUi rebuilds the rows. The rows are rebuilt
 * on resume and whenever event ID 4 arrives while the page is registered, between onCompatResume
 * and onCompatPause.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.cmpg.data.ListEmptyData;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.match.CmacCodeMatchFragment;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibBldIrtDev;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.ui.fragment.ui60.BldIrtCtrl60Fragment;
import com.galmevo.mcbbldirt.ui.holder.RemoterHolderData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeMenuItemClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调遥控器列表界面
 *
 */
public class BldIrtRemoterListFragment extends BaseListFragment implements KitEventHandler, IItemClickListener<BaseHolderData> {

    /**
     * Device resolved from mHandle in initDatas. If the handle does not resolve to a
     * McbBldIrtSlave, initDatas returns false and the list is not refreshed.
     */
    private McbBldIrtSlave mBldIrtSlave;
    /** 空调遥控器列表数据 */
    private List<BaseHolderData> mRemoterDataList = new ArrayList<>();
    /**
     * Placeholder row used when nothing else is listed. It is created in initView, so
     * refreshPageUi depends on initView having run first.
     */
    private ListEmptyData mEmptyData = null;

    /**
     * Swipe bit set for remoter rows; only bit 17 is set.
     */
    private EnhBitSet mSwipeBitSet;
    /**
     * Swipe bit set for the air conditioner row; bits 17 and 25 are set. The swipe listener below
     * handles command type 25 as code matching and 17 as edit.
     */
    private EnhBitSet mSwipeBitSetMatch;
    // 联动标志
    private boolean mIsLink;
    /**
     * Config name and index are handed on unchanged to the remoter pages. Normal mode stores ""
     * and -1.
     */
    private String configName;
    private int configIndex;
    /**
     * Only the linkage entry stores this; in normal mode Bundle.getLong finds no key and yields 0.
     */
    private long mVirDevSn;

    /**
     * Linkage-mode entry. The page is started for a result so that onActivityResult can hand a
     * child page's result back to the launching fragment.
     */
    public static void showThisPage(@NonNull BaseFragment fragment, String configName, int configIndex,
                                    int handle, int requestCode, long virDevSn) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("is_lnk",true);
        bundle.putString("k.ui_type.config", configName);
        bundle.putInt("k.ui_index.config", configIndex);
        bundle.putLong("hotel_vir_dev_sn", virDevSn);
        SimpleActivity.startFragmentForResult(fragment, BldIrtRemoterListFragment.class, bundle, requestCode);

    }

    /**
     * Normal-mode entry. No result is expected and no virtual device serial is stored.
     */
    public static void showThisPage(@NonNull Context context, int handle ) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("is_lnk",false);
        bundle.putString("k.ui_type.config", "");
        bundle.putInt("k.ui_index.config", -1);
        SimpleActivity.startFragment(context, BldIrtRemoterListFragment.class, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only RESULT_OK for request code 247 with non-null data. This page then closes,
        // so the data goes back to whoever opened it.
        if(resultCode == Activity.RESULT_OK && requestCode == 247) {
            if(data != null){
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void initField() {
        // These keys must match the ones written by both showThisPage variants.
        mIsLink = mExtra.getBoolean("is_lnk", false);
        configName = mExtra.getString("k.ui_type.config");
        configIndex = mExtra.getInt("k.ui_index.config", -1);
        mVirDevSn = mExtra.getLong("hotel_vir_dev_sn");
        // Each row kind gets its own bit set, and createSwipeMenuByBitSet builds that row's swipe
        // menu from it.
        mSwipeBitSet = new EnhBitSet();
        mSwipeBitSetMatch = new EnhBitSet();
        mSwipeBitSet.set(17);
        mSwipeBitSetMatch.set(17);
        mSwipeBitSetMatch.set(25);
    }

    @Override
    protected boolean initDatas() {
        // Looks the device up again on every call, so both onResume and the event handler work
        // with the current device object.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof McbBldIrtSlave)) {
            return false;
        }
        mBldIrtSlave = (McbBldIrtSlave) dev;
        setTitleName();
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        mEmptyData = new ListEmptyData();
        // Text shown on the placeholder row when the list would otherwise be empty.
        mEmptyData.desc = getStringSafely(R.string.bldirt_remoter_list_no);
        SimpleItemDecoration decoration = new SimpleItemDecoration(getContext());
        decoration.setLineColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_divide_line,
                ThemeManager.getColor(R.color.comm_grayer)));

        setItemDecoration(decoration);
        setLayoutManager(new LinearLayoutManager(getContext()));

        // Linkage mode returns here, so the add button and the pop menu are never created.
        if(mIsLink){
            return;
        }

        mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BldIrtChooseTypeFragment.showThisPage(getContext(), mHandle);
            }
        });

        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is rebuilt on each click, so the delay and bind-switch items follow the
                // device info's current capabilities. With null info, only device info and FAQ are
                // offered.
                PopMenu popMenu = new PopMenu(getActivity());
                McbBldIrtInfo info = mBldIrtSlave.getBldSlaveInfo();
                if(info != null && info.isSupportDuration()) {
                    PopMenuItem itemDelay = new PopMenuItem(R.drawable.bldirt_pop_delay, getStringSafely(R.string.bldirt_pop_delay));
                    popMenu.addItem(itemDelay);
                }

                if(info != null && info.isSupportBindSwitch()) {
                    PopMenuItem itemDelay = new PopMenuItem(R.drawable.bsvw_swipe_menu_bind_or_unbind, getStringSafely(R.string.bldirt_bind_switch));
                    popMenu.addItem(itemDelay);
                }

                PopMenuItem itemDevInfo = new PopMenuItem(R.drawable.bsvw_ic_more_menu_dev_info, getStringSafely(R.string.bsvw_dev_setting_dev_info));
                popMenu.addItem(itemDevInfo);

                PopMenuItem itemFaq = new PopMenuItem(R.drawable.bsvw_ic_more_menu_help, getStringSafely(R.string.bsvw_dev_setting_faq));
                popMenu.addItem(itemFaq);

                popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                    @Override
                    public void onItemClick(String text) {
                        // A tapped item is recognised by comparing its text with the resource
                        // strings. Menu labels and these comparisons must therefore use the same
                        // strings.
                        if (getStringSafely(R.string.bsvw_dev_setting_faq).equals(text)) {
                            CmpgWebViewFragment.showThisPage(getContext(), text, mBldIrtSlave.getFaqUrl());

                        }else if (getStringSafely(R.string.bsvw_dev_setting_dev_info).equals(text)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("bf.k.handle", mHandle);
                            UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);

                        }else if(getStringSafely(R.string.bldirt_pop_delay).equals(text)){
                            BldRemoterDelayEditFragment.showThisPage(getContext(),mHandle);

                        }else if(getStringSafely(R.string.bldirt_bind_switch).equals(text)){
                            BldIrtBindSwitchFragment.showThisPage(getContext(),mHandle);
                        }

                    }
                });
                popMenu.show(v);
            }
        });
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Kit events are received only while the page is registered here; onCompatPause
        // unregisters it.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only if the device still resolves. Otherwise the list keeps its earlier rows.
        if (initDatas()) {
            refreshPageUi();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        setTitleName();
        // Clear, fetch, then add the placeholder only if no row was fetched. In normal mode the
        // air conditioner row is always added, so the placeholder appears only in linkage mode,
        // for example when every remoter is invalid or the array is null.
        mRemoterDataList.clear();
        fetchRemoterList();
        //没有空调遥控器，填充提示
        if (mRemoterDataList.size() <= 0) {
            mRemoterDataList.add(mEmptyData);
        }
        // 刷新空调列表
        updateListDatas(mRemoterDataList);
    }

    private void fetchRemoterList() {
        /**
         * 1. 第一个为空调自己
         */

        if(!mIsLink) {
            // This row leaves mOriData null. onItemClick and the edit dialog use that null to tell
            // it apart from remoter rows.
            RemoterHolderData airConditionData = new RemoterHolderData();
            airConditionData.mImgId = R.drawable.bld_type_air;
            airConditionData.mType = getString(R.string.bldirt_type_air);
            // Uses the device's own name if it has one. Otherwise it combines the type label with
            // the remoter description text.
            airConditionData.mName = SysUtils.Text.isNotEmpty(mBldIrtSlave.getBldSlaveName()) ? mBldIrtSlave.getBldSlaveName() :
                    airConditionData.mType + getString(R.string.bldirt_remoter_desc);
            airConditionData.mItemClickListener = this;
            airConditionData.mSwipeMenuList = SwipeItemHelper.getInstance().createSwipeMenuByBitSet(mSwipeBitSetMatch, swipeMenuItemClickListener);
            mRemoterDataList.add(airConditionData);
        }

        /**
         * 2. 遥控器
         */
        ClibBldIrtDev[] remoters = mBldIrtSlave.getBldRemoters();
        // A null remoter array adds no rows.
        if(remoters != null) {
            for (ClibBldIrtDev remoter : remoters) {

                // Entries whose mValid is false are skipped and never shown.
                if (remoter.mValid) {

                    RemoterHolderData remoterData = new RemoterHolderData();
                    remoterData.mOriData = remoter;
                    remoterData.mImgId = BldHelper.getRemoterImgIdByCategory(remoter.mCategoryId);
                    remoterData.mType = BldHelper.getRemoterCategoryDesc(getContext(), remoter.mCategoryId);
                    // An empty remoter name falls back to its category description plus the
                    // remoter description text, in the same way as the air conditioner row.
                    remoterData.mName = SysUtils.Text.isEmpty(remoter.mName) ? remoterData.mType + getString(R.string.bldirt_remoter_desc) : remoter.mName;
                    // 联动时禁用侧滑功能
                    if (!mIsLink) {
                        remoterData.mSwipeMenuList = SwipeItemHelper.getInstance().createSwipeMenuByBitSet(mSwipeBitSet, swipeMenuItemClickListener);
                    }
                    remoterData.mItemClickListener = this;
                    mRemoterDataList.add(remoterData);
                }
            }
        }
    }


    @Override
    public void onItemClick(View view, BaseHolderData data) {
        if(data instanceof RemoterHolderData){

            RemoterHolderData holderData = (RemoterHolderData) data;
            // A null mOriData marks the air conditioner row, which opens the control page for this
            // handle.
            if(holderData.mOriData == null){
                /**
                 * 1. 空调自己
                 */
                SimpleActivity.startFragment(getContext(), BldIrtCtrl60Fragment.class, mHandle);

            }else if(holderData.mOriData instanceof ClibBldIrtDev){
                /**
                 * 2. 遥控器（包括自定义一体机）
                 */
                ClibBldIrtDev remoter = (ClibBldIrtDev)holderData.mOriData;
                // Category -1 marks a custom all-in-one unit and opens the custom key page. Every
                // other category opens the standard remoter page with that category. Both receive
                // this fragment as the launcher, plus the link flag, config values and virtual
                // serial.
                if(remoter.mCategoryId == -1){
                    //自定义一体机
                    BldIrtCustomKeyFragment.showThisPage(
                            BldIrtRemoterListFragment.this,
                            configName,
                            configIndex,
                            mIsLink,
                            mHandle,
                            remoter.getDevId(),
                            remoter.getName(),
                            mVirDevSn
                    );
                }else{
                    //常规遥控器
                    BldIrtRemoterFragment.showThisPage(
                            BldIrtRemoterListFragment.this,
                            configName,
                            configIndex,
                            mIsLink,
                            mHandle,
                            remoter.mCategoryId,
                            remoter.getDevId(),
                            remoter.getName(),
                            mVirDevSn
                    );
                }
            }

        }
    }

    private OnSwipeMenuItemClickListener swipeMenuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onMenuItemClick(BaseSwipeHolder holder, int adapterPos, int cmdType, String sureText) {
            BaseHolderData data = holder.getBindData();
            if (data instanceof RemoterHolderData) {
                RemoterHolderData holderData = (RemoterHolderData) data;
                if(cmdType == 25){
                    // 对码

                    CmacCodeMatchFragment.showThisPage(getContext(), mHandle);
                }else if (cmdType == 17) {

                   // The row at adapter position 0 gets a rename-only dialog with delete disabled.
                   // In normal mode that is the air conditioner row.
                   if(adapterPos == 0){
                       // 第一项只允许重命名
                       showEditDialog(holderData, false);

                   }else{
                       // Other rows get rename and delete only when they carry a ClibBldIrtDev.
                       if (holderData.mOriData instanceof ClibBldIrtDev){
                           showEditDialog(holderData, true);
                       }
                   }


                }

                // 关闭展开的侧滑菜单
                SwipeItemHelper.getInstance().closeOpenedSwipeItemWithAnim();
            }
        }
    };

    /**
     * 显示编辑窗口
     */
    private void showEditDialog(RemoterHolderData data, boolean isDeleteEnable) {
        // Labels and colours are parallel arrays of equal length; the delete label is shown in
        // red.
        String[] stripItems = null;
        int[] strategyNormalTextColor = null;
        if(isDeleteEnable) {
            stripItems = new String[] {
                    getString(R.string.bsvw_comm_rename),
                    getString(R.string.bsvw_comm_delete) };
            strategyNormalTextColor = new int[] {
                    getResources().getColor(R.color.bsvw_strip_text),
                    getResources().getColor(R.color.comm_red) };
        }else{
            stripItems = new String[] {
                    getString(R.string.bsvw_comm_rename)
            };
            strategyNormalTextColor = new int[] {
                    getResources().getColor(R.color.bsvw_strip_text)
            };
        }

        StripDialogFragment dialog = DialogFactory.buildStripDialog(data.mName,stripItems,strategyNormalTextColor);
        dialog.setShowCancel(true);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String itemText) {
                // For the air conditioner row mOriData is null, so the cast gives a null remoter.
                ClibBldIrtDev remoter = (ClibBldIrtDev) data.mOriData;
                // The chosen entry is identified by its text, which must match the labels built
                // above.
                if(ThemeManager.getString(R.string.bsvw_comm_rename).equals(itemText)) {
                    //修改名字
                    if(remoter==null){
                        // Renaming the air conditioner row passes fixed values: category 1, device
                        // id 0, key id 0 and an empty current name.
                        BldIrtRemoterNameFragment.showThisPage(
                                getContext(),
                                mHandle,
                                BldIrtRemoterNameFragment.ACTION_RENAME,
                                (byte)1,
                                (byte)0,
                                (short)0,
                                ""
                        );

                    }else{
                        // Renaming a remoter passes its category, device id and current name, so
                        // the name page opens pre-filled.
                        BldIrtRemoterNameFragment.showThisPage(
                                getContext(),
                                mHandle,
                                BldIrtRemoterNameFragment.ACTION_RENAME,
                                remoter.mCategoryId,
                                remoter.mDevId,
                                (short)0,
                                remoter.getName()
                        );
                    }

                }else if (ThemeManager.getString(R.string.bsvw_comm_delete).equals(itemText)) {
                    //执行删除操作
                    if(null==remoter){
                        //remoter为空，什么都不做
                        return;
                    }

                    // The delete is sent to the native layer, and the list is not edited here. It
                    // changes only when refreshPageUi runs again, on resume or on event ID 4.
                    McbBldIrtInfo.jniDeleteIrtDev(mHandle, remoter.mDevId);
                }

            }
        });
        dialog.show(this);
    }

    /**
     * <p>
     * set the title
     * </p>
     *
     */
    private void setTitleName(){
        // Uses the device's display name once it has resolved, and a generic name before that.
        if(mBldIrtSlave!=null){
            setTitle(UiUtils.Dev.getDevShowName(mBldIrtSlave));
        }else{
            setTitle(ThemeManager.getString(R.string.bldirt_irt_name));
        }
    }

    @Override
    public void onKitEventReceived(int eventID, int handle, int Param) {
        UiUtils.Dev.logKitEvent(this, eventID, handle, Param);
        // Only event ID 4 re-resolves the device and rebuilds the list; other events are only
        // logged.
        if (eventID == 4){
            if(initDatas()){
                refreshPageUi();
            }
        }
    }
}
