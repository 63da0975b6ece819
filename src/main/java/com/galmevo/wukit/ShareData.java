/*
 * Static holder for the kit-wide shared objects, most created at class load so an app can replace
 * them before startup. Loading the class also registers a KitUeEventProc for four event ranges
 * with the clib dispatcher. Startup order: initShareData stores the context, modules are
 * initialized, and startSdk starts the SDK service and then the delayed daemon task. sClibInfo
 * stays null until native jniInit fills it.
 */
package com.galmevo.wukit;

import android.content.Context;

import com.galmevo.wukit.daemon.DaemonHelper;
import com.galmevo.wukit.data.ClibSdkInfo;
import com.galmevo.wukit.dev.DevExtDataManager;
import com.galmevo.wukit.event.ClibEventDispatcher;
import com.galmevo.wukit.event.ClibEventPump;
import com.galmevo.wukit.event.KitEventDispatcher;
import com.galmevo.wukit.event.KitUeEventProc;
import com.galmevo.wukit.storage.LocalDBManager;
import com.galmevo.wukit.storage.helper.AppConfigHelper;
import com.galmevo.wukit.storage.helper.UserConfigHelper;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.upgrade.UpgradeManager;
import com.galmevo.wukit.notify.NotifyChannelManager;

/**
 * WuKit 全局共享对象。应用启动时先设置 sAppContext（及需要替换的实现，如 sDataManager、
 * sExtDataManager），再初始化模块并启动 SDK。
 */
public final class ShareData {
    /** 应用上下文 */
    public static Context sAppContext;
    /** 界面事件分发 */
    public static KitEventDispatcher sKitEventDispatcher = new KitEventDispatcher();
    /** clib 原始事件处理单元 */
    public static ClibEventDispatcher sClibEventDispatcher = new ClibEventDispatcher();
    /** clib 事件入口（native 回调） */
    public static ClibEventPump sClibEventPump = new ClibEventPump();
    /** 设备数据 */
    public static DataManager sDataManager = new KitDataManager();
    /** 设备扩展数据 */
    public static DevExtDataManager sExtDataManager = new DevExtDataManager();
    /** 语言 */
    public static LanguageManager sLanguageManager = LanguageManager.getInstance();
    /** 应用配置 */
    public static AppConfigHelper sAppConfigHelper = new AppConfigHelper();
    /** 用户设置 */
    public static UserConfigHelper sUserConfigHelper = new UserConfigHelper();
    /** 本地保存的用户数据 */
    public static LocalDBManager sLocalDBManager = new LocalDBManager();
    /** 通知渠道 */
    public static NotifyChannelManager sNotifyChannelManager = new NotifyChannelManager();
    /** 升级 */
    public static UpgradeManager sUpgradeManager = new UpgradeManager();
    /** native SDK 信息，SDK 事件回调建立（{@link #jniInit()}）后才有 */
    public static ClibSdkInfo sClibInfo;

    static {
        // 设备事件(0~99)、探测事件(200~299)、配网事件(300~399)、WiFi 设备设置事件(1400~1499)由默认处理单元刷新数据
        KitUeEventProc proc = new KitUeEventProc();
        // Static field initializers run in textual order, so sClibEventDispatcher already exists
        // when this block adds the processor to it.
        proc.addEventRange(0, 99);
        proc.addEventRange(200, 299);
        proc.addEventRange(300, 399);
        proc.addEventRange(1400, 1499);
        sClibEventDispatcher.addProc(proc);
    }

    private ShareData() {
    }

    /**
     * 应用启动时调用：设置上下文并创建依赖上下文的共享对象（已由应用替换的实现保留）
     */
    public static void initShareData(Context context) {
        // Stores the application context so the static field does not hold on to an Activity;
        // falls back to the given context when getApplicationContext() returns null.
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Only fields the app set to null are recreated; replacement implementations assigned
        // before this call are kept.
        if (sDataManager == null) {
            sDataManager = new KitDataManager();
        }
        if (sExtDataManager == null) {
            sExtDataManager = new DevExtDataManager();
        }
    }

    /**
     * 模块初始化之后调用：启动 SDK 服务（服务中初始化 native SDK 并开始探测设备），
     * 并开始计时执行保活任务
     */
    public static void startSdk(Context context) {
        // Lets startSdk work even if initShareData was never called, as long as a context is
        // passed.
        if (sAppContext == null) {
            initShareData(context);
        }
        // The SDK service is requested before the daemon timer starts.
        ClibInitHelper.getHelper().startSdkService();
        DaemonHelper.startDaemonDelayTask();
    }

    /**
     * 建立 native SDK 到 {@link ClibEventPump} 的事件回调，并填写 {@link #sClibInfo}
     * @return 0 成功
     */
    public static native int jniInit();
}
