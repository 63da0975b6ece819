/*
 * Builds the settings list for Wuneng devices and runs the commands its items trigger. initData
 * must succeed first, because every builder reads mWunengDev. Each item builder returns null when
 * the device lacks the feature, and provideItemData skips those nulls. Click handlers check admin
 * permission where needed, send a sub-command through mCmdHandler and then update the local device
 * state so the list can be redrawn at once. The commands later reach doCmdAction, which calls the
 * device.
 */
package com.galmevo.wuneng.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.cmpg.CmpgChoseEquipFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.OnSelectItemListener;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.electric.ui.CommPeakValleyFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibMsgConfig;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.dev.WunengDev;
import com.galmevo.wuneng.dev.WunengS8Dev;
import com.galmevo.wuneng.ui.WunengAlarmLimitFragment;
import com.galmevo.wuneng.ui.WunengLcdMaskFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Wuneng 设备的设置项
 */
public class WunengDev60SettingImpl extends Default60DevSettingImpl {

    /**
     * Sub-command codes sent through mCmdHandler.onHappened and read back in doCmdAction; codes 1
     * to 4 are handled here and any other code goes to the parent.
     */
    private static final int CMD_PUSH_WARN        = 1;
    private static final int CMD_LED_CTRL         = 2;
    private static final int CMD_LED2_CTRL        = 3;
    private static final int CMD_POWER_RECOVER    = 4;


    /**
     * Set only when initData finds a WunengDev; the builders and doCmdAction dereference it
     * without a null check.
     */
    private WunengDev mWunengDev = null;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        if (!(mBaseDev instanceof WunengDev)) {
            return false;
        }
        mWunengDev = (WunengDev) mBaseDev;
        return true;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void v) {
        List<BaseHolderData> result = new ArrayList<>();

        BaseHolderData item = null;

        // 主要操作
        result.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));

        // 设备类型
        item = buildNextItem(
                ThemeManager.getString(R.string.bsvw_equip_type), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CmpgChoseEquipFragment.showThisPage(mBaseFragment, mHandle);
                    }
                });
        if (item != null) {
            result.add(item);
        }

        /* 显示LCD小屏 */
        item = buildShowLCDItem();
        if (item != null) {
            result.add(item);
        }

        item = buildAlarmLimitItem();
        if (item != null) {
            result.add(item);
        }

        // LED控制
        item = buildLedPowerItem();
        if (item != null) {
            result.add(item);
        }

        // LED2继电器控制
        item = buildLedRelayItem();
        if (item != null) {
            result.add(item);
        }

        // 消息配置
        item = buildMsgConfigItem();
        if (item != null) {
            result.add(item);
        }

        // WiFi远程重启
        result.add(buildWiFiRemoteReboot());

        // 添加桌面插件
        result.add(buildCommDesktopShortcut());

        // 参数调整
        result.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_adjust_params), null, null));

        // 用电管理
        item = buildPowerManagerItem();
        if(item != null){
            result.add(item);
        }

        // 通电恢复
        item = buildPowerRecover();
        if(item != null){
            result.add(item);
        }

        // 设备信息列表
        List<BaseHolderData> infoList = buildCommDevInfoItems(mWunengDev);
        result.addAll(infoList);

        return result;
    }

    @Override
    public boolean doCmdAction(int subCmd, Object arg) {
        int ret = 0;
        switch (subCmd) {
            case CMD_PUSH_WARN: {
                ClibMsgConfig configInfo = mWunengDev.getMsgConfig();
                if (configInfo != null) {
                    configInfo.setDefaultOnOff((Boolean) arg);
                    ret = mWunengDev.ctrlMsgConfig(configInfo);
                    Log.Tools.i("control msg config result : " + ret);
                }
                break;
            }

            case CMD_LED_CTRL:
                ret = mWunengDev.ctrlLedPower((Byte) arg);
                Log.Tools.i("Ctrl led power result : " + ret);
                break;

            case CMD_LED2_CTRL:
                ret = mWunengDev.ctrlLed2Power((Byte) arg);
                Log.Tools.i("Ctrl led2 relay power result : " + ret);
                break;

            case CMD_POWER_RECOVER:
                ret = mWunengDev.ctrlRebootAction((Byte) arg);
                Log.Tools.i("control wuneng power recover,result : " + ret);
                break;

            default:
                return super.doCmdAction(subCmd, arg);
        }

        return ret == 0;
    }

    /**
     * Maps 1 to the keep label and 2 to the keep-description label; any other value gives null, so
     * the item shows no subtitle.
     */
    private String parsePowerRecover(byte type){
        if(type == 1){
            return ThemeManager.getString(R.string.wung_power_keep);
        }else if(type == 2){
            return ThemeManager.getString(R.string.wung_power_keep_desc);
        }

        return null;
    }

    /**
     * 创建通电恢复项
     */
    private BaseHolderData buildPowerRecover(){
        if(!mWunengDev.isSupportRebootAction()){
            return null;
        }

        // Captured once when the item is built; the dialog's preselected entry comes from this
        // value even though the device value is changed later.
        final byte type = mWunengDev.getRebootActionType();
        return buildNextItem(
                ThemeManager.getString(R.string.wung_recover_power), parsePowerRecover(type),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 需要管理员以上权限
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }

                        String title = ThemeManager.getString(R.string.wung_recover_power);
                        String keep = ThemeManager.getString(R.string.wung_power_keep);
                        String keepDesc = ThemeManager.getString(R.string.wung_power_keep_desc);
                        showChoseItemDialog(title, new String[]{keep, keepDesc},
                                parsePowerRecover(type), new OnSelectItemListener<String>() {
                                    @Override
                                    public void onSelectItem(int position, String titles) {
                                        // Chosen by comparing the selected label text: the keep
                                        // label gives 1 and any other label gives 2.
                                        byte type;
                                        if (ThemeManager.getString(R.string.wung_power_keep).equals(titles)) {
                                            type = 1;
                                        }else {
                                            type = 2;
                                        }
                                        mCmdHandler.onHappened(CMD_POWER_RECOVER, type);

                                        // 提前更新本地数据
                                        mWunengDev.setRebootActionType(type);
                                        refreshThisDataUi();
                                    }
                                });

                    }
                });
    }

    /**
     * 电能管理
     */
    protected SimpleNextData buildPowerManagerItem(){
        // Fetched before the support check, so the device's getElectricInterface override runs
        // even when electric support is off.
        ElectricInfo electricInfo = mWunengDev.getElectricInterface();
        if(!mWunengDev.isSupportElectric() || electricInfo == null || !electricInfo.isSupport()){
            return null;
        }

        // Shown only when the app language matches Chinese, even if the device supports electric
        // info.
        if (!ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)) {
            return null;
        }

        final String title = ThemeManager.getString(R.string.wung_power_manager);
        return buildNextItem(
                title, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommPeakValleyFragment.showThisPage(mBaseFragment, title, mHandle, true);
                    }
                });
    }

    /**
     * SmartNotice
     */
    protected SimpleCheckData buildMsgConfigItem(){
        if(mWunengDev.isSupportMsgConfig()){
            ClibMsgConfig configInfo = mWunengDev.getMsgConfig();
            // A null config is shown as unchecked.
            boolean isChecked = configInfo != null && configInfo.isOnOff();
            return buildCheckItem(ThemeManager.getString(R.string.wung_smart_notice), null, isChecked, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without admin permission nothing is sent; an immediate refresh is requested
                    // instead.
                    if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                        mCmdHandler.doRefreshNow();
                        return;
                    }
                    // Reads the new checked state from the clicked view; a view that is not a
                    // CheckBox counts as unchecked.
                    boolean isChecked = view instanceof CheckBox && ((CheckBox) view).isChecked();
                    mCmdHandler.onHappened(CMD_PUSH_WARN, isChecked);
                }
            });
        }
        return null;
    }

    /**
     * 2 maps to smart, 1 to on and 0 to off; any other value gives null and the item shows no
     * subtitle.
     */
    private String parseLedMode(byte type){
        String smartMode = ThemeManager.getString(R.string.wung_led_smart);
        String onMode = ThemeManager.getString(R.string.wung_led_on);
        String offMode = ThemeManager.getString(R.string.wung_led_off);
        if(type == 2){
            return smartMode;
        }else if(type == 1){
            return onMode;
        }else if(type == 0){
            return offMode;
        }

        return null;
    }

    private String getLedSetTitle() {
        return mWunengDev instanceof WunengS8Dev ?
                ThemeManager.getString(R.string.wung_param_display_control) :
                ThemeManager.getString(R.string.wung_led_control);
    }

    /**
     * 创建LED配置项
     */
    private BaseHolderData buildLedPowerItem(){
        if(!mWunengDev.isSupportLedCtrl()){
            // 不支持led控制
            return null;
        }

        final String title = getLedSetTitle();
        final byte type = mWunengDev.getLedOnOff();

        // The list and its checked flags are built once from the type read when the item is
        // created, and the click handler reuses them.
        final List<SimpleCheckEnhData> itemList = new ArrayList<>();
        SimpleCheckEnhData s1 = buildSelectItem(
                ThemeManager.getString(R.string.wung_led_smart), ThemeManager.getString(R.string.wung_led_smart_desc),
                type == 2);
        SimpleCheckEnhData s2 = buildSelectItem(
                ThemeManager.getString(R.string.wung_led_on), ThemeManager.getString(R.string.wung_led_on_desc),
                type == 1);
        SimpleCheckEnhData s3 = buildSelectItem(
                ThemeManager.getString(R.string.wung_led_off), ThemeManager.getString(R.string.wung_led_off_desc),
                type == 0);

        // 关于LED配置，S8支持智能模式，其余不支持
        if (mWunengDev instanceof WunengS8Dev) {
            itemList.add(s1);
            itemList.add(s2);
            itemList.add(s3);
        }
        else {
            itemList.add(s2);
            itemList.add(s3);
        }

        return buildNextItem(title, parseLedMode(type), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 需要管理员以上权限
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }

                showSelectPage(title, new OnCheckedItemListener() {

                    @Override
                    public void onChecked(SimpleCheckEnhData selData) {
                        byte type;
                        // The value comes from the selected title: smart gives 2, on gives 1 and
                        // any other title gives 0.
                        if (ThemeManager.getString(R.string.wung_led_smart).equals(selData.title)) {
                            type = 2;
                        }
                        else if (ThemeManager.getString(R.string.wung_led_on).equals(selData.title)) {
                            type = 1;
                        }
                        else {
                            type = 0;
                        }

                        mCmdHandler.onHappened(CMD_LED_CTRL, type);

                        // 提前更新本地数据
                        mWunengDev.setLedOnOff(type);
                        refreshThisDataUi();
                    }
                }, itemList);
            }
        });
    }

    /**
     * 创建LED2继电器配置项
     */
    private BaseHolderData buildLedRelayItem(){
        if(!mWunengDev.isSupportLed2Ctrl()){
            // 不支持led2控制
            return null;
        }

        final byte type = mWunengDev.getLed2OnOff();
        final String smartMode = ThemeManager.getString(R.string.wung_led_smart);
        final String onMode = ThemeManager.getString(R.string.wung_led_on);

        // Only 2 is shown as smart; every other value, 0 included, is shown with the on label.
        String content = type == 2 ?
                smartMode : onMode;

        return buildNextItem(
                ThemeManager.getString(R.string.wung_relay_control), content,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 需要管理员以上权限
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }

                        // Rebuilt on each click, but the checked flags still come from the type
                        // captured when the item was built.
                        List<SimpleCheckEnhData> itemList = new ArrayList<>();
                        SimpleCheckEnhData s1 = buildSelectItem(smartMode, ThemeManager.getString(R.string.wung_led_smart_desc), type == 2);
                        SimpleCheckEnhData s2 = buildSelectItem(onMode, ThemeManager.getString(R.string.wung_led_on_desc), type == 1);

                        itemList.add(s1);
                        itemList.add(s2);

                        showSelectPage(ThemeManager.getString(R.string.wung_relay_control), new OnCheckedItemListener() {

                            @Override
                            public void onChecked(SimpleCheckEnhData selData) {
                                // Defaults to smart (2) and switches to 1 only when the on label
                                // was selected.
                                byte type = 2;
                                if (ThemeManager.getString(R.string.wung_led_on).equals(selData.title)) {
                                    type = 1;
                                }

                                mCmdHandler.onHappened(CMD_LED2_CTRL, type);

                                // 提前更新本地数据
                                mWunengDev.setLed2OnOff(type);
                                refreshThisDataUi();
                            }
                        }, itemList);
                    }});
    }

    private SimpleNextData buildShowLCDItem() {
        // Both conditions are required: the device must be an S8 and report LCD support.
        if (!(mWunengDev instanceof WunengS8Dev)
                || !((WunengS8Dev) mWunengDev).supportShowLCD()) {
            return null;
        }

        SimpleNextData item = buildNextItem(
                ThemeManager.getString(R.string.wung_item_lcd_title), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WunengLcdMaskFragment.showThisPage(mBaseFragment, mHandle);
                    }
                });
        return item;
    }

    private SimpleNextData buildAlarmLimitItem() {
        // Both conditions are required: the device must be an S8 and report alarm-limit support.
        if (!(mWunengDev instanceof WunengS8Dev)
                || !((WunengS8Dev) mWunengDev).supportAlarmLimit()) {
            return null;
        }

        SimpleNextData item = buildNextItem(
                ThemeManager.getString(R.string.wung_alarm_limit_title), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WunengAlarmLimitFragment.showThisPage(mBaseFragment, mHandle);
                    }
                });
        return item;
    }
}
