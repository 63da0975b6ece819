/*
 * Builds dialog fragments and shows them on a BaseFragment. Several builders read
 * UiShareData.sThemeManager.isShowNewUI() and, when it is true, delegate to HomeDialogFactory;
 * otherwise they create the classic fragment directly, and both paths return the same type. The
 * show* helpers take a builder result, set its title, buttons, colours and listeners, and then
 * call show(fragment). Results go back to the caller through View.OnClickListener, with the value
 * carried in the tag of a View (a new name, a password or a master handle). The shared state is
 * the static managers in UiShareData: theme, cmpg and the API factory.
 */
package com.galmevo.view.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.cmpg.CmpgScanQrCodeFragment;
import com.galmevo.base.cmpg.config.CmpgSmartConfigFragment;
import com.galmevo.base.helper.PopMenuHelper;
import com.galmevo.base.permission.Permission;
import com.galmevo.base.permission.WuPermission;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.dialog.home.HomeDialogFactory;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog辅助工厂，用于统一创建Dialog。
 */
public final class DialogFactory {

    /**
     * 创建一个每日提醒dialog.
     *
     * @return DailyTipsDialogFragment.
     */
    public static DailyTipsDialogFragment buildDailyTipsDialog() {
        return DailyTipsDialogFragment.newInstance();
    }

    /**
     * 创建一个列表的Dialog，每个条目为一个文本。
     *
     * @param title   title
     * @param msg     条目的文本集合
     * @param iconRes iconRes
     * @return StripFragment.
     */
    public static StripDialogFragment buildStripDialog(String title, String[] msg, int[] iconRes) {
        // The new-UI flag is read on every call, so a theme switch affects the next dialog built,
        // not dialogs already created.
        if (UiShareData.sThemeManager.isShowNewUI()) {
            return HomeDialogFactory.buildStripDialog(title, msg, iconRes);
        } else {
            return StripDialogFragment.newInstance(title, msg, iconRes);
        }
    }

    /**
     * 创建一个普通提示dialog.
     *
     * @param msg   提示信息
     * @param resId 图标资源ID,没有则传0
     * @return MsgDialog.
     */
    public static MsgDialogFragment buildMsgDialog(String msg, @DrawableRes int resId) {
        // Every helper below that builds a message dialog goes through here, so they all follow
        // the new-UI branch too. Callers pass 0 when no icon is wanted.
        if (UiShareData.sThemeManager.isShowNewUI()) {
            return HomeDialogFactory.buildMsgDialog(msg, resId);
        } else {
            return MsgDialogFragment.newInstance(msg, resId);
        }
    }

    /**
     * 生成一个滚轮dialog.
     *
     * @param title 初始标题
     * @param msg   提示信息
     * @return wheel dialog.
     */
    public static WheelDialogFragment buildWheelDialog(String title, String msg) {
        if (UiShareData.sThemeManager.isShowNewUI()) {
            return HomeDialogFactory.buildWheelDialog(title, msg);
        } else {
            return WheelDialogFragment.newInstance(title, msg);
        }
    }

    /**
     * 创建一个文本输入框Dialog，一般用作输入新的设备名使用。
     *
     * @param title   dialog的title
     * @param initStr 初始输入框的初始值
     * @return TextInputDialog.
     */
    public static TextInputDialogFragment buildInputTextDialog(String title, String initStr) {
        // Has no new-UI branch, so the input dialog is always the same type whatever the theme.
        return TextInputDialogFragment.newInstance(title, initStr);
    }

    /**
     * 创建一个Grid列表样式的Dialog，每个Grid为icon+name样式，此框没有按钮。
     *
     * @param title 标题
     * @param icons 条目前的icon资源，没有则传NULL
     * @param texts 条目的文本集合
     * @return GridFragment.
     */
    public static GridDialogFragment buildGridDialog(String title, @DrawableRes int[] icons, String[] texts) {
        return GridDialogFragment.newInstance(title, icons, texts);
    }

    /**
     * 创建一个底部弹出的Dialog，每行为icon+名字。
     *
     * @param iconLeftRes 左侧icon资源
     * @param texts       条目名字
     * @param iconRightRes 右侧icon资源
     * @return BottomFragment.
     */
    public static BottomDialogFragment buildBottomDialog(@DrawableRes int[] iconLeftRes, String[] texts, int iconRightRes) {
        if (UiShareData.sThemeManager.isShowNewUI()) {
            return HomeDialogFactory.buildBottomDialog(iconLeftRes, texts, iconRightRes);
        } else {
            return BottomDialogFragment.buildInstance(iconLeftRes, texts, iconRightRes);
        }
    }

    /**
     * 创建一个密码输入的Dialog
     *
     * @return PwdInputDialogFragment
     */
    public static PwdInputDialogFragment buildInputPwdDialog(@NonNull String title) {
        // The title is marked @NonNull and is passed on unchanged.
        return PwdInputDialogFragment.newInstance(title);
    }

    /**
     * 创建一个星期选择Dialog
     * @param week BITMAP
     * @return WeekChoseDialogFragment
     */
    public static WeekChoseDialogFragment buildWeekChoseDialog(int week) {
        // week is a bitmap value handed unchanged to whichever implementation is chosen.
        if (UiShareData.sThemeManager.isShowNewUI()) {
            return HomeDialogFactory.buildWeekChoseDialog(week);
        } else {
            return WeekChoseDialogFragment.buildInstance(week);
        }
    }

    /**
     * 创建一个等待弹窗
     * @param war 等待弹窗提示文字
     * @return Dialog
     */
    public static WaitDialogFragment buildWaitDialog(String war) {
        if (UiShareData.sThemeManager.isShowNewUI()) {
            return HomeDialogFactory.buildWaitDialog(war);
        } else {
            return WaitDialogFragment.newInstance(war);
        }
    }

    /**
     * 生成一个好评弹窗
     *
     * @return dialog
     */
    public static PraiseDialogFragment buildPraiseDialog() {
        return PraiseDialogFragment.newInstance();
    }

    /**
     * 生成一个居中表格底部弹窗
     *
     * @param pageSize 每页长度
     * @param texts         条目名字
     * @return GridCenterDialogFragment
     */
    public static GridCenterDialogFragment buildGridCenterFragment(int pageSize, String[] texts) {
        return GridCenterDialogFragment.newInstance(pageSize, texts);
    }

    /**
     * 生成一个输入自定义公司名称的弹窗
     *
     * @return OrgNameDialogFragment
     */
    public static OrgNameDialogFragment buildOrgNameDialog(String initName) {
        return OrgNameDialogFragment.newInstance(initName);
    }

    /**
     * 创建一个Loading提示框
     *
     * @param msg      提示信息
     * @param listener 弹窗消息监听
     * @return MsgDialog.
     */
    public static MsgDialogFragment buildLoadingDialog(String msg, OnDialogListener listener) {
        // Built through buildMsgDialog, so the new-UI variant is used when enabled and is then
        // restyled into a spinner. The icon is the loading drawable.
        MsgDialogFragment result = buildMsgDialog(msg, R.drawable.comm_loading);
        // Uses the same style byte as buildNotDialog.
        result.setStyle((byte) 1);
        /* 创建旋转样式 */
        Animation rotateAnimation = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The animation turns from 0 to 359 degrees about the icon's own centre (pivots 0.5 of its
        // width and height), making one turn every 800 ms.
        rotateAnimation.setDuration(800);
        // Repeating Integer.MAX_VALUE times at 800 ms per turn is about 1.7 billion seconds, so
        // the spin runs for the life of the dialog.
        rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
        // fillAfter keeps the last rotation applied if the animation ever ends, instead of
        // snapping back to 0.
        rotateAnimation.setFillAfter(true);
        result.setAnimation(rotateAnimation);
        result.setAutoDismiss(true);
        // The loading icon is tinted with the main theme colour, so it follows the current theme.
        result.setDrawableColor(ThemeManager.getColor(R.color.comm_main));
        // Cancelable, so the user can dismiss the loading dialog; the listener passed in is the
        // only way the caller learns of dialog events.
        result.setCancelable(true);
        result.setOnDialogListener(listener);

        return result;
    }

    /**
     * 显示Wi-Fi输入密码。
     *
     * @param fragment Fragment对象。
     * @param ssidName Wi-Fi SSID名
     * @param listener 点击"开始搜索"按钮的监听器
     */
    public static void showPwdEmptyDialog(@NonNull BaseFragment fragment, String ssidName, View.OnClickListener listener) {
        // The message has three lines: "SSID:<name>", "password:<empty-password text>" and a
        // description. Icon 0 means no icon.
        MsgDialogFragment dlg = DialogFactory.buildMsgDialog(
                ThemeManager.getString(R.string.common_ssid) + ":" + ssidName + "\n" +
                ThemeManager.getString(R.string.common_password) + ":" + ThemeManager.getString(R.string.bsvw_pwd_empty) + "\n" +
                ThemeManager.getString(R.string.bsvw_null_pwd_msg_desp),
                0);
        dlg.setTitle(ThemeManager.getString(R.string.bsvw_comm_remind_tips));
        // Left gravity keeps the three "label:value" lines aligned with each other.
        dlg.setMsgGravity(Gravity.LEFT);
        // The caller's listener is wrapped so that a null listener simply makes the start-search
        // button do nothing extra.
        dlg.setPositiveMsg(R.string.bsvw_start_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // The re-input button gets no listener of its own.
        dlg.setNegativeMsg(R.string.bsvw_re_input, null);
        dlg.show(fragment);
    }

    /**
     * 显示设备重启对话框
     *
     * @param fragment Fragment对象。
     * @param listener "重启"按钮点击监听器。
     */
    public static void showRebootDialog(@NonNull BaseFragment fragment, View.OnClickListener listener) {
        // The message icon is 0, so there is no icon. The reboot listener is passed straight
        // through, null included.
        MsgDialogFragment dlg = DialogFactory.buildMsgDialog(
                ThemeManager.getString(R.string.bsvw_dev_setting_reboot_desc),
                0);
        dlg.setTitle(ThemeManager.getString(R.string.bsvw_dev_setting_remote_reboot));
        dlg.setPositiveMsg(R.string.bsvw_comm_reboot, listener);
        dlg.setNegativeMsg(R.string.bsvw_comm_cancel, null);
        dlg.show(fragment);
    }

    /**
     * 弹出一个时间选择器对话框
     *
     * @param title    标题
     * @param duration 初始时间, 单位为秒
     */
    public static WheelDialogFragment ChoseTimeDialog(String title, int duration) {
        // msg is null, so the wheel dialog shows only its columns. The three columns are built
        // with ids 1, 2 and 3 and are added in hour, minute, second order.
        WheelDialogFragment wheelDialog = DialogFactory.buildWheelDialog(title, null);
        WheelDialogFragment.Item wheelItemHour = WheelDialogFragment.buildItem(1);
        wheelItemHour.label(ThemeManager.getString(R.string.fmwk_timeformat_hour)).setDataSource(UiUtils.TimeEnh.getHours(true));
        // Whole hours become the first column's index. For duration 3725 this gives 3725/3600 = 1.
        wheelItemHour.currentIndex(duration / 3600);
        wheelDialog.addItems(wheelItemHour);
        WheelDialogFragment.Item wheelItemMin = WheelDialogFragment.buildItem(2);
        wheelItemMin.label(ThemeManager.getString(R.string.fmwk_timeformat_min)).setDataSource(UiUtils.TimeEnh.getMinutes(true));
        // The seconds left after whole hours, divided by 60, give the minute index. For 3725: 3725
        // % 3600 = 125, then 125 / 60 = 2.
        wheelItemMin.currentIndex(duration % 3600 / 60);
        wheelDialog.addItems(wheelItemMin);
        WheelDialogFragment.Item wheelItemSecond = WheelDialogFragment.buildItem(3);
        wheelItemSecond.label(ThemeManager.getString(R.string.fmwk_timeformat_second)).setDataSource(UiUtils.TimeEnh.getMinutes(true));
        // The seconds column index is the remainder after whole minutes. For 3725: 3725 % 60 = 5,
        // so the wheels start at 1:02:05.
        wheelItemSecond.currentIndex(duration % 60);
        wheelDialog.addItems(wheelItemSecond);
        return wheelDialog;
    }


    /**
     * 显示Strip弹窗，添加设备列表为：官方配网，AP配网。
     *
     * @param fragment Fragment对象。
     */
    public static void showStripDialog(@NonNull final BaseFragment fragment) {
        // The dialog has an empty title, two text items and no icons. The item chosen is
        // identified later only by its display text.
        StripDialogFragment mPromptDialog = DialogFactory.buildStripDialog("", new String[]{
                ThemeManager.getString(R.string.bsvw_new_device),
                ThemeManager.getString(R.string.bsvw_config_device)}, null);
        mPromptDialog.setColorCancel(ThemeManager.getColor(R.color.comm_red));
        // Clicks are matched by comparing the clicked text with the same localized strings used to
        // build the items. Renaming a string resource changes both the label and the match
        // together.
        mPromptDialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // 跳转到官方的智能配网页面
                if (ThemeManager.getString(R.string.bsvw_new_device).equals(text)) {
                    CmpgSmartConfigFragment.showThisPage(fragment);
                // 跳转到AP配网页面
                } else if (ThemeManager.getString(R.string.bsvw_config_device).equals(text)) {
                    // An empty Bundle is passed, so the add-device page gets no extra arguments
                    // from here.
                    UiShareData.sCmpgManager.gotoAddDevPage(fragment.getContext(), new Bundle());
                }
            }
        });
        mPromptDialog.show(fragment);
    }

    /**
     * 显示POPUP弹窗，添加设备列表为：官方配网，主题切换,扫描二维码。
     *
     * @param fragment Fragment对象
     * @param anchor 弹窗Anchor
     */
    public static void showPopupDialog(@NonNull final BaseFragment fragment, View anchor,
                                       final int requestCode) {
        if (UiShareData.sThemeManager.isShowNewUI()) {
            // In the new UI the whole popup, including its menu items and handlers, comes from
            // HomeDialogFactory.
            HomeDialogFactory.showPopupDialog(fragment, anchor, requestCode);
        } else {
            PopMenuHelper helper = PopMenuHelper.buildInstance(fragment);
            PopMenuHelper.ItemClickListener listener = new PopMenuHelper.ItemClickListener() {
                @Override
                public void click(String text) {
                    // Menu clicks are routed by comparing the item text with the localized labels
                    // added below.
                    if (ThemeManager.getString(R.string.bsvw_comm_add_device).equals(text)) {
                        UiShareData.sCmpgManager.gotoSmartConfigGuidPage(fragment);
                    } else if (ThemeManager.getString(R.string.bsvw_config_device).equals(text)) {
                        // The config-device item toggles the theme within pairs: WHITE and BLACK
                        // swap, and LIGHT and DARK swap. Any other theme is left unchanged.
                        WuThemeStyle curTheme = UiShareData.sThemeManager.getWuTheme();
                        if (curTheme == WuThemeStyle.WHITE) {
                            UiShareData.sThemeManager.changeTheme(WuThemeStyle.BLACK);
                        } else if (curTheme == WuThemeStyle.BLACK) {
                            UiShareData.sThemeManager.changeTheme(WuThemeStyle.WHITE);
                        } else if (curTheme == WuThemeStyle.LIGHT) {
                            UiShareData.sThemeManager.changeTheme(WuThemeStyle.DARK);
                        } else if (curTheme == WuThemeStyle.DARK) {
                            UiShareData.sThemeManager.changeTheme(WuThemeStyle.LIGHT);
                        }
                    } else if (ThemeManager.getString(R.string.bsvw_comm_scan).equals(text)) {
                        // Asks for the CAMERA permission. The first callback opens the QR scanner,
                        // and the second shows the settings dialog with the camera-failed message.
                        WuPermission.requestDynamicPermissions(fragment, R.string.bsvw_permission_request_camera_fail, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The caller's requestCode is forwarded so that the scan result
                                // comes back to the fragment under that code.
                                CmpgScanQrCodeFragment.showThisPageForResult(fragment,ThemeManager.getString(R.string.zxing_scan_qr),
                                        "",true, requestCode);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WuPermission.defaultSettingDialog(fragment, 0)
                                        .setMessage(R.string.bsvw_permission_msg_camera_failed).show();
                            }
                        }, null, Permission.CAMERA);
                    }
                }
            };

            helper.addMenuItem(R.drawable.bsvw_comm_add, ThemeManager.getString(R.string.bsvw_comm_add_device), listener);
            // The theme-toggle item, labelled with the config-device string, is added only when
            // the APK is debuggable, so release builds show just add-device and scan.
            if (BsLogicUtils.Apk.isApkDebuggable()) {
                helper.addMenuItem(R.drawable.bsvw_comm_add, ThemeManager.getString(R.string.bsvw_config_device), listener);
            }
            helper.addMenuItem(R.drawable.bsvw_icon_scan, ThemeManager.getString(R.string.bsvw_comm_scan), listener);

            // The menu is shown attached to anchor after all items are added.
            helper.show(anchor);
        }
    }

    /**
     * 显示修改名称弹窗
     *
     * @param fragment   Fragment对象
     * @param title      标题
     * @param originName 原始名字
     * @param listener   点击监听器，新的名字会展示到Listener的Tag
     */
    public static void showModifyNameDialog(@NonNull final BaseFragment fragment, String title, String originName,
                                            final View.OnClickListener listener) {
        // Uses a default input limit of 32 characters.
        showModifyNameDialog(fragment, title, originName, 32, listener);
    }

    /**
     * 显示修改名称弹窗
     *
     * @param fragment   Fragment对象
     * @param title      标题
     * @param originName 原始名字
     * @param maxTextSize 最大输入长度
     * @param listener   点击监听器，新的名字会展示到Listener的Tag
     */
    public static void showModifyNameDialog(@NonNull final BaseFragment fragment, String title, String originName,
                                            int maxTextSize, final View.OnClickListener listener) {
        final TextInputDialogFragment dlg = buildInputTextDialog(title, originName);
        // Limits the input to maxTextSize characters.
        dlg.setTextMaxLength(maxTextSize);
        dlg.setNegativeMsg(R.string.bsvw_comm_cancel);
        dlg.setTitle(R.string.bsvw_modify_name);
        dlg.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when OK is clicked, so it is the user's edited value, not
                // originName.
                final String newStr = dlg.getCurrentValue();
                if (listener != null) {
                    // The new name travels as the tag of the clicked button view. If the listener
                    // is null, OK has no effect beyond the dialog itself.
                    v.setTag(newStr);
                    listener.onClick(v);
                }
            }
        });
        dlg.show(fragment);
    }

    /**
     * 显示修改密码弹窗
     *
     * @param fragment   Fragment对象
     * @param title      标题
     * @param originPwd 原始密码
     * @param listener   点击监听器，新的密码会展示到Listener的Tag
     */
    public static void showModifyPwdDialog(@NonNull final BaseFragment fragment, String title, String originPwd,
                                            final View.OnClickListener listener) {
        final TextInputDialogFragment dlg = buildInputTextDialog(title, originPwd);
        dlg.setTitle(R.string.bsvw_input_pwd);
        // Passwords are limited to 24 characters, shorter than the 32-character default for names.
        dlg.setTextMaxLength(24);
        dlg.setNegativeMsg(R.string.bsvw_comm_cancel);
        dlg.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dlg.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in showModifyNameDialog, the entered password is read at click time and is
                // handed over as the tag of the clicked view.
                final String newStr = dlg.getCurrentValue();
                if (listener != null) {
                    v.setTag(newStr);
                    listener.onClick(v);
                }
            }
        });
        dlg.show(fragment);
    }

    /**
     * 显示绑定网关弹窗
     *
     * @param fragment Fragment对象
     * @param dev      从设备
     * @param listener 点击监听器, 主机Handle会展示到Listener的Tag
     */
    public static void showBindSlaveDialog(@NonNull final BaseFragment fragment, final BaseDev dev, final View.OnClickListener listener) {
        // Returns without showing anything, and without calling listener, when there are no Wi-Fi
        // devices.
        final List<WifiDev> masters = UiShareData.sApiFactory.getWifiDevs();
        if (SysUtils.Arrays.isEmpty(masters)) {
            return;
        }

        final List<WifiDev> scanMasters = new ArrayList<>();
        for (WifiDev m : masters) {
            // Only Master devices are checked. A master qualifies when at least one of its slaves
            // has a getSn() equal (==) to dev's and isUnBound() is true.
            if (m instanceof Master) {
                List<Slave> allSlaves = ((Master)m).getAllSlaves();
                if (SysUtils.Arrays.isEmpty(allSlaves)) {
                    continue;
                }

                for (Slave s : allSlaves) {
                    if (s.getSn() == dev.getSn() && s.isUnBound()) {
                        scanMasters.add(m);
                        // break stops at the first matching slave, so each master is added at most
                        // once.
                        break;
                    }
                }
            }
        }

        // When no master holds an unbound copy of this slave, no dialog appears and listener is
        // never called.
        if (SysUtils.Arrays.isEmpty(scanMasters)) {
            return;
        }

        int size = scanMasters.size();
        // routerIcon and routerName are parallel to scanMasters: item i in the dialog is
        // scanMasters.get(i), and that is how a selection maps back to a device.
        int[] routerIcon = new int[size];
        String[] routerName = new String[routerIcon.length];
        for (int i = 0; i < routerIcon.length; i++) {
            BaseDev d = scanMasters.get(i);
            routerIcon[i] = d.getIconRid();
            routerName[i] = UiUtils.Dev.getDevShowName(d);
        }
        if (UiShareData.sThemeManager.isShowNewUI()) {
            // The new-UI path uses a bottom dialog with no icons, so routerIcon is built but only
            // the grid path below uses it.
            final BottomDialogFragment mFragment = DialogFactory.buildBottomDialog(null, routerName, 0);
            mFragment.setTitle(ThemeManager.getString(R.string.bsvw_comm_chose_master));
            mFragment.setNegativeMsg(R.string.common_cancel);
            mFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is read when OK is clicked, and that index is looked up in
                    // scanMasters.
                    int index = mFragment.getSelectedIndex();
                    BaseDev d = scanMasters.get(index);
                    // A fresh View is created to carry the master handle in its tag, and listener
                    // is called without a null check, so callers must pass a non-null listener.
                    View v = new View(fragment.getContext());
                    v.setTag(d.getHandle());
                    listener.onClick(v);
                }
            });
            mFragment.show(fragment);
        } else {
            GridDialogFragment dlg = buildGridDialog(ThemeManager.getString(R.string.bsvw_comm_chose_master), routerIcon, routerName);
            // The grid icons are tinted with the main theme colour.
            dlg.setIconColor(ThemeManager.getColor(R.color.comm_main));
            dlg.setOnItemClickListener(new GridDialogFragment.OnItemClickListener() {
                @Override
                public void onItemClick(String text, int position) {
                    // position comes from the grid and indexes scanMasters directly, because the
                    // arrays were filled in the same order.
                    BaseDev d = scanMasters.get(position);
                    View v = new View(fragment.getContext());
                    v.setTag(d.getHandle());
                    listener.onClick(v);
                }
            });
            dlg.show(fragment);
        }
    }

    /**
     * 显示普通提示弹窗。
     *
     * @param fragment Fragment对象
     * @param title 标题
     * @param content 提示内容
     * @param listener 点击listener
     */
    public static void showSimpleTipsDialog(@NonNull BaseFragment fragment, String title, String content,
                                            View.OnClickListener listener){
        // Delegates with a null cancel listener, so the cancel button takes the branch that sets
        // no listener.
        showSimpleTipsDialog(fragment, title, content, listener, null);
    }

    /**
     * 显示删除提示弹窗。
     *
     * @param fragment Fragment对象
     * @param title 标题
     * @param content 提示内容
     * @param listener 点击listener.
     */
    public static void showDelTipsDialog(@NonNull BaseFragment fragment, String title, String content,
                                            View.OnClickListener listener){
        // Delegates with a null cancel listener, as showSimpleTipsDialog does.
        showDelTipsDialog(fragment, title, content, listener, null);
    }

    /**
     * 显示普通提示弹窗。
     *
     * @param fragment Fragment对象
     * @param title 标题
     * @param content 提示内容
     * @param listener  确定点击listener.
     * @param cancelListener 取消点击listener.
     */
    public static void showSimpleTipsDialog(@NonNull BaseFragment fragment, String title, String content,
                                                    View.OnClickListener listener,
                                                    View.OnClickListener cancelListener){
        MsgDialogFragment mConfirmDialog = DialogFactory.buildMsgDialog(content, 0);
        mConfirmDialog.setTitle(title);
        // The cancel listener is attached only when one is given; otherwise the cancel button is
        // set with no listener.
        if (cancelListener != null) {
            mConfirmDialog.setNegativeMsg(R.string.bsvw_comm_cancel,cancelListener);
        }else{
            mConfirmDialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        }
        mConfirmDialog.setNegativeTextColorRid(R.color.bsvw_color_state_gray_or_white);
        mConfirmDialog.setPositiveMsg(R.string.bsvw_comm_ok, listener);
        // The OK button uses the red-or-white colour state and cancel uses gray-or-white, so the
        // confirm action stands out.
        mConfirmDialog.setPositiveTextColorRid(R.color.bsvw_color_state_red_or_white);
        // Both the back key and a touch outside the dialog can dismiss it, without calling
        // listener.
        mConfirmDialog.setCancelable(true);
        mConfirmDialog.setTouchCancelEnable(true);
        mConfirmDialog.show(fragment);
    }

    /**
     * 显示删除提示弹窗。
     *
     * @param fragment Fragment对象
     * @param title 标题
     * @param content 提示内容
     * @param listener  确定点击listener.
     * @param cancelListener 取消点击listener.
     */
    public static void showDelTipsDialog(@NonNull BaseFragment fragment, String title, String content,
                                         View.OnClickListener listener,
                                         View.OnClickListener cancelListener){
        MsgDialogFragment mConfirmDialog = DialogFactory.buildMsgDialog(content, 0);
        mConfirmDialog.setTitle(title);
        if (cancelListener != null) {
            mConfirmDialog.setNegativeMsg(R.string.bsvw_comm_cancel,cancelListener);
        }else{
            mConfirmDialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        }
        mConfirmDialog.setNegativeTextColorRid(R.color.bsvw_color_state_gray_or_white);
        // Differs from showSimpleTipsDialog only in the positive label, which here reads delete
        // instead of OK.
        mConfirmDialog.setPositiveMsg(R.string.common_delete, listener);
        mConfirmDialog.setPositiveTextColorRid(R.color.bsvw_color_state_red_or_white);
        mConfirmDialog.setCancelable(true);
        mConfirmDialog.setTouchCancelEnable(true);
        mConfirmDialog.show(fragment);
    }


    /**
     * 创建一个普通弹窗，右边按钮：确定。左边按钮：取消。
     * @param title 标题
     * @param content 内容
     * @param isShowNegative 是否显示左边按钮（取消） true=显示
     * @param positiveListener 点击右边按钮（确定）的Listener
     * @return MsgDialogFragment
     */
    public static MsgDialogFragment buildNotDialog(String title, final String content,
                                                   final boolean isShowNegative,
                                                  final View.OnClickListener positiveListener) {
        // Only builds the dialog; the caller must show it.
        MsgDialogFragment builder = buildMsgDialog(content, 0);
        builder.setTitle(title);
        builder.setStyle((byte) 1);
        builder.setPositiveMsg(R.string.bsvw_comm_ok, positiveListener);
        // isShowNegative also controls cancelability. When it is false there is no cancel button,
        // and back and outside touch are disabled, leaving OK as the only button.
        if (isShowNegative){
            builder.setCancelable(true);
            builder.setTouchCancelEnable(true);
            builder.setNegativeMsg(R.string.bsvw_comm_cancel);
        }else{
            builder.setCancelable(false);
            builder.setTouchCancelEnable(false);
        }
        return builder;
    }

    /**
     * 创建一个隐私政策弹窗
     *
     * @param contentResId 弹窗内容的R.string值
     * @param themeResId 弹窗主题的R.style值
     * @return 创建的对象
     */
    public static PolicyConfirmDialogFragment buildPolicyConfirmDialog(@StringRes int contentResId, @StyleRes int themeResId) {
        // Has no new-UI branch: the content and theme resource ids are passed straight to the
        // fragment's own factory.
        return PolicyConfirmDialogFragment.buildPolicyConfirmDialog(contentResId, themeResId);
    }
}
