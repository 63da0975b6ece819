/*
 * Builds the rows of a device settings list and the click actions behind them, for one device
 * picked by an integer handle. initData fetches the device from UiShareData.sApiFactory and
 * records the current music-stream volume. provideItemData turns a freshly fetched device into a
 * group of rows: a title, an optional FAQ link, a device-info entry and, for WiFi handles only, an
 * upgrade entry. The protected builders fill SimpleTextData, SimpleNextData, SimpleCheckData,
 * SeekBarChoseData and expandable row objects; most of them wrap a plain View.OnClickListener so
 * that it receives the tapped view tagged with its row data. setHandle should come before initData
 * and provideItemData, because both look the device up by mHandle. mNeedUpdateData lets
 * onFragmentResult and refreshThisDataUi skip the refresh in the next initData call only.
 */
package com.galmevo.base.api.impl;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DevSettingInterface;
import com.galmevo.base.api.LauncherInterface;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.entity.RingItem;
import com.galmevo.base.helper.CommRingHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SeekBarChoseData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleExpChildData;
import com.galmevo.view.recyview.data.SimpleExpandData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultDevSettingImpl implements DevSettingInterface {
    /**
     * Code passed to the command handler's onHappened when invokedGetStateInfoMethod asks for
     * state info; it is used only there.
     */
    private static final int CMD_INVALID_STATE_INFO = Integer.MIN_VALUE;

    /**
     * Page that owns this list; set by setPageFragment or initData and cleared by releaseAll, so
     * getContext and every dialog helper check it for null first.
     */
    protected BaseFragment mBaseFragment = null;
    /**
     * Device handle, 0 until setHandle runs; used for device lookup, the "bf.k.handle" bundle
     * entries, the WiFi check and the native reboot call.
     */
    protected int mHandle = 0;
    /**
     * Device cached by initData; the reboot, shortcut and ring handlers read this field rather
     * than fetching again, so initData must have run first.
     */
    protected BaseDev mBaseDev = null;
    /**
     * Music-stream volume recorded in initData, written back when a ring preview finishes playing.
     */
    private int mVolumeMusic = 0;
    /**
     * When false, the next initData keeps the cached device and volume; initData then sets it back
     * to true.
     */
    private boolean mNeedUpdateData = true;
    /**
     * Command handler from setCmdHandler; refreshThisDataUi calls it without a null check,
     * invokedGetStateInfoMethod checks first.
     */
    protected CommCmdHandler mCmdHandler = null;

    @Override
    public boolean doCmdAction(int handle, Object extra) {
        // Takes no action and reports the command as not handled.
        return false;
    }

    @Override
    public void setHandle(int devHandle) {
        mHandle = devHandle;
    }

    @Override
    public boolean setCmdHandler(CommCmdHandler cmdHandler) {
        // Stores the handler, replacing any earlier one, and always reports success.
        mCmdHandler = cmdHandler;
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaves every key unconsumed.
        return false;
    }

    @Override
    public void setPageFragment(@NonNull BaseFragment pageFragment) {
        this.mBaseFragment = pageFragment;
    }

    @Override
    public boolean onKitEventReceived(int kitType, int subType, int kitEvent) {
        // 控制失败事件
        if (kitType == 1403) {
            // The toast text comes from the theme strings, and the event is reported as handled.
            AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_ctrl_failure_tips));
            return true;
        }

        // Any other kitType is reported as not handled.
        return false;
    }

    @Override
    public boolean initData(@NonNull BaseFragment pageFragment) {
        // 保存界面fragment
        setPageFragment(pageFragment);

        // 需要刷新设备数据
        if (mNeedUpdateData) {
            // Replaces the cached device; an unknown handle gives null, which makes initData
            // return false.
            mBaseDev = UiShareData.sApiFactory.getDev(mHandle);
            // Snapshot taken only on a real refresh, so it can lag behind if the user changed the
            // volume since the last refresh.
            mVolumeMusic = CommRingHelper.getInstance().getVolume(AudioManager.STREAM_MUSIC);
        }

        // 重置刷新标志
        setNeedUpdateData(true);
        // After a skipped refresh this reports on the device cached earlier, not on a fresh
        // lookup.
        return mBaseDev != null;
    }

    /**
     * Public pass-through; the list it returns is the one provideItemData builds.
     */
    public List<BaseHolderData> callListItemsData(Void data) {
        return provideItemData(data);
    }

    @Override
    public List<BaseHolderData> provideItemData(Void data) {
        // The 4 is only an initial capacity; the list grows as rows are added.
        List<BaseHolderData> itemDatas = new ArrayList<BaseHolderData>(4);

        // 获取设备对象
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev == null) {
            // A missing device yields an empty list, never null.
            return itemDatas;
        }

        // 设备信息项
        itemDatas.addAll(this.buildCommDevInfoItems(baseDev));

        return itemDatas;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Logs the codes only; the result data itself is not read.
        Log.Fragment.i("Receive Fragment Result,requestCode="+requestCode+",resultCode="+resultCode);
        // 从子页返回后，不再刷新数据
        setNeedUpdateData(false);
    }

    @Override
    public boolean releaseAll() {
        // With the fragment cleared, getContext falls back to the application context and the
        // dialog helpers do nothing.
        mBaseFragment = null;
        return true;
    }

    private void setNeedUpdateData(boolean need) {
        mNeedUpdateData = need;
    }

    public void refreshThisDataUi() {
        // Cleared first so the next initData keeps the cached device and volume; mCmdHandler must
        // already be set, since doRefreshNow is called on it directly.
        setNeedUpdateData(false);
        mCmdHandler.doRefreshNow();
    }

    /**************************************************/
    /********************* 通用工具 ***********************/
    /**************************************************/
    protected void invokedGetStateInfoMethod() {
        // Without a handler the request is silently dropped.
        if (mCmdHandler != null) {
            mCmdHandler.onHappened(CMD_INVALID_STATE_INFO, null);
        }
    }

    /** 构建提示信息项 */
    protected SimpleTextData buildTipsItems(@NonNull String title) {
        // Centered tip row with a fixed height; extraObj is false here and true in buildTitleItem,
        // so a holder can tell the two SimpleTextData kinds apart.
        SimpleTextData tipsData = new SimpleTextData();
        tipsData.title = title;
        tipsData.mTxtSizePx = ThemeManager.getDimens(R.dimen.bsvw_font_default);
        tipsData.itemHeightPx = ThemeManager.getDimens(R.dimen.fmwk_dimen_64);
        tipsData.mTextGravity = Gravity.CENTER_VERTICAL;
        tipsData.extraObj = false;
        return tipsData;
    }

    /** 构建列表分组标题项 */
    protected SimpleTextData buildTitleItem(@NonNull String title, String rightDesc, View.OnClickListener rightClickListener) {
        // Bottom-aligned group header; the right description and its click listener may both be
        // null.
        SimpleTextData titleData = new SimpleTextData();
        titleData.title = title;
        titleData.rightDesc = rightDesc;
        titleData.mRightClickListener = rightClickListener;
        titleData.mTextGravity = Gravity.BOTTOM;
        titleData.extraObj = true;
        return titleData;
    }

    /** 获取Context对象 */
    protected Context getContext() {
        // The page's context is preferred, and ShareData.sAppContext is the fallback once
        // releaseAll has run or before any page is set.
        if (mBaseFragment != null) {
            return mBaseFragment.getContext();
        }

        return ShareData.sAppContext;
    }

    /** 构建FAQ入口项，获取到有效的URL时正确返回入口项，否则返回null */
    protected SimpleNextData buildCommDeviceFaqItem(@NonNull BaseDev baseDev) {
        // The URL is read once while the row is built and captured for the click, so a later
        // change on the device is not picked up until the list is rebuilt.
        final String faqUrl = baseDev.getFaqUrl();
        // A null or empty URL makes this return null, so callers must check the result before
        // adding it.
        if (!SysUtils.Text.isEmpty(faqUrl)) {
            return buildNextItem(ThemeManager.getString(R.string.bsvw_dev_setting_faq),
                                 null, new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         String title = ThemeManager.getString(R.string.bsvw_dev_setting_faq);
                                         CmpgWebViewFragment.showThisPage(getContext(), title, faqUrl);
                                     }
                                 });
        }

        return null;
    }

    /** 构建设备信息入口 */
    protected SimpleNextData buildCommDeviceInfoItem(@Nullable
                                                    final View.OnClickListener listener) {
        // Created through createSimpleNextData so a subclass can supply its own row type.
        SimpleNextData deviceInfoItem = createSimpleNextData();
        deviceInfoItem.title = ThemeManager.getString(R.string.bsvw_dev_setting_dev_info);
        deviceInfoItem.showArrow = true;
        deviceInfoItem.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData data) {
                // A caller's listener gets the view tagged with the row data; with no listener,
                // the default action opens the device info page with the handle in the bundle.
                if (listener != null) {
                    view.setTag(data);
                    listener.onClick(view);
                }
                else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("bf.k.handle", mHandle);
                    UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
                }
            }
        };
        return deviceInfoItem;
    }


    /** 构建检查升级项 */
    protected SimpleNextData buildCommCheckUpgradeItem(@NonNull final BaseDev baseDev) {
        // 检查是否为wifi设备的句柄
        if (BsLogicUtils.Business.isWiFiDevHandle(mHandle)) {
            // 请求状态信息
            invokedGetStateInfoMethod();

            // Reached only for WiFi handles, and a state-info request is sent every time this row
            // is built; other handles get null.
            SimpleNextData checkUpgradeItem = createSimpleNextData();
            checkUpgradeItem.title = ThemeManager.getString(R.string.bsvw_dev_setting_check_update);

            // 可能需要根据有没有新版本显示发现新版本
            String devUpgradeVersion = UiUtils.Dev.getDevUpgradeVersion(baseDev);
            // The WiFi upgrade version wins; the STM version is checked only when the WiFi one is
            // empty. For example, a WiFi value of "" and an STM value of "1.2" give the STM text.
            String desc = null;
            if (!SysUtils.Text.isEmpty(devUpgradeVersion)) {
                // WiFi设备升级版本
                desc = ThemeManager.getString(R.string.bsvw_dev_setting_wifi_newest_version,
                                              devUpgradeVersion);
            } else {
                // 检查STM升级版本
                String stmUpgradeVersion = UiUtils.Dev.getStmUpgradeVersion(baseDev);
                if (!SysUtils.Text.isEmpty(stmUpgradeVersion)) {
                    // STM设备升级版本
                    desc = ThemeManager.getString(R.string.bsvw_dev_setting_stm_newest_version,
                                                  stmUpgradeVersion);
                }
            }
            // The upgrade look needs both an offered version and canUpgrade(); otherwise the row
            // shows the current software version with no arrow.
            if (!SysUtils.Text.isEmpty(desc) && baseDev.canUpgrade()) {
                // 需要升级，发现新版本
                checkUpgradeItem.showArrow = true;
                checkUpgradeItem.arrowIconRid = R.drawable.bsvw_comm_upgrade;
                checkUpgradeItem.arrowColorRid = R.color.comm_green;
                // This flag is what the click handler reads to decide between upgrading and
                // showing the already-newest tip.
                checkUpgradeItem.extraObj = true;
                checkUpgradeItem.rightDesc = desc;
            } else {
                // 不需要升级，显示当前版本号
                checkUpgradeItem.rightDesc = UiUtils.Dev.getDevSoftVersion(baseDev);
                checkUpgradeItem.showArrow = false;
            }
            // The handler reads the clicked row's extraObj, not a captured value, so the row's
            // stored flag decides the action.
            checkUpgradeItem.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View view, BaseHolderData data) {
                    // A null or non-Boolean extraObj counts as "no upgrade".
                    if ((data.extraObj instanceof Boolean && (Boolean)data.extraObj)) {
                        // 升级
                        boolean isAdmin = PermissionManager.checkPermission(PermissionLevel.ADMIN);
                        // Non-admin users leave here without an upgrade call or any toast from
                        // this code.
                        if (!isAdmin) {
                            return;
                        }

                        // 0 and -10 show the updating tip, -22 shows the newest-version tip, and
                        // every other code shows the generic failure tip.
                        int ret = baseDev.upgrade();
                        if (ret == 0 || ret == -10) {
                            // 开始升级或者设备正在升级
                            AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_dev_setting_updating));
                        } else if(ret == -22){
                            // 已是最新版本
                            AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_dev_setting_update_newest));
                        }else {
                            // 操作出错
                            AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_fail));
                        }
                    } else {
                        // 不需要升级
                        AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_dev_setting_update_newest));
                    }
                }
            };
            return checkUpgradeItem;
        } else {
            // buildCommDevInfoItems skips this null, so non-WiFi devices get no upgrade row.
            return null;
        }
    }

    /** 构建定时器项 */
    protected SimpleNextData buildCommTimerItem(final String timerListFragmentName) {
        // Arrow row with no right description; the fragment name is captured for the click.
        return buildNextItem(ThemeManager.getString(R.string.bsvw_dev_setting_timer), null,
                             new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     // A null or empty fragment name turns the click into a no-op.
                                     if (!SysUtils.Text.isEmpty(timerListFragmentName)) {
                                         Bundle args = new Bundle();
                                         args.putInt("bf.k.handle", mHandle);
                                         args.putByte("bf.k.style", (byte)1);
                                         args.putBoolean("bf.k.st", true);

                                         // Opens the named fragment class inside SimpleActivity
                                         // with the handle, a style byte of 1 and the "bf.k.st"
                                         // flag set to true.
                                         SimpleActivity.startFragment(getContext(),
                                                 timerListFragmentName, args);
                                     }
                                 }
                             });
    }

    /** 构建远程关机项. */
    protected SimpleNextData buildCommRemoteShutdown(final View.OnClickListener listener) {
        // Row without an arrow; a tap checks admin rights and then asks for confirmation, and the
        // caller's listener runs only from the dialog's confirm button.
        return buildNoneItem(ThemeManager.getString(R.string.bsvw_dev_setting_remote_shutdown), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //只有管理员才能操作
                        boolean isAdmin = PermissionManager.checkPermission(PermissionLevel.ADMIN);
                        if (!isAdmin) {
                            return;
                        }

                        // Nothing is shown when no page fragment is set.
                        showShutDownDialog(listener);
                    }
                });
    }

    /** 构建远程重启项. */
    protected SimpleNextData buildCommRemoteReboot(final View.OnClickListener listener) {
        // Same flow as shutdown: admin check, then a confirmation dialog whose confirm action is
        // the caller's listener.
        return buildNoneItem(ThemeManager.getString(R.string.bsvw_dev_setting_remote_reboot), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //只有管理员才能操作
                        boolean isAdmin = PermissionManager.checkPermission(PermissionLevel.ADMIN);
                        if (!isAdmin) {
                            return;
                        }

                        showRebootDialog(listener);
                    }
                });
    }

    /** 构建WiFi设备远程重启项. */
    protected SimpleNextData buildWiFiRemoteReboot() {
        // The listener here is the dialog's confirm action, so admin rights are checked again when
        // the user confirms.
        return buildCommRemoteReboot(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只有管理员才能操作
                boolean isAdmin = PermissionManager.checkPermission(PermissionLevel.ADMIN);
                if (!isAdmin) {
                    return;
                }

                // Uses the device cached by initData; an offline device gets a toast and no reboot
                // call.
                if (!mBaseDev.isOnline()) {
                    AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_device_offline));
                    return;
                }
                // The native reboot result is logged; only 0 shows the success toast, and other
                // values leave the user without a message.
                int result = Clib.jniRebootWiFiDevice(mHandle);
                Log.Tools.i("remote reboot wifi device,result = " + result);
                if (result == 0) {
                    AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_reboot_success_desc));
                }
            }
        });
    }

    /** 构建桌面快捷键项. */
    protected SimpleNextData buildCommDesktopShortcut() {

        return buildNoneItem(ThemeManager.getString(R.string.bsvw_dev_setting_desktop_shortcut), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null mBaseDev also fails this test and gets the unsupported-shortcut toast.
                if (mBaseDev instanceof LauncherInterface) {
                    LauncherInterface lif = (LauncherInterface)mBaseDev;
                    // The shortcut label is the device's display name from UiUtils.
                    lif.createLauncher(UiUtils.Dev.getDevShowName(mBaseDev));
                } else {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_invalide_desktop_shortcut));
                }
            }
        });
    }

    /** 构建报警铃声项. */
    protected SeekBarChoseData buildCommRingItem(String desc, int value, int maxValue,
                                                 final View.OnClickListener listener,
                                                 SeekBarChoseData.OnSeekBarListener barListener) {

        // General slider row: value and maxValue set the slider range, and desc is the text shown
        // for the chosen ring.
        SeekBarChoseData seekBarChoseData = new SeekBarChoseData();
        seekBarChoseData.title = ThemeManager.getString(R.string.bsvw_dev_setting_alarm_ring);
        seekBarChoseData.valueDesc = desc;
        seekBarChoseData.value = value;
        seekBarChoseData.maxValue = maxValue;
        // A null listener leaves the row itself unclickable while the slider still works through
        // barListener.
        if (listener != null) {
            seekBarChoseData.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View view, BaseHolderData data) {
                    view.setTag(data);
                    listener.onClick(view);
                }
            };
        }
        seekBarChoseData.onSeekBarListener = barListener;

        return seekBarChoseData;

    }

    protected SeekBarChoseData buildCommRingItem() {
        // The system-default label is used unless a ring is saved for this device's serial number
        // and that ring has a non-empty uri.
        String ringName = ThemeManager.getString(R.string.bsvw_system_default);
        RingItem currentRing = CommRingHelper.getInstance().getRingItemBySn(mBaseDev.getSn());
        if (currentRing != null && !SysUtils.Text.isEmpty(currentRing.uri)) {
            ringName = currentRing.name;
        }

        // The slider shows the notification stream, from its current volume up to its maximum.
        int maxVolume = CommRingHelper.getInstance().getMaxVolume(AudioManager.STREAM_NOTIFICATION);
        int volume = CommRingHelper.getInstance().getVolume(AudioManager.STREAM_NOTIFICATION);
        return buildCommRingItem(ringName, volume, maxVolume,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRingChoseDialog();
                    }
                },
                new SeekBarChoseData.OnSeekBarListener() {
                    @Override
                    public void onTracking(SeekBar seekBar, int progress, boolean byUser) {
                    }

                    @Override
                    public void onStopTrack(SeekBar seekBar, int progress) {
                        // The slider position becomes the notification volume directly.
                        CommRingHelper.getInstance().setVolume(AudioManager.STREAM_NOTIFICATION, progress);

                        int maxMusicVolume = CommRingHelper.getInstance().getMaxVolume(AudioManager.STREAM_MUSIC);
                        // The same fraction is mapped onto the music range with integer division:
                        // progress 5 of max 7, with a music maximum of 15, gives 5 * 15 / 7 = 10.
                        int musicVolume = seekBar.getProgress() * maxMusicVolume / seekBar.getMax();
                        // The music stream is changed before the preview starts; each completion
                        // callback below sets it back.
                        CommRingHelper.getInstance().setVolume(AudioManager.STREAM_MUSIC, musicVolume);

                        // Looked up again at release time, so a ring chosen after the row was
                        // built is the one previewed.
                        RingItem currentRing = CommRingHelper.getInstance().getRingItemBySn(mBaseDev.getSn());
                        if (currentRing != null && !SysUtils.Text.isEmpty(currentRing.uri)) {
                            CommRingHelper.getInstance().playNormalRings(currentRing.uri,
                                    new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // Restores the volume recorded by the last refreshing
                                            // initData, not the volume in effect right before this
                                            // drag.
                                            CommRingHelper.getInstance().setVolume(AudioManager.STREAM_MUSIC, mVolumeMusic);
                                        }
                                    });
                        } else {
                            CommRingHelper.getInstance().playDefaultRings(
                                    new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // Same restore for the default-ring preview.
                                            CommRingHelper.getInstance().setVolume(AudioManager.STREAM_MUSIC, mVolumeMusic);
                                        }
                                    });
                        }
                    }
                });
    }

    private void showRingChoseDialog() {
        // Nothing is shown without a page fragment, since the dialog and the ring page both need
        // it.
        if (mBaseFragment != null) {
            List<RingItem> sysRings = CommRingHelper.getInstance().getSystemRings();
            String[] items;
            // With no system rings, only the default option is offered; otherwise the local option
            // is listed first.
            if (SysUtils.Arrays.isEmpty(sysRings)) {
                items = new String[]{
                        ThemeManager.getString(R.string.bsvw_default_ring)
                };
            } else {
                items = new String[]{
                        ThemeManager.getString(R.string.bsvw_local_ring),
                        ThemeManager.getString(R.string.bsvw_default_ring)
                };
            }
            // The strip dialog gets no title and no extra argument, only the option texts.
            StripDialogFragment dialog = DialogFactory.buildStripDialog(null, items, null);
            dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
                @Override
                public void onItemClick(String itemText) {
                    // The tapped option is matched by its display text; the default text opens the
                    // ring page in mode 1 and any other text in mode 2, both with this device's
                    // serial number.
                    if (ThemeManager.getString(R.string.bsvw_default_ring).equals(itemText)) {
                        CommRingHelper.getInstance().gotoRingChosePage(
                                mBaseFragment, 1, mBaseDev.getSn());
                    } else {
                        CommRingHelper.getInstance().gotoRingChosePage(
                                mBaseFragment, 2, mBaseDev.getSn());
                    }
                }
            });
            // Shown on the page fragment that the null check at the top of this method guarded.
            dialog.show(mBaseFragment);
        }
    }

    private void showRebootDialog(View.OnClickListener listener) {
        if (mBaseFragment != null) {
            // DialogFactory builds the reboot confirmation, and the listener becomes its confirm
            // action.
            DialogFactory.showRebootDialog(mBaseFragment, listener);
        }
    }

    private void showShutDownDialog(View.OnClickListener listener) {
        if (mBaseFragment != null) {
            // Confirmation message dialog; the confirm button runs the caller's listener and the
            // cancel button has no listener.
            MsgDialogFragment dialogFm = DialogFactory.buildMsgDialog(
                    ThemeManager.getString(R.string.bsvw_dev_setting_shutdown_desc),
                    0);
            dialogFm.setTitle(ThemeManager.getString(R.string.bsvw_dev_setting_remote_shutdown));
            dialogFm.setPositiveMsg(R.string.bsvw_comm_shutdown, listener);
            dialogFm.setNegativeMsg(R.string.bsvw_comm_cancel, null);
            dialogFm.show(mBaseFragment);
        }
    }

    /** 构建开关项 */
    protected SimpleCheckData buildCheckItem(@NonNull String title, String rightDesc,
                                             boolean isChecked, View.OnClickListener
                                                     checkListener) {
        // Toggle row; checkListener is stored unchanged, without the view tagging the arrow
        // builders add.
        SimpleCheckData tempCheckItem = new SimpleCheckData();
        tempCheckItem.title = title;
        tempCheckItem.rightDesc = rightDesc;
        tempCheckItem.checked = isChecked;
        tempCheckItem.checkListener = checkListener;

        return tempCheckItem;
    }

    /** 构建可点击的导航项. */
    protected SimpleNextData buildNextItem(@NonNull String title, String rightDesc,
                                           final View.OnClickListener listener) {
        // Arrow row; the wrapper sets the view's tag to the row data so the listener can get the
        // row through getTag.
        SimpleNextData tempItemData = createSimpleNextData();
        tempItemData.title = title;
        tempItemData.rightDesc = rightDesc;
        tempItemData.showArrow = true;
        if (listener != null) {
            tempItemData.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View view, BaseHolderData data) {
                    view.setTag(data);
                    listener.onClick(view);
                }
            };
        }
        return tempItemData;
    }

    /** 构建可点击的导航项, 带富文本描述. */
    protected SimpleNextData buildRichNextItem(@NonNull String title,
                                               SpannableString richDesc, final View.OnClickListener listener) {
        // Same as buildNextItem, but the description is a styled SpannableString in richDesc and
        // rightDesc is left unset.
        SimpleNextData tempItemData = createSimpleNextData();
        tempItemData.title = title;
        tempItemData.richDesc = richDesc;
        tempItemData.showArrow = true;
        if (listener != null) {
            tempItemData.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View view, BaseHolderData data) {
                    view.setTag(data);
                    listener.onClick(view);
                }
            };
        }
        return tempItemData;
    }

    /**
     * 构建右方无提示箭头的项.
     *
     * @param title 标题
     * @param rightDesc 右侧描述
     * @param listener 设置为null时设项目不可点击
     * */
    protected SimpleNextData buildNoneItem(@NonNull String title, String rightDesc,
                                           final View.OnClickListener listener) {
        // Like buildNextItem with the arrow hidden, so it suits action rows that open no page.
        SimpleNextData tempItemData = createSimpleNextData();
        tempItemData.title = title;
        tempItemData.rightDesc = rightDesc;
        tempItemData.showArrow = false;
        if (listener != null) {
            tempItemData.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View view, BaseHolderData data) {
                    view.setTag(data);
                    listener.onClick(view);
                }
            };
        }
        return tempItemData;
    }

    /** 构建可展开项. */
    protected SimpleExpandData buildExpandItem(@NonNull String title, boolean isExpand,
                                               IItemClickListener<BaseHolderData> parentListener,
                                               IItemClickListener<SimpleExpChildData> childListener,
                                               SimpleExpChildData... childData) {
        // Children are always set to show; the varargs can be empty, and the parent and child
        // listeners are stored as given, null included.
        SimpleExpandData tempExpData = new SimpleExpandData();
        tempExpData.title = title;
        tempExpData.isExpand = isExpand;
        tempExpData.showChildItem = true;
        tempExpData.mItemClickListener = parentListener;
        tempExpData.childClickListener = childListener;
        tempExpData.setChildItems(childData);
        return tempExpData;
    }

    /** 构建可展开项的子项. */
    protected SimpleExpChildData buildExpChildItem(@NonNull String title, String desc, boolean selected) {
        // Child row for an expandable item; selected marks the child's selected state.
        SimpleExpChildData childData = new SimpleExpChildData();
        childData.title = title;
        childData.desc = desc;
        childData.selected = selected;
        return childData;
    }

    @NonNull
    protected List<BaseHolderData> buildCommDevInfoItems(@NonNull BaseDev baseDev) {
        // Row order is header, FAQ if a URL exists, device info, then upgrade for WiFi handles;
        // the base info builder never returns null, so that check matters only if an override
        // does.
        List<BaseHolderData> itemDatas = new ArrayList<BaseHolderData>(4);
        itemDatas.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_dev_info), null, null));

        // 构建FAQ入口项, 获取到有效的URL时正确返回入口项, 否则返回null
        SimpleNextData faqItem = buildCommDeviceFaqItem(baseDev);
        if (faqItem != null) {
            itemDatas.add(faqItem);
        }

        // 设备信息入口
        SimpleNextData infoItem = buildCommDeviceInfoItem(null);
        if (infoItem != null) {
            itemDatas.add(infoItem);
        }

        // 检查升级项
        SimpleNextData checkItem = buildCommCheckUpgradeItem(baseDev);
        if (checkItem != null) {
            itemDatas.add(checkItem);
        }

        return itemDatas;
    }

    /** 构建通用设备设置项 (Tab需要用). */
    @NonNull
    public static BaseTabFragment.TabItemData buildDevSetTabItem() {
        // Tab entry that opens the shared device settings fragment with the setting icon and label
        // and the 60 control-bar style.
        return new BaseTabFragment.TabItemData(CmpgDeviceSettingFragment.class,
                                               R.drawable.bsvw_comm_tab_setting,
                                               R.string.bsvw_tab_device_setting)
                .setCtrlBar60Style();
    }

    /** 构建 APP模块的 设备设置项 (Tab需要用). */
    @NonNull
    public static BaseTabFragment.TabItemData buildDevSetTabItem(Class<? extends BaseFragment> className) {
        // Same tab entry, but it opens the fragment class the caller passes in.
        return new BaseTabFragment.TabItemData(className,
                                               R.drawable.bsvw_comm_tab_setting,
                                               R.string.bsvw_tab_device_setting)
                .setCtrlBar60Style();
    }

    /**
     * 用于扩展: 需要某类型的SimpleNextData, 允许扩展类重写这里
     * */
    protected SimpleNextData createSimpleNextData() {
        // Every SimpleNextData made by this class's builders comes from here, so one override
        // changes them all.
        return new SimpleNextData();
    }
    
}
