/*
 * Builds the grouped settings list for one device of the WukongDev type and wires each row to its
 * control action. initData must succeed first: it binds the device and its smart info, which every
 * builder reads. provideItemData then fills three groups from the private builders; each builder
 * returns null when its feature doesn't apply, and null is passed to addChildData in place of a
 * row. Click handlers check for admin permission, send the change through a static WukongDev JNI
 * call with mHandle, and log the mapped result. LED color state is shared between
 * isSupportLedColor, which loads the color arrays, getLedColorIndex and onFragmentResult.
 */
package com.galmevo.wukong.impl;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.dialog.fragment.BottomDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.wukit.data.ClibMsgConfig;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wukong.R;
import com.galmevo.wukong.data.ClibWukongAdjust;
import com.galmevo.wukong.data.ClibWukongIr;
import com.galmevo.wukong.data.ClibWukongLed;
import com.galmevo.wukong.data.ClibWukongSmart;
import com.galmevo.wukong.dev.WukongDev;
import com.galmevo.wukong.ui.WukongElecManagerFragment;
import com.galmevo.wukong.ui.WukongParamAdjustFragment;
import com.galmevo.wukong.ui.WukongSwitchPanFragment;
import com.galmevo.wukong.ui.match.WukongEditInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 悟空6.0模式的入口数据提供实现
 *
 */
public class Wukong60DevSettingImpl extends Default60DevSettingImpl {
    /** 悟空灯光颜色索引号的key*/
    public static final String KEY_LED_COLOR_INDEX = "select_color_index";

    /** 灯光颜色选择页面的请求码*/
    private static final int REQUEST_CODE_LED_COLOR = 0xFFFF;

    /** 悟空灯光颜色的值 */
    private int[] mLedColorValues = null;
    /** 悟空灯光颜色的显示值 */
    private String[] mLedColorItems = null;
    /** 选中的值索引*/
    private int mCurSelectLedColorIndex = -1;

    /**
     * Set only by initData, and only when the base device is a WukongDev; every builder
     * dereferences it.
     */
    private WukongDev mWukongDev = null;
    /**
     * Smart info read once in initData; it may stay null, and then the smart sleep row is left
     * out.
     */
    private ClibWukongSmart mWukongSmart = null;

    @Override
    public boolean initData(@NonNull BaseFragment baseFragment) {
        // super.initData runs first because it supplies mBaseDev, which the type check below
        // reads.
        super.initData(baseFragment);
        // Returns false for a missing device or one of another type, leaving mWukongDev null;
        // provideItemData then can't be used.
        if (mBaseDev == null || !(mBaseDev instanceof WukongDev)) {
            return false;
        }
        mWukongDev = (WukongDev) mBaseDev;
        mWukongSmart = mWukongDev.getSmartInfo();

        return true;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void unused) {
        // For a window-type device, each builder in this class except the switch-panel one returns
        // null, and the timer row is dropped inline. That device keeps only that row plus the
        // shortcut, reboot and device-info rows built by the parent.
        List<BaseHolderData> dataList = new ArrayList<>();
        // 智能电控: 智能温控/温度曲线/智能安睡
        loadGroupItem(dataList, ThemeManager.getString(R.string.bsvw_dev_setting_smart_control))
                .addChildData(buildSmartTempItem())
                .addChildData(buildTempCurveItem())
                .addChildData(buildSmartSleepItem());
        // 设备电控: 定时/推送/童锁/灯光/灯光颜色/无线重启/添加到桌面
        loadGroupItem(dataList, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                .addChildData(mWukongDev.isWindowWuKong() ? null : buildCommTimerItem(CommTimerListFragment.class.getName()))
                .addChildData(buildMsgConfigItem())
                .addChildData(buildChildLockItem())
                .addChildData(buildLedItem())
                .addChildData(buildLedColorItem())
                .addChildData(buildWiFiRemoteReboot())
                .addChildData(buildCommDesktopShortcut());
        // 微调: 电量管理/参数微调/切换匹配/切换面板
        loadGroupItem(dataList, ThemeManager.getString(R.string.bsvw_dev_setting_adjust_params))
                .addChildData(buildElecManagerItem())
                .addChildData(buildParamAdjustItem())
                .addChildData(buildMatchTypeItem())
                .addChildData(buildSwitchPanItem());
        // 设备信息
        loadCommDevInfoItems(dataList, mWukongDev);
        return dataList;
    }

    private SimpleNextData buildSmartTempItem() {
        if (mWukongDev.isWindowWuKong()) {
            return null;
        }
        return CommAirconModule.build60SmartTempItem(mBaseFragment, mHandle, mWukongDev);
    }

    private SimpleCheckData buildMsgConfigItem() {
        if (mWukongDev.isWindowWuKong()) {
            return null;
        }
        // Reads the message config when the list is built; without one the notice row is left out
        // entirely.
        final ClibMsgConfig msgConfig = mWukongDev.getMsgConfig();
        if (msgConfig == null) {
            return null;
        }
        return buildCheckItem(ThemeManager.getString(R.string.wukg_smart_notice),
                null, msgConfig.isOnOff(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // The checked state comes from the clicked view; any view that isn't a CheckBox
                // counts as unchecked.
                boolean isChecked = v instanceof CheckBox && ((CheckBox) v).isChecked();
                // Reads the config again at click time rather than using the one captured when the
                // row was built, so the current object is the one changed and sent.
                ClibMsgConfig msgConfig = mWukongDev.getMsgConfig();
                if (msgConfig == null) {
                    return;
                }
                // Only the default on/off flag changes. The whole config object is then passed to
                // JNI together with its class name in JNI form.
                msgConfig.setDefaultOnOff(isChecked);
                int rs = KitRs.clibRsMap(WukongDev.jniMsgConfig(mHandle, JniUtil.toJniClassName(ClibMsgConfig.class.getName()), msgConfig));
                // The mapped result is only logged; the row's checked state isn't changed by it.
                Log.Tools.i("control msg config result : " + rs);
            }
        });
    }

    private SimpleNextData buildTempCurveItem() {
        if (mWukongDev.isWindowWuKong()) {
            return null;
        }
        return CommAirconModule.build60TempCurveItem(mBaseFragment, mHandle, mWukongDev);
    }

    private SimpleCheckData buildSmartSleepItem() {
        if (mWukongDev.isWindowWuKong() || mWukongSmart == null) {
            return null;
        }
        return buildCheckItem(ThemeManager.getString(R.string.wukg_smart_sleep),
                null, mWukongSmart.isSmartSleepEnable(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                boolean isChecked = v instanceof CheckBox && ((CheckBox) v).isChecked();
                // The device is sent the new checked state directly; mWukongSmart isn't updated
                // here, and the result is only logged.
                int rs = KitRs.clibRsMap(WukongDev.jniCtrlSmartSleep(mHandle, isChecked));
                Log.Tools.i("control wukong smart sleep,result : " + rs);
            }
        });
    }

    private SimpleNextData buildChildLockItem() {
        if (mWukongDev.isWindowWuKong()) {
            return null;
        }
        return CommAirconModule.build60ChildLockItem(this, mWukongDev);
    }

    private SimpleNextData buildLedItem() {
        if (mWukongDev.isWindowWuKong()) {
            return null;
        }
        // The captured LED object serves three uses: it gives the row's subtitle, it marks the
        // current choice in the picker, and it stores the new mode on success.
        final ClibWukongLed wukongLed = mWukongDev.getLedInfo();
        if (wukongLed == null) {
            return null;
        }

        SimpleNextData nextData = buildNextItem(ThemeManager.getString(R.string.cmac_led_mode_ctl),
                parseLedMode(wukongLed.getMode()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // Modes 0, 1 and 2 map in order to the off, on and smart entries, and only the
                // entry equal to the current mode is marked as checked.
                byte curMode = wukongLed.getMode();
                List<SimpleCheckEnhData> wkLedDatas = new ArrayList<>();
                wkLedDatas.add(buildSelectItem(ThemeManager.getString(R.string.cmac_led_mode_off),
                        ThemeManager.getString(R.string.cmac_led_mode_off_desc), curMode == 0));
                wkLedDatas.add(buildSelectItem(ThemeManager.getString(R.string.cmac_led_mode_on),
                        ThemeManager.getString(R.string.cmac_led_mode_on_desc), curMode == 1));
                wkLedDatas.add(buildSelectItem(ThemeManager.getString(R.string.cmac_led_mode_smart),
                        ThemeManager.getString(R.string.cmac_led_mode_smart_desc), curMode == 2));
                // 显示灯光模式选择页
                showSelectPage(ThemeManager.getString(R.string.cmac_led_mode_ctl), new OnCheckedItemListener() {
                    @Override
                    public void onChecked(@NonNull SimpleCheckEnhData itemData) {
                        // The chosen item is turned back into a mode by comparing its title with
                        // the same localized strings. For example, picking the "on" title gives 1;
                        // a title that matches none of them falls back to 2.
                        int ledMode;
                        if (SysUtils.Text.equals(ThemeManager.getString(R.string.cmac_led_mode_off), itemData.title)) {
                            ledMode = 0;
                        } else if (SysUtils.Text.equals(ThemeManager.getString(R.string.cmac_led_mode_on), itemData.title)) {
                            ledMode = 1;
                        } else if (SysUtils.Text.equals(ThemeManager.getString(R.string.cmac_led_mode_smart), itemData.title)) {
                            ledMode = 2;
                        } else {
                            ledMode = 2;
                        }
                        int rs = KitRs.clibRsMap(WukongDev.jniCtrlLedPower(mHandle, (byte) ledMode));
                        // The cached mode is stored and the row redrawn only when the mapped
                        // result is 0; otherwise the row keeps showing the old mode.
                        if (rs == 0) {
                            wukongLed.setMode((byte) ledMode);
                            refreshThisDataUi();
                        }
                        Log.Tools.i("control wukong led state, result : " + rs);
                    }
                }, wkLedDatas);
            }
        });
        // The arrow marks this row as opening a picker.
        nextData.showArrow = true;

        return nextData;
    }

    /**
     * 解析灯光的开关模式
     */
    private String parseLedMode(byte mode) {
        // Any mode outside 0–2 is shown as smart, which matches the fallback the picker uses when
        // it can't match a title.
        switch (mode) {
            case 0:
                return ThemeManager.getString(R.string.cmac_led_mode_off);
            case 1:
                return ThemeManager.getString(R.string.cmac_led_mode_on);
            case 2:
                return ThemeManager.getString(R.string.cmac_led_mode_smart);
            default:
                return ThemeManager.getString(R.string.cmac_led_mode_smart);
        }
    }

    private SimpleNextData buildElecManagerItem() {
        // Shown only for devices that support electricity management and aren't of the window
        // type.
        if (!mWukongDev.isSupportElectric() || mWukongDev.isWindowWuKong()) {
            return null;
        }

        return buildNextItem(ThemeManager.getString(R.string.wukg_elec_manager), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WukongElecManagerFragment.showThisPage(
                        mBaseFragment, ThemeManager.getString(R.string.wukg_elec_manager), mHandle);
            }
        });
    }

    private SimpleNextData buildSwitchPanItem() {
        // Unlike the other rows, this one has no window-type check; it depends only on the IR info
        // allowing the IR mode to be switched.
        if (!supportSwitchPan()) {
            return null;
        }
        return buildNextItem(ThemeManager.getString(R.string.wukg_switch_pan), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WukongSwitchPanFragment.showThisPage(mBaseFragment, mHandle);
            }
        });
    }

    private boolean supportSwitchPan() {
        ClibWukongIr irInfo = mWukongDev.getIRInfo();
        return irInfo != null && irInfo.isCanSwitchIrMode();
    }

    private SimpleNextData buildMatchTypeItem() {
        if (mWukongDev.isWindowWuKong()) {
            return null;
        }
        return buildNextItem(ThemeManager.getString(R.string.wukg_match_type), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // This uses the clicked view's context and the device's own handle rather than the
                // fragment and mHandle.
                WukongEditInfoFragment.showThisPage(v.getContext(), mWukongDev.getHandle(), true);
            }
        });
    }

    private SimpleNextData buildParamAdjustItem() {
        // The row exists only when the device isn't of the window type and supports stat or
        // room-temperature adjustment.
        if (!supportParamsAdjust()) {
            return null;
        }
        return buildNextItem(ThemeManager.getString(R.string.cmac_params_adjust), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WukongParamAdjustFragment.showThisPage(mBaseFragment, mHandle);
            }
        });
    }

    private boolean supportParamsAdjust() {
        if (mWukongDev.isWindowWuKong()) {
            return false;
        }
        ClibWukongAdjust adjust = mWukongDev.getAdjustInfo();
        if (adjust == null) {
            return false;
        }
        return adjust.isSupportStatAdjust() || adjust.isSupportRoomTempAdjust();
    }

    private SimpleNextData buildLedColorItem() {
        // isSupportLedColor must run first because it loads mLedColorItems, which the subtitle
        // lookup below indexes.
        if (!isSupportLedColor()) {
            return null;
        }
        SimpleNextData nextData = buildNextItem(ThemeManager.getString(R.string.cmac_led_color_ctl),
                mLedColorItems[getLedColorIndex()], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        // The dialog opens with the current index preselected. It uses a fresh
                        // copy of the color names from resources rather than mLedColorItems.
                        final int selectIndex = getLedColorIndex();
                        final BottomDialogFragment mFragment
                                = DialogFactory.buildBottomDialog(null, ThemeManager.getStringArray(R.array.wukg_led_color_items), selectIndex);
                        mFragment.setNegativeMsg(R.string.common_cancel);
                        mFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 当前选中的索引
                                int index = mFragment.getSelectedIndex();
                                // 设置灯光颜色
                                int rs = WukongDev.jniWukongSetLedColor(mHandle, index);
                                Log.Fragment.d("set wukong led idx=%d, ret=%d", index, rs);
                                // 关闭弹框
                                mFragment.dismiss();
                            }
                        });
                        mFragment.show(mBaseFragment);
                    }
                });
        return nextData;
    }

    private int getLedColorIndex() {
        // 页面上更改了颜色
        if (mCurSelectLedColorIndex >= 0 && mCurSelectLedColorIndex < mLedColorItems.length) {
            return mCurSelectLedColorIndex;
        }
        // 其次设备上的就行
        int colorIndex = 0;
        ClibWukongLed wkLedInfo = mWukongDev.getLedInfo();
        if (wkLedInfo != null) {
            byte onColor = wkLedInfo.getOnColor();
            byte offColor = wkLedInfo.getOffColor();
            // The device's color is used only when its on and off colors are equal and form a
            // valid item index. For example, on = off = 2 with at least three items gives 2, while
            // on = 1 and off = 4 give 0.
            if (onColor == offColor) {
                if (onColor >= 0 && onColor < mLedColorItems.length) {
                    colorIndex = onColor;
                } else if (offColor >= 0 && offColor < mLedColorItems.length) {
                    colorIndex = offColor;
                }
            }
        }

        return colorIndex;
    }

    private boolean isSupportLedColor() {
        if (mWukongDev.isWindowWuKong()) {
            return false;
        }

        ClibWukongLed wukongLed = mWukongDev.getLedInfo();
        if (wukongLed != null && wukongLed.isSupportColorCtrl()) {
            // Both arrays are loaded from resources on the first supported call, then reused by
            // later calls and by getLedColorIndex.
            if (mLedColorItems == null || mLedColorValues == null) {
                mLedColorItems = ThemeManager.getStringArray(R.array.wukg_led_color_items);
                mLedColorValues = ThemeManager.getIntArray(R.array.wukg_led_color_values);
            }
            // Color control counts as supported when the device reports it and at least one of the
            // on and off colors is a valid index into the values array.
            if (wukongLed.getOnColor() >= 0 && wukongLed.getOnColor() < mLedColorValues.length) {
                return true;
            }
            if (wukongLed.getOffColor() >= 0 && wukongLed.getOffColor() < mLedColorValues.length) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK; other results, or a missing intent, leave the stored index
        // unchanged.
        if (resultCode == -1 && data != null) {
            // 选择灯光颜色后返回
            if (requestCode == Wukong60DevSettingImpl.REQUEST_CODE_LED_COLOR) {
                // A missing extra stores -1, which getLedColorIndex treats as nothing chosen.
                mCurSelectLedColorIndex = data.getIntExtra(Wukong60DevSettingImpl.KEY_LED_COLOR_INDEX, -1);
            }
        }
    }
}
