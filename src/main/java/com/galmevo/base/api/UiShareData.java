/*
 * Holds the UI layer's process-wide singletons as public static fields that app startup fills and
 * pages read directly. The theme manager and device factory get defaults when the class loads.
 * initUiShareData only recreates them if something set them to null. The page-flow, speech-ball,
 * push and privacy entries stay null until the application assigns them.
 */
package com.galmevo.base.api;

import android.content.Context;

import com.galmevo.base.cmpg.CmpgManager;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;

/**
 * 界面层共享的单例。应用启动时设置 {@link #sCmpgManager} 等，模块和页面从这里取用。
 */
public class UiShareData {
    /** 主题管理 */
    public static WuThemeManager sThemeManager = WuThemeManager.getManager();
    /** 设备对象工厂 */
    public static ApiFactory sApiFactory = new ApiFactory();
    /** 页面流程（启动、登录、主页、设备信息页...），由应用设置 */
    public static CmpgManager sCmpgManager;
    /** 语音悬浮球，没有语音模块时为 null */
    public static SpeechBallManager sSpeechBallManager;
    /** 推送点击的入口，没有时为 null */
    public static PushInterface sPushInterface;
    /** 隐私相关页面（找回密码、隐私条款） */
    public static PrivProvider sPrivProvider;

    /**
     * 应用启动时创建界面层的单例（已设置的保留）
     */
    public static void initUiShareData(Context context) {
        // Each field is filled only when null, so a manager or factory the app assigned before
        // this call is kept.
        if (sThemeManager == null) {
            sThemeManager = WuThemeManager.getManager();
        }
        if (sApiFactory == null) {
            sApiFactory = new ApiFactory();
        }
    }

    /**
     * 设置应用支持的主题样式，第一个为默认样式
     */
    public static void setSupportWuThemeStyle(WuThemeStyle... styles) {
        // Calls sThemeManager directly, so it must be non-null here; the load-time default covers
        // this unless the field was later set to null.
        sThemeManager.setSupportThemeStyle(styles);
    }

    /**
     * 语音悬浮球
     */
    public interface SpeechBallManager {
        void show();

        void hide();
    }

    /**
     * 推送入口
     */
    public interface PushInterface {
        /**
         * 从推送或桌面快捷方式进入
         *
         * @param extra 推送带的参数
         */
        void shortcutEnterance(android.os.Bundle extra);
    }

    /**
     * 隐私相关页面
     */
    public interface PrivProvider {
        /** 打开找回密码页 */
        void gotoRetrievePwdPage(com.galmevo.base.ui.BaseFragment fragment, android.os.Bundle extra,
                                 int requestCode);

        /** 隐私条款网址 */
        String getPolicyTermsUrl();

        /** 清除本地保存的邮箱 */
        void cleanLocalEmail();
    }
}
