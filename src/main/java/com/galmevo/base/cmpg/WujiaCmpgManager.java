/*
 * Supplies the base module's default page navigation. The start page, main page, device info page
 * and add-device guide open real screens. The about, help, settings, login, register and
 * add-device pages only log a warning, and the gesture check and label picker report that none
 * exists. Pages other than the start page open as fragments hosted by SimpleActivity, with the
 * caller's Bundle passed along as extras. The main page's class name from getMainPageFragment is
 * the one given when the old main page is finished, and that same class is opened as the new one.
 */
package com.galmevo.base.cmpg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.cmpg.config.CmpgProbListFragment;
import com.galmevo.base.cmpg.config.CmpgSmartConfigFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukit.tools.Log;

/**
 * Base模块默认的展示组件管理器: 启动页, 主页面和设备信息页由Base提供;
 * 登录, 注册, 设置, 关于, 添加设备等页面由应用(或社区模块)的子类提供
 */
public class WujiaCmpgManager extends CmpgManager {

    @Override
    public void gotoStartPage(Context context, Bundle extra) {
        // 启动页即应用的启动Activity
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage gives null when the package declares no launcher activity;
        // then only an error is logged and nothing starts.
        if (intent == null) {
            Log.Activity.e("no launch intent for " + context.getPackageName());
            return;
        }
        if (extra != null) {
            intent.putExtras(extra);
        }
        // NEW_TASK lets startActivity work from a non-Activity context such as the application
        // context, and CLEAR_TASK drops every activity in that task so the start page is left
        // alone at its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void gotoMainPage(Context context, Bundle extra) {
        // 主页面只保留一个
        ActivityManager.getInstance().finishSingleFragmentActivity(getMainPageFragment());
        // This runs after the host of the current main page has been finished, so the new page
        // replaces it; a null extra becomes an empty Bundle.
        SimpleActivity.startFragment(context, CmpgMainTabFragment.class, extra == null ? new Bundle() : extra);
    }

    @Override
    public void gotoAboutPage(Context context, Bundle extra) {
        // Like help, settings, login, register and add-device below, this only logs a warning, and
        // nothing opens unless a subclass overrides it.
        Log.Activity.w("base has no about page, app manager should provide it");
    }

    @Override
    public void gotoHelpPage(Context context, Bundle extra) {
        Log.Activity.w("base has no help page, app manager should provide it");
    }

    @Override
    public void gotoSettingsPage(Context context, Bundle extra) {
        Log.Activity.w("base has no settings page, app manager should provide it");
    }

    @Override
    public void gotoLoginPage(Context context, @Nullable Bundle extra, int requestCode) {
        Log.Activity.w("base has no login page, app manager should provide it");
    }

    @Override
    public void gotoRegisterPage(Context context, Bundle extra) {
        Log.Activity.w("base has no register page, app manager should provide it");
    }

    /**
     * Base没有手势密码
     * @return false 没有打开手势验证页面
     */
    @Override
    public boolean gotoAuthGesturePage(Context context, Bundle extra) {
        // False tells the caller that no gesture page was opened.
        return false;
    }

    @Override
    public void gotoAddDevPage(Context context, Bundle extra) {
        Log.Activity.w("base has no add device page, app manager should provide it");
    }

    @Override
    public void gotoDevInfoPage(Context context, Bundle extra) {
        // 参数中带有设备句柄 BUNDLE_KEY_HANDLE
        CmpgDevInfoFragment.showThisPage(context, extra);
    }

    @Override
    public String getMainPageFragment() {
        return CmpgMainTabFragment.class.getName();
    }

    /**
     * Base没有标签选择页面
     * @return null
     */
    @Override
    public String getPickLabelPage() {
        // Callers get null rather than a class name, meaning there is no label picker to open.
        return null;
    }

    @Override
    public void gotoSmartConfigGuidPage(BaseFragment fragment) {
        // 添加设备的引导: 局域网中有可直接添加的设备时先列出它们, 否则配网类型选择, 没有登记的类型时直接配网
        if (CmpgProbListFragment.hasProbList()) {
            // When probe results exist, the list of found devices opens first; otherwise
            // CmpgSmartConfigFragment chooses between the type picker and the search page.
            CmpgProbListFragment.showThisPage(fragment.getContext());
        } else {
            CmpgSmartConfigFragment.showThisPage(fragment);
        }
    }
}
