/*
 * Launcher activity that only shows a splash page. Before SimpleActivity.onCreate runs, it
 * rewrites its own intent so the page extra names the splash class, read from manifest meta-data
 * with a fallback to the default splash class, and it turns on full screen when it does so. New
 * intents lose their page extra, so SimpleActivity.onNewIntent leaves the current page in place.
 */
package com.galmevo.base.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galmevo.base.cmpg.CmpgSplashFragment;

/**
 * 应用的启动Activity(桌面图标与推送点击的入口), 承载启动页面.
 * <p>启动页面的类全名在Manifest中本Activity的meta-data {@link #META_SPLASH_PAGE} 中配置,
 * 未配置时用 {@link CmpgSplashFragment}. 启动Intent的附加数据(如推送数据"ba.k.push")原样传给启动页面.</p>
 */
public class LauncherActivity extends SimpleActivity {
    /** Manifest meta-data: 启动页面类全名 */
    public static final String META_SPLASH_PAGE = "ba.m.splash";
    /** 启动Intent中的推送数据(Bundle), 主页面交给 UiShareData.sPushInterface */
    public static final String KEY_PUSH = "ba.k.push";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        String splashPage = getSplashPageName();
        // The rewrite happens only when the intent does not already name the splash page. It must
        // come before super.onCreate, which reads these extras to build the page.
        if (!splashPage.equals(getIntent().getStringExtra(KEY_FRAGMENT))) {
            getIntent().putExtra(KEY_FRAGMENT, splashPage);
            getIntent().putExtra(KEY_FULL_SCREEN, true);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 外部 Intent 不能指定页面: 本 Activity 只承载启动页面
        intent.removeExtra(KEY_FRAGMENT);
        super.onNewIntent(intent);
    }

    /**
     * @return Manifest中配置的启动页面类全名
     */
    private String getSplashPageName() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA);
            // A missing meta-data bundle or key falls through to the default splash class.
            if (info.metaData != null && info.metaData.getString(META_SPLASH_PAGE) != null) {
                return info.metaData.getString(META_SPLASH_PAGE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 用默认启动页
        }
        return CmpgSplashFragment.class.getName();
    }
}
