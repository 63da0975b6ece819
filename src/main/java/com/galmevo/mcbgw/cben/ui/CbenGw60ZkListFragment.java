/*
 * Shows the list of sub-devices ("zk") held by a gateway device, one row per created entry with
 * its name, online state and home-visibility flag. initDatas looks up the device behind mHandle
 * and keeps it in whichever of the two typed fields matches. getZkdevs then reads the sub-device
 * array from that device's info, and refreshPageUi() turns the array into row data. A tap opens
 * the light page for that id, and a long press opens a rename/delete strip dialog. Kit events
 * received between resume and pause rerun initDatas and rebuild the list.
 */
package com.galmevo.mcbgw.cben.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Dev;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Info;
import com.galmevo.mcbgw.cben.data.S0CbenGwInfo;
import com.galmevo.mcbgw.cben.dev.CbenGwDev;
import com.galmevo.mcbgw.cben.dev.McbGwS0CbenDev;
import com.galmevo.mcbgw.cben.ui.data.Cben60ZkItemData;
import com.galmevo.mcbgw.cben.ui.helper.CbenConfigHelper;
import com.galmevo.mcbgw.cben.ui.helper.CbenHelper;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * @description 60秒智控CB2 、S0智控CB2的 智控列表界面;
 */
public class CbenGw60ZkListFragment extends BaseListFragment implements KitEventHandler {
    /**
     * Set by initDatas from the device behind mHandle; getZkdevs reads this one first when both
     * typed fields are set.
     */
    private CbenGwDev mCbGwDev;
    private McbGwS0CbenDev mS0CbenDev;
    /**
     * Serial of the device, used with each sub-device id as the key for its display name and its
     * show-on-home setting.
     */
    private long mDevSn;

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registration only lasts from resume to pause, so events that arrive while the page is
        // paused cause no refresh.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void initField() {
        // The add and pop-menu buttons are only added when the title bar is shown.
        if (mShowTitle) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add button reuses the empty-view action, so both paths open the same
                    // "add new zk" page.
                    onEmptyViewClick();
                }
            });
            mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopMenu popMenu = new PopMenu(getActivity());
                    popMenu.addItem(new PopMenuItem(R.drawable.bsvw_ic_eye, getStringSafely(R.string.cbgw_show_dev_in_home)));
                    popMenu.addItem(new PopMenuItem(R.drawable.bsvw_ic_more_menu_dev_info, getStringSafely(R.string.bsvw_dev_setting_dev_info)));
                    popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                        @Override
                        public void onItemClick(String itemName) {
                            if (getStringSafely(R.string.bsvw_dev_setting_faq).equals(itemName)) {
                                String faqUrl = "";
                                if (mCbGwDev != null) {
                                    faqUrl = mCbGwDev.getFaqUrl();
                                } else if (mS0CbenDev != null) {
                                    faqUrl = mS0CbenDev.getFaqUrl();
                                }
                                CmpgWebViewFragment.showThisPage(getContext(), itemName, faqUrl);
                            } else if (getStringSafely(R.string.bsvw_dev_setting_dev_info).equals(itemName)) {
                                Bundle bundle = new Bundle();
                                // The device-info page receives the handle under this key, which
                                // lets it look up the same device.
                                bundle.putInt("bf.k.handle", mHandle);
                                UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
                            } else if (getStringSafely(R.string.cbgw_show_dev_in_home).equals(itemName)) {
                                CbenGw60ZkEditHomeFragment.showThisPage(getContext(), mHandle);
                            }
                        }
                    });
                    popMenu.show(v);
                }
            });
        }
    }

    @Override
    protected boolean initDatas() {
        // Both instanceof checks run on their own, so a device matching either type fills the
        // matching field. A null device leaves the fields, serial and title as they were.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbGwS0CbenDev) {
            mS0CbenDev = (McbGwS0CbenDev) dev;
        }
        if (dev instanceof CbenGwDev) {
            mCbGwDev = (CbenGwDev) dev;
        }
        if (dev != null) {
            mDevSn = dev.getSn();
            setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        // False when neither typed device is known. refreshPageUi(boolean) then skips the rebuild.
        return mCbGwDev != null || mS0CbenDev != null;
    }

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setTitleBarNewStyle();
        setLayoutManager(new LinearLayoutManager(getContext()));
        setEmptyListText(ThemeManager.getString(R.string.cbgw_zk_list_empty));
    }

    @Override
    protected void onEmptyViewClick() {
        super.onEmptyViewClick();
        // mode 0: add a new zk
        CbenGw60ZkEditNameFragment.showThisPage(getContext(), (byte) 0, mHandle, mDevSn, (byte) 0);
    }

    @Override
    protected void refreshPageUi(boolean refreshData) {
        // On a data refresh with no usable device, the base refresh is skipped and the current
        // list stays as it is.
        if (refreshData && !initDatas()) {
            return;
        }
        super.refreshPageUi(refreshData);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List listItemData = new LinkedList<>();
        // May be null when no device or no sub-device info is available. The emptiness check below
        // treats that the same as an empty array.
        ClibScmCb2Dev[] devs = getZkdevs();
        if (!SysUtils.Arrays.isEmpty(devs)) {
            Cben60ZkItemData itemData;
            for (ClibScmCb2Dev dev : devs) {
                // Null slots and entries that are not created are skipped. For example, a
                // three-slot array where only id 2 is created produces one row.
                if (dev == null || !dev.isCreated()) {
                    continue;
                }
                itemData = new Cben60ZkItemData();
                // The name comes from the serial plus the id, so renames done on the edit page
                // show up here on the next rebuild.
                itemData.title = CbenHelper.getZkName(mDevSn, dev.mId);
                itemData.id_2 = dev.mId;
                itemData.showHome = CbenConfigHelper.getInstance().getCbZkIsShow(mDevSn, dev.mId);

                itemData.iconRid = R.drawable.cbgw_colorful_rmt_ic;
                itemData.showDevItem = true;
                itemData.mItemLongClickListener = mLongClickListener;
                itemData.mItemClickListener = mItemClickListener;
                // The online flag is read from the sub-device at rebuild time. It only changes on
                // screen when an event triggers another refresh.
                if (dev.isOnline()) {
                    itemData.desc = ThemeManager.getString(R.string.bsvw_comm_online);
                } else {
                    itemData.desc = ThemeManager.getString(R.string.bsvw_comm_offline);
                }
                listItemData.add(itemData);
            }
        }
        // The list is always replaced, even when it is empty, so the empty-list text appears once
        // no created sub-device remains.
        updateListDatas(listItemData);
    }

    private void showEditDialog( final Cben60ZkItemData holderData) {
        String[] items ;
        int[] colorIds;
        // Sub-device id 1 only gets Rename. Every other id also gets Delete, shown in red through
        // the second color entry.
        if (holderData.id_2 == 1) {
            items = new String[]{
                    getString(R.string.bsvw_comm_rename),
            };

            colorIds = new int[]{
                    ThemeManager.getColor(R.color.bsvw_strip_text),
            };
        } else {
            items = new String[] {
                    getString(R.string.bsvw_comm_rename),
                    getString(R.string.bsvw_comm_delete),
            };

            colorIds = new int[]{
                    ThemeManager.getColor(R.color.bsvw_strip_text),
                    ThemeManager.getColor(R.color.comm_red),
            };

        }
        // The dialog is titled with the sub-device's current display name. items and colorIds are
        // matched by index.
        StripDialogFragment dialog =
                DialogFactory.buildStripDialog(CbenHelper.getZkName(mDevSn, holderData.id_2),
                        items, colorIds);
        dialog.setShowCancel(true);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String itemName) {
                // The choice is matched by comparing the tapped label with the resource string,
                // not by position.
                if (ThemeManager.getString(R.string.bsvw_comm_rename).equals(itemName)) {
                    // mode 1: rename an existing zk
                    CbenGw60ZkEditNameFragment.showThisPage(getContext(), (byte) 1,
                            mHandle, mDevSn, holderData.id_2);
                } else if (ThemeManager.getString(R.string.bsvw_comm_delete).equals(itemName)) {
                    // Deletion is done through the native layer using the gateway handle and the
                    // sub-device id. The list itself updates only when a later kit event triggers
                    // refresh.
                    S0CbenGwInfo.jniDeleteCbenDev(mHandle, holderData.id_2);
                    // Clears the show-on-home flag for the deleted id so it is not left marked for
                    // the home screen.
                    CbenConfigHelper.getInstance().setCbZkNotShow(mDevSn, holderData.id_2);
                }
            }
        });
        dialog.show(this);
    }

    @Nullable
    public ClibScmCb2Dev[] getZkdevs () {
        ClibScmCb2Info cb2Info = null;
        // When both devices are set, the gateway device is used. If the chosen device has no info,
        // this falls through and may return null.
        if (mCbGwDev != null && mCbGwDev.getMcbGwInfo() != null) {
            cb2Info = mCbGwDev.getMcbGwInfo().mScmCb2Info;
        } else if (mS0CbenDev != null && mS0CbenDev.getMcbGwInfo() != null) {
            cb2Info = mS0CbenDev.getMcbGwInfo().mScmCb2Info;
        }
        ClibScmCb2Dev[] devs = null;
        if (cb2Info != null) {
            devs = cb2Info.mDevs;
        }
        return devs;
    }

    @Override
    public void onKitEventReceived(int eventId, int handle, int ercd) {
        UiUtils.Dev.logKitEvent(this, eventId, handle, ercd);
        // Event ids 1 to 4 reload the device and rebuild the rows. All other ids are only logged.
        switch (eventId) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Passing true makes initDatas run again first, so a device that has gone away
                // stops the rebuild.
                refreshPageUi(true);
                break;
            default:
                break;
        }
    }

    /**
     * A tap opens the light page for the tapped sub-device id under the same gateway handle.
     */
    private IItemClickListener<Cben60ZkItemData> mItemClickListener =
            new IItemClickListener<Cben60ZkItemData>() {
                @Override
                public void onItemClick(View view, Cben60ZkItemData holderData) {
                    CbenGw60ZkLightFragment.showThisPage(getContext(), mHandle, holderData.id_2);
                    Log.Activity.e("---cben22 item click zk" + holderData.toString());
                }
            };

    private IItemLongClickListener<Cben60ZkItemData> mLongClickListener =
            new IItemLongClickListener<Cben60ZkItemData>() {
                @Override
                public boolean onItemLongClick(View view, Cben60ZkItemData holderData) {
                    showEditDialog(holderData);
                    // Returning true consumes the long press, so it is not also handled as a
                    // normal tap.
                    return true;
                }
            };
}
