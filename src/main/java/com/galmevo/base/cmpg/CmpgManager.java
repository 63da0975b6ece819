package com.galmevo.base.cmpg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galmevo.base.ui.BaseFragment;

/**
 * Base模块展示组件管理器，此类作为整个Base模块对外的展示管理器
 */
public abstract class CmpgManager {
    /**
     * 页面使用的句柄
     */
    public static final String BUNDLE_KEY_HANDLE = "bf.k.handle";
    /**
     * 跳转到起始页面
     * @param context 上下文
     * @param extra 跳转所需的参数打包
     */
    public abstract void gotoStartPage(Context context, Bundle extra);

    /**
     * 跳转到主页面
     * @param context 上下文
     * @param extra 跳转所需的参数打包
     */
    public abstract void gotoMainPage(Context context, Bundle extra);

    /**
     * 跳转到关于页面
     * @param context 上下文
     * @param extra 跳转所需的参数打包
     */
    public abstract void gotoAboutPage(Context context, Bundle extra);

    /**
     * 跳转到帮助选择页面
     * @param context 上下文
     * @param extra 跳转所需的参数打包
     */
    public abstract void gotoHelpPage(Context context, Bundle extra);

    /**
     * 跳转到系统设置页面
     * @param context 上下文
     * @param extra 跳转所需的参数打包
     */
    public abstract void gotoSettingsPage(Context context, Bundle extra);

    /**
     * 跳转到登录页面
     * @param context 上下文
     * @param extra 跳转所需的参数打包
     */
    public abstract void gotoLoginPage(Context context, @Nullable Bundle extra, int requestCode);

    /**
     * 跳转到注册页面
     * @param context 上下文
     * @param extra 跳转所需的参数打包
     */
    public abstract void gotoRegisterPage(Context context, Bundle extra);

    /**
     * 跳转到手势验证页面，进行身份校验
     * @param context 上下文
     * @param extra 跳转所需的参数打包
     */
    public abstract boolean gotoAuthGesturePage(Context context, Bundle extra);

    /**
     * 跳转到添加设备页面。
     * @param context 上下文
     * @param extra 跳转所需的参数打包
     */
    public abstract void gotoAddDevPage(Context context, Bundle extra);

    /**
     * 跳转界面传入参数{@link #BUNDLE_KEY_HANDLE}
     * @param context 上下文
     * @param extra 跳转所需的参数打包
     */
    public abstract void gotoDevInfoPage(Context context, Bundle extra);

    /**
     * 获取主页面Fragment
     * @return Fragment完整名字
     */
    public abstract String getMainPageFragment();

    /**
     * 获取级联选择标签Fragment Class名字
     * @return Fragment完整名字
     */
    public abstract String getPickLabelPage();

    /**
     * Takes the calling fragment rather than a Context and an extra Bundle like the other goto
     * methods, so no parameters are passed to the page.
     */
    public abstract void gotoSmartConfigGuidPage(BaseFragment fragment);
}
