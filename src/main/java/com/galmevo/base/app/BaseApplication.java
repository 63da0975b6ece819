/*
 * Application base that, at process start, publishes itself as the global context and registers
 * ActivityManager. It then creates shared singletons, runs subclass module setup, starts the SDK
 * and finally installs push handling. Singletons exist before initModules, so a subclass can
 * replace them. The SDK starts only after the modules are configured.
 */
package com.galmevo.base.app;

import android.app.Application;
import android.content.Context;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.WujiaCmpgManager;
import com.galmevo.push.PushManager;
import com.galmevo.push.ShortcutEnterance;
import com.galmevo.wukit.ShareData;

/**
 * 应用基类: 进程启动时初始化全局上下文与共享单例, 初始化各模块, 然后启动SDK
 */
public class BaseApplication extends Application {
    /** 全局上下文(Application) */
    private static Context sGlobalContext = null;

    /**
     * @return 全局的Application上下文
     */
    public static Context getGlobalContext() {
        return sGlobalContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so every later step and getGlobalContext already see a
        // context.
        sGlobalContext = this;
        ShareData.sAppContext = this;

        // Activity栈管理
        registerActivityLifecycleCallbacks(ActivityManager.getInstance());

        // 共享单例
        initSingletons();

        // 模块初始化(子类在此注入自己的配置)
        initModules();

        // 启动SDK
        startSdk();

        // 推送: 点击通知的入口, 注册推送通道
        UiShareData.sPushInterface = new ShortcutEnterance();
        // The push interface is assigned after initModules, so any value a subclass sets there is
        // replaced by ShortcutEnterance.
        PushManager.getInstance().registerPush();
    }

    /**
     * 创建SDK层与UI层共用的单例
     */
    private void initSingletons() {
        ShareData.initShareData(this);
        // 默认的展示组件管理器, 应用可在initModules中替换
        UiShareData.sCmpgManager = new WujiaCmpgManager();
    }

    /**
     * 模块初始化, 子类覆盖时需先调用super
     */
    protected void initModules() {
    }

    /**
     * 启动本地SDK服务
     */
    private void startSdk() {
        ShareData.startSdk(this);
    }
}
