/*
 * Builds the home-styled versions of the shared dialog types and shows the home top popup menu.
 * Each build method passes its arguments to a Home* subclass factory and returns the result typed
 * as the base dialog class, so callers keep using the base API. showPopupDialog creates a top
 * dialog, fills it with item data that all share one click listener, and shows it on the given
 * fragment. The listener tells items apart only by comparing each item's description with themed
 * strings, so the labels set on the items and the strings checked in the listener must stay
 * identical.
 */
package com.galmevo.view.dialog.home;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgScanQrCodeFragment;
import com.galmevo.base.permission.Permission;
import com.galmevo.base.permission.WuPermission;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.dialog.fragment.BottomDialogFragment;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.fragment.WaitDialogFragment;
import com.galmevo.view.dialog.fragment.WeekChoseDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.home.data.HomeTopItemData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

/**
 * 内部引擎统一弹窗实现提供者
 */
public class HomeDialogFactory {
    /**
     * 是否显示新 UI
     */
    public static final boolean isShowNewUI = true;

    // 列表式对话框
    public static StripDialogFragment buildStripDialog(String title, String[] items, int[] itemColors) {
        // An empty title and null or empty arrays are left out of the arguments bundle rather than
        // stored as empty values.
        return HomeStipDialogFragment.newInstance(title, items, itemColors);
    }

    public static MsgDialogFragment buildMsgDialog(String content, @DrawableRes int imageRes) {
        // A zero imageRes is left out of the arguments; HomeMsgDialogFragment picks its icon card
        // or its text-and-buttons layout by whether an image resource is set.
        return HomeMsgDialogFragment.newInstance(content, imageRes);
    }

    public static WheelDialogFragment buildWheelDialog(String title, String unit) {
        return HomeWheelDialogFragment.newInstance(title, unit);
    }

    public static WeekChoseDialogFragment buildWeekChoseDialog(int alarmWeekFlag) {
        return HomeWeekChoseDialogFragment.newInstance(alarmWeekFlag);
    }

    public static WaitDialogFragment buildWaitDialog(String msg) {
        return HomeWaitDialogFragment.newInstance(msg);
    }

    /**
     * 弹出顶部弹窗
     * @param fragment 请求弹框的fragment
     * @param targetView 弹框锚点view（当前未使用）
     * @param requestCode 用于onActivityResult处理
     */
    public static void showPopupDialog(@NonNull final BaseFragment fragment, View targetView, final int requestCode) {
        // Created with null arguments and declared final because the listener below captures it;
        // every recognised click dismisses this popup before acting.
        final HomeTopDialogFragment mTopFagment = HomeTopDialogFragment
                .newInstance(null);
        final IItemClickListener listener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData holderData) {
                // Items that are not HomeTopItemData keep an empty description, which matches none
                // of the themed labels, so their clicks do nothing.
                String itemDesc = "";
                if (holderData instanceof HomeTopItemData) {
                    itemDesc = ((HomeTopItemData) holderData).mItemDesc;
                }

                // 添加设备
                if (ThemeManager.getString(R.string.bsvw_comm_add_device).equals(itemDesc)) {
                    mTopFagment.dismiss();
                    // 启动配置页面
                    UiShareData.sCmpgManager.gotoSmartConfigGuidPage(fragment);
                } else if (ThemeManager.getString(R.string.bsvw_config_device).equals(itemDesc)) {
                    mTopFagment.dismiss();

                    // Swaps the current theme for its paired opposite: WHITE and BLACK trade
                    // places, LIGHT and DARK trade places, and any other style is left unchanged.
                    // For example, BLACK becomes WHITE.
                    WuThemeStyle style = UiShareData.sThemeManager.getWuTheme();
                    if (style == WuThemeStyle.WHITE) {
                        UiShareData.sThemeManager.changeTheme(WuThemeStyle.BLACK);
                    } else if (style == WuThemeStyle.BLACK) {
                        UiShareData.sThemeManager.changeTheme(WuThemeStyle.WHITE);
                    } else if (style == WuThemeStyle.LIGHT) {
                        UiShareData.sThemeManager.changeTheme(WuThemeStyle.DARK);
                    } else if (style == WuThemeStyle.DARK) {
                        UiShareData.sThemeManager.changeTheme(WuThemeStyle.LIGHT);
                    }
                } else if (ThemeManager.getString(R.string.bsvw_comm_scan).equals(itemDesc)) {
                    // 扫一扫
                    mTopFagment.dismiss();

                    // 请求动态权限
                    WuPermission.requestDynamicPermissions(fragment,
                            R.string.bsvw_permission_request_camera_fail, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Runs once camera permission is granted. It opens the QR scan
                                    // page for a result under the caller's requestCode, with the
                                    // themed scan title and an empty second string.
                                    CmpgScanQrCodeFragment.showThisPageForResult(fragment,
                                            ThemeManager.getString(R.string.zxing_scan_qr), "", true, requestCode);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Runs when camera permission is refused. It shows the default
                                    // settings dialog with the camera-failure message.
                                    WuPermission.defaultSettingDialog(fragment, 0)
                                            .setMessage(R.string.bsvw_permission_msg_camera_failed)
                                            .show();
                                }
                            }, null, Permission.CAMERA);
                }
            }
        };
        // Items appear in the order they are added: scan first, then the debug-only theme item,
        // then add device. Each label must be the same themed string that the listener compares
        // against.
        HomeTopItemData mScanData = new HomeTopItemData(R.drawable.bsvw_icon_scan, ThemeManager.getString(R.string.bsvw_comm_scan));
        mScanData.mItemClickListener = listener;
        mTopFagment.addItemData(mScanData);

        // debug 版本显示切换亮暗
        if (BsLogicUtils.Apk.isApkDebuggable()) {
            // Only debuggable builds get this item. Its label is the config-device string, which
            // the listener routes to the theme swap rather than to any device page.
            HomeTopItemData mConfigDeviceData = new HomeTopItemData(R.drawable.bsvw_comm_add, ThemeManager.getString(R.string.bsvw_config_device));
            mConfigDeviceData.mItemClickListener = listener;
            mTopFagment.addItemData(mConfigDeviceData);
        }

        // This item carries the add-device label, which the listener routes to the smart config
        // guide page.
        HomeTopItemData mPrintLog = new HomeTopItemData(R.drawable.bsvw_comm_add, ThemeManager.getString(R.string.bsvw_comm_add_device));
        mPrintLog.mItemClickListener = listener;
        mTopFagment.addItemData(mPrintLog);

        // Shown only after all items are added, so the list is complete when the popup first
        // appears.
        mTopFagment.show(fragment);
    }

    public static BottomDialogFragment buildBottomDialog(@DrawableRes int[] images,
                                                         String[] texts, int highlightIndex) {
        // Images, texts and highlightIndex are passed through unchanged.
        return HomeBottomDialogFragment.buildInstance(images, texts, highlightIndex);
    }
}
