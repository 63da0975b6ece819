/*
 * Shows an expandable settings list for one lock: a volume group, a language group for every lock
 * except L12LockSlave, and two plain rows that open the device info page and the FAQ web page.
 * initDatas resolves mHandle to an HtlLockSlave, and refreshPageUi rebuilds the whole list from
 * that object's getVolume and getLanguage on each call. The child rows of a group share one
 * listener. A tap sends the chosen value with ctrlSample and, only on a zero return, stores it
 * locally and redraws. Kit events for the lock and its master handle, registered while resumed,
 * trigger offline checks and full reloads.
 */
package com.galmevo.htllock.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.htllock.R;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.dev.L12LockSlave;
import com.galmevo.htllock.ui.data.HtlLockSetChildData;
import com.galmevo.htllock.ui.data.HtlLockSetGroupData;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IGroupClickListener;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class HtlLockOtherSettingFragment extends BaseListFragment implements KitEventHandler{
    /**
     * Starts a SimpleActivity hosting this fragment; the caller only supplies a handle, so every
     * setting shown is read later from the device found in initDatas.
     */
    public static void showThisPage(BaseFragment fragment, int handle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(fragment.getContext(),
                HtlLockOtherSettingFragment.class, bundle);
    }

    /**
     * Set by initDatas; the builders, listeners and onCompatResume dereference it without a null
     * check, so they rely on initDatas having returned true.
     */
    private HtlLockSlave mHtlLockSlave = null;
    @Override
    protected void initField() {
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.hlck_setting_other));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setBackgroundImage(R.drawable.hlck_page_bg);
        setItemDecoration(new SimpleItemDecoration(getContext()));
        // An expandable adapter is needed because refreshPageUi supplies group rows that carry
        // child lists.
        setAdapter(SimpleAdapterHelper.recyclerExpandableAdapter());
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Returns false when the handle has no device or the device is not an HtlLockSlave, and
        // leaves mHtlLockSlave at its previous value.
        if (dev == null || !(dev instanceof HtlLockSlave)) {
            return false;
        }
        // 更新设备
        mHtlLockSlave = (HtlLockSlave) dev;
        return true;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens to kit events 0 to 99 on this lock's own handle and, below, on its master
        // handle, so changes reported through either one reach onKitEventReceived; getMasterHandle
        // needs the device to be set already.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                0, 99);

        ShareData.sKitEventDispatcher.registerEvent(this,
                mHtlLockSlave.getMasterHandle(), 0,
                99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // One call drops both registrations made in onCompatResume, so no events are handled while
        // the page is paused.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    /**
     * Builds the volume choices with levels 1 to 4 (high, middle, low, mute) and checks the row
     * whose level equals the device volume. For example, volume 3 checks only the low row, and a
     * value outside 1..4 checks none. mVolumeListener maps a tapped row back to its level by
     * comparing titles, so these titles must stay the same strings it tests.
     */
    private List<HtlLockSetChildData> buildVolumeItems(){
        List<HtlLockSetChildData> items = new ArrayList<>(4);

        byte volume = mHtlLockSlave.getVolume();
        HtlLockSetChildData item1 = new HtlLockSetChildData();
        item1.title = ThemeManager.getString(R.string.hlck_vol_high);
        item1.checked = volume == 1;
        item1.mItemClickListener = mVolumeListener;
        items.add(item1);

        HtlLockSetChildData item2 = new HtlLockSetChildData();
        item2.title = ThemeManager.getString(R.string.hlck_vol_middle);
        item2.checked = volume == 2;
        item2.mItemClickListener = mVolumeListener;
        items.add(item2);

        HtlLockSetChildData item3 = new HtlLockSetChildData();
        item3.title = ThemeManager.getString(R.string.hlck_vol_low);
        item3.checked = volume == 3;
        item3.mItemClickListener = mVolumeListener;
        items.add(item3);

        HtlLockSetChildData item4 = new HtlLockSetChildData();
        item4.title = ThemeManager.getString(R.string.hlck_vol_mute);
        item4.checked = volume == 4;
        item4.mItemClickListener = mVolumeListener;
        items.add(item4);

        return items;
    }

    /**
     * Same pattern as buildVolumeItems: level 1 is Chinese, 2 is English, and the row equal to
     * getLanguage is checked.
     */
    private List<HtlLockSetChildData> buildLanguageItems(){
        List<HtlLockSetChildData> items = new ArrayList<>(2);

        byte lang = mHtlLockSlave.getLanguage();
        HtlLockSetChildData item1 = new HtlLockSetChildData();
        item1.title = ThemeManager.getString(R.string.hlck_lang_chinese);
        item1.checked = lang == 1;
        item1.mItemClickListener = mLanguageListener;
        items.add(item1);

        HtlLockSetChildData item2 = new HtlLockSetChildData();
        item2.title = ThemeManager.getString(R.string.hlck_lang_english);
        item2.checked = lang == 2;
        item2.mItemClickListener = mLanguageListener;
        items.add(item2);

        return items;
    }

    /**
     * Gives the text shown as the volume group's value; any level outside 1..4 yields an empty
     * string, so the row shows no value.
     */
    private String getVolumeDesc(byte volume){
        String desc = "";
        switch (volume){
            case 1:
                desc = ThemeManager.getString(R.string.hlck_vol_high);
                break;
            case 2:
                desc = ThemeManager.getString(R.string.hlck_vol_middle);
                break;
            case 3:
                desc = ThemeManager.getString(R.string.hlck_vol_low);
                break;
            case 4:
                desc = ThemeManager.getString(R.string.hlck_vol_mute);
                break;
            default:
                break;
        }

        return desc;
    }

    /**
     * Languages 1 and 2 map to their names; other values give an empty string.
     */
    private String getLanguageDesc(byte language){
        String desc = "";
        switch (language){
            case 1:
                desc = ThemeManager.getString(R.string.hlck_lang_chinese);
                break;
            case 2:
                desc = ThemeManager.getString(R.string.hlck_lang_english);
                break;
            default:
                break;
        }

        return desc;
    }

    /**
     * Both branches pass the same flag to the base class. The only effect of this override is
     * that, when a reload is asked for, initDatas runs first so the rebuild reads a freshly
     * looked-up device; if that lookup fails, the old reference is kept.
     */
    @Override
    protected void refreshPageUi(boolean reloadDev) {
        // 需要重新加载时先更新设备引用
        if (reloadDev && initDatas()){
            super.refreshPageUi(true);
        } else {
            super.refreshPageUi(reloadDev);
        }
    }

    /**
     * Rebuilds the list on each call: the volume group under key 100, the language group under key
     * 101 unless the lock is an L12LockSlave, then the info and FAQ rows. Every group is created
     * collapsed, and the complete list is handed to updateListDatas.
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        checkDevOffline(mHtlLockSlave);
        List<BaseHolderData> listDatas = new ArrayList<>();

        HtlLockSetGroupData group1 = new HtlLockSetGroupData();
        group1.title = ThemeManager.getString(R.string.hlck_lock_volume);
        group1.value = getVolumeDesc(mHtlLockSlave.getVolume());
        group1.setGroupHolderDataKey(100);
        group1.setExpanded(false);
        group1.setChildList(buildVolumeItems());
        listDatas.add(group1);

        if (!(mHtlLockSlave instanceof L12LockSlave)){
            HtlLockSetGroupData group2 = new HtlLockSetGroupData();
            group2.title = ThemeManager.getString(R.string.hlck_lock_language);
            group2.value = getLanguageDesc(mHtlLockSlave.getLanguage());
            group2.setGroupHolderDataKey(101);
            group2.setExpanded(false);
            group2.setChildList(buildLanguageItems());
            listDatas.add(group2);
        }

        // 设备信息
        HtlLockSetGroupData infoData = new HtlLockSetGroupData();
        infoData.title = ThemeManager.getString(R.string.bsvw_dev_setting_dev_info);
        infoData.setExpanded(false);
        // This row has no children; its tap is handled by mGroupClickListener.
        infoData.setSupportExpand(false);
        infoData.mGroupClickListener = mDeviceInfoListener;
        listDatas.add(infoData);

        // 帮助
        HtlLockSetGroupData helpData = new HtlLockSetGroupData();
        helpData.title = ThemeManager.getString(R.string.bsvw_dev_setting_faq);
        helpData.setExpanded(false);
        helpData.setSupportExpand(false);
        helpData.mGroupClickListener = mHelpListener;
        listDatas.add(helpData);

        updateListDatas(listDatas);
    }

    /**
     * Shared by the four volume rows, and users without ADMIN permission are ignored silently. The
     * tapped title is compared with each volume string to recover the level, with 1 as the
     * fallback when nothing matches; tapping the low row, for example, sends 3 with control code
     * 100.
     */
    private IItemClickListener<BaseHolderData> mVolumeListener = new IItemClickListener<BaseHolderData>() {
        @Override
        public void onItemClick(View v, BaseHolderData data) {
            boolean isAdmin = PermissionManager.checkPermission(PermissionLevel.ADMIN);
            if (!isAdmin){
                return;
            }

            int ret;
            if (data instanceof HtlLockSetChildData){
                HtlLockSetChildData item = (HtlLockSetChildData) data;
                String title = item.title;
                int volume = 1;
                if (ThemeManager.getString(R.string.hlck_vol_high).equals(title)){
                    volume = 1;
                } else if (ThemeManager.getString(R.string.hlck_vol_middle).equals(title)){
                    volume = 2;
                } else if (ThemeManager.getString(R.string.hlck_vol_low).equals(title)){
                    volume = 3;
                } else if (ThemeManager.getString(R.string.hlck_vol_mute).equals(title)){
                    volume = 4;
                }
                ret = mHtlLockSlave.ctrlSample((byte) 100, volume);
                // Local state changes only on a zero return; otherwise the stored volume and the
                // checked row stay as they were, and only the log records the result.
                if (ret == 0){
                    mHtlLockSlave.setVolume((byte) volume);
                    // Passing false means initDatas is not re-run before the base class refreshes.
                    refreshPageUi(false);
                }
                Log.Tools.i("control Htl volume,value = %d,ret = %d.", volume, ret);
            }
        }
    };

    /**
     * Same flow as mVolumeListener for the language rows: ADMIN only, the title is mapped to 1 or
     * 2 with 1 as the fallback, the value is sent with control code 101, and it is stored only
     * when ctrlSample returns 0.
     */
    private IItemClickListener<BaseHolderData> mLanguageListener = new IItemClickListener<BaseHolderData>() {
        @Override
        public void onItemClick(View v, BaseHolderData data) {
            boolean isAdmin = PermissionManager.checkPermission(PermissionLevel.ADMIN);
            if (!isAdmin){
                return;
            }

            int ret;
            if (data instanceof HtlLockSetChildData){
                HtlLockSetChildData item = (HtlLockSetChildData) data;
                String title = item.title;
                int language = 1;
                if (ThemeManager.getString(R.string.hlck_lang_chinese).equals(title)){
                    language = 1;
                } else if (ThemeManager.getString(R.string.hlck_lang_english).equals(title)){
                    language = 2;
                }
                ret = mHtlLockSlave.ctrlSample((byte) 101, language);
                if (ret == 0){
                    mHtlLockSlave.setLanguage((byte) language);
                    refreshPageUi(false);
                }
                Log.Tools.i("control Htl language,value = %d,ret = %d.", language, ret);
            }
        }
    };

    private IGroupClickListener<BaseGroupHolderData> mDeviceInfoListener = new IGroupClickListener<BaseGroupHolderData>() {
        @Override
        public void onGroupItemClick(View v, BaseGroupHolderData data) {
            Bundle bundle = new Bundle();
            bundle.putInt("bf.k.handle", mHandle);
            // Opens the shared device info page for this handle through sCmpgManager;
            // mHtlLockSlave is not used.
            UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
        }
    };

    private IGroupClickListener<BaseGroupHolderData> mHelpListener = new IGroupClickListener<BaseGroupHolderData>() {

        @Override
        public void onGroupItemClick(View v, BaseGroupHolderData data) {
            String faqUrl = mHtlLockSlave.getFaqUrl();
            // If the device reports an empty FAQ address, the tap does nothing; otherwise the URL
            // opens in a web view titled with the FAQ string.
            if (!SysUtils.Text.isEmpty(faqUrl)) {
                CmpgWebViewFragment.showThisPage(getContext(),
                        ThemeManager.getString(R.string.bsvw_dev_setting_faq), faqUrl);
            }
        }
    };

    @Override
    public void onKitEventReceived(int type, int event, int arg) {
        // Every event is logged first. Types 1 to 3 only re-check whether the device is offline,
        // type 4 re-fetches the device and rebuilds the list, and all other types end after
        // logging.
        UiUtils.Dev.logKitEvent(this, type, event, arg);
        switch (type) {
            case 1:
            case 2:
            case 3:
                checkDevOffline();
                break;
            case 4:
                refreshPageUi(true);
                break;
            default:
                break;
        }
    }
}
