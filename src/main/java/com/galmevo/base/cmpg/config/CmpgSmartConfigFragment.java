/*
 * Routes the add-device entry to one of two pages, opened by class name through SimpleActivity.
 * The config-type picker opens when the public static sListData holds entries, and the search page
 * opens otherwise. This class only reads sListData; other code fills it. Both paths first take the
 * fragment's context and do nothing if it is null.
 */
package com.galmevo.base.cmpg.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.Log;

import java.util.List;

/**
 * 添加设备（智能配网）的入口。<br/>
 * 模块登记的配网类型在 {@link #sListData} 中：有登记时先进入类型选择页 (CmpgConfigTypeFragment)，
 * 否则直接进入配网搜索页 (CmpgStyle60SmartConfigFragment，先组播配网，再 AP 配网)。
 * 页面按类名打开。
 */
public final class CmpgSmartConfigFragment {
    /** 配网类型选择页 */
    private static final String PAGE_CONFIG_TYPE = "com.galmevo.base.cmpg.config.CmpgConfigTypeFragment";
    /** 配网搜索页 */
    private static final String PAGE_SMART_CONFIG =
            "com.galmevo.base.cmpg.config.ui60.CmpgStyle60SmartConfigFragment";

    /** 模块登记的配网类型项 (ConfigTypeData)，类型选择页按它显示 */
    public static List<BaseHolderData> sListData;

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private CmpgSmartConfigFragment() {
    }

    /**
     * 添加设备：有登记的配网类型时让用户先选类型，否则直接配网
     */
    public static void showThisPage(@NonNull BaseFragment fragment) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        // A null or empty list counts as no registered types and goes straight to the search page.
        if (sListData != null && !sListData.isEmpty()) {
            // The picker is opened by its class name string with no extras.
            SimpleActivity.startFragment(context, PAGE_CONFIG_TYPE, null);
        } else {
            showNoConfigType(fragment);
        }
    }

    /**
     * 跳过类型选择，直接进入配网搜索页
     */
    public static void showThisPageDirect(@NonNull BaseFragment fragment) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        Log.SmartConfig.d("start smart config directly");
        SimpleActivity.startFragment(context, PAGE_SMART_CONFIG, null);
    }

    /**
     * 不按登记的类型（通用 WiFi 设备）配网
     */
    public static void showNoConfigType(@NonNull BaseFragment fragment) {
        // Forwards to showThisPageDirect, so a generic WiFi device reaches the same search page as
        // the no-types case.
        showThisPageDirect(fragment);
    }
}
