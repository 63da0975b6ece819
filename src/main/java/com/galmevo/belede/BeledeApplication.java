/*
 * Configures the app at startup, after the base initialisation has run. initModules sets the
 * library ids, the allowed light and dark theme styles and the module list, and registers the
 * main-page tabs. It also removes Wi-Fi curtains from the supported devices, turns daily
 * notifications off, sets the app type and installs BeledeCmpgManager as the page manager. Last,
 * it starts wake-word listening, gated by a check that reads the saved switch in
 * BeledeConfigHelper and the current language. Which tabs are added depends on whether the theme
 * manager reports the new UI.
 */
package com.galmevo.belede;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.BaseApplication;
import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.base.cmpg.data.MainTabData;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.belede.ui.BeledeSettingsFragment;
import com.galmevo.curtain.dev.WifiCurtainDevType;
import com.galmevo.lnkg.LnkgModule;
import com.galmevo.speech.SpeechModule;
import com.galmevo.speech.ui.PadSpeechFragment;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.wakeup.core.WakeupEnableInterface;
import com.galmevo.wakeup.core.WakeupUtil;
import com.galmevo.wukit.ClibInitHelper;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.protocol.speech.wakeup.SpeechWakeupInterface;
import com.galmevo.wukit.protocol.speech.wakeup.WakeUpListener;
import com.galmevo.wukit.protocol.speech.wakeup.WakeupManager;
import com.galmevo.wukit.tools.LanguageManager;

public class BeledeApplication extends BaseApplication {
    @Override
    protected void initModules() {
        // Base initialisation runs first so the app-specific settings below are applied on top of
        // it.
        super.initModules();

        ClibInitHelper.getHelper().setAppId(0);
        ClibInitHelper.getHelper().setDevelopId("YOUR_DEVELOP_ID");

        // 支持主题样式
        UiShareData.setSupportWuThemeStyle(WuThemeStyle.LIGHT, WuThemeStyle.DARK);

        // 模块初始化
        ModuleManager.getInstance().initModules(getResources().getStringArray(R.array.module_names));

        // Called after the module list is initialised; it registers tabs and entries from the
        // linkage and speech modules.
        registerCommunityMainTab();

        // 从配置中移除不支持的设备
        ShareData.sDataManager.removeSupportDev(WifiCurtainDevType.class.getName());

        // 关闭日报通知
        ShareData.sUserConfigHelper.setNotifyDailyEnable(false);

        // 设置APP类型
        ShareData.sAppConfigHelper.setAppType("808");

        // 配置管理器实现
        UiShareData.sCmpgManager = new BeledeCmpgManager();

        // 初始化语音唤醒
        initWakeImpl();
    }

    /**
     * Public and static, so it can be called outside startup; each call installs the enable check
     * and the listener again and starts listening.
     */
    public static void initWakeImpl() {
        WakeupUtil.getInstance().setWakeupEnableImpl(new WakeupEnableInterface() {
            @Override
            public boolean isWakeupEnable() {
                // Enabled only when the user switch is on (stored default false) and the current
                // language is Chinese; for example, a switch that is on with English selected
                // gives false.
                return BeledeConfigHelper.getInstance().getSpeechWakeUpEnable()
                        && ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH);
            }
        });
        SpeechWakeupInterface speechWakeUpImpl = WakeupManager.getSpeechWakeUpImpl();
        // Without a speech wake-up implementation, the enable check is still installed but no
        // listener is attached and listening is not started.
        if (speechWakeUpImpl == null) {
            return;
        }
        speechWakeUpImpl.setWakeupCallbackListener(new WakeUpListener() {
            @Override
            public void onStartListening() {
            }

            @Override
            public void onStopListening() {
            }

            @Override
            public void onWakeUp(String wakeWord) {
                // Any wake word opens the speech page; the word itself is not used and null is
                // passed as the context.
                PadSpeechFragment.showThisPage(null);
            }
        });
        // Listening starts only after the callback is attached, so the first wake word already
        // reaches it.
        speechWakeUpImpl.startWakeupListening();
    }

    private void registerCommunityMainTab() {
        LnkgModule.registerLinkagePageTab();

        // 是否新UI
        if (UiShareData.sThemeManager != null && UiShareData.sThemeManager.isShowNewUI()) {
            // 新UI注入语音悬浮球入口
            SpeechModule.registerSpeechFloatball();

            // 我的设置页面注入
            CmpgMainTabFragment.registerTabItem(new MainTabData(
                    new BaseTabFragment.TabItemData(BeledeSettingsFragment.class,
                            R.drawable.bsvw_comm_tab_setting, R.string.bsvw_menu_setting))
                    .buildWeight(128)
                    .setTitleVisible(false));

            LnkgModule.registerLnkgHistorySetData();
        } else {
            // 聊天页面注入
            SpeechModule.registerSpeechPageTab();

            // Old UI, or no theme manager: speech and linkage history each get a page tab, and no
            // settings tab is added.
            LnkgModule.registerLnkgHistorySetTab();
        }

        CmpgMainTabFragment.setGuideImgRes(0);
    }

}
