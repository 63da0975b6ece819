/*
 * Registers the linkage module with the host app. It reports the module name and lists the data
 * classes that native code fills. On run it reloads the linkage data through LnkgDataHook and, if
 * no community interface has been set yet, installs one for an online community. The static
 * register methods add the linkage home tab, the history tab, or a history menu entry. Each one
 * does so only when its page class can be loaded, so a build without those pages simply leaves the
 * entries out.
 */
package com.galmevo.lnkg;

import android.support.annotation.Nullable;

import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.base.cmpg.data.MainTabData;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.menu.MenuDataBuilderInterface;
import com.galmevo.decouple.menu.MenuItemData;
import com.galmevo.decouple.menu.MenuMediator;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.lnkg.data.ClibDeviceSceneRule;
import com.galmevo.lnkg.data.ClibLnkgCmntyInfo;
import com.galmevo.lnkg.data.ClibLnkgManifest;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.data.ClibLnkgUserInfo;
import com.galmevo.lnkg.data.ClibWidgetInfo;
import com.galmevo.lnkg.data.LnkgInfo;
import com.galmevo.lnkg.event.LnkgDataHook;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 联动模块: 向主页注册联动Tab和联动历史入口
 * <p>联动页面按类全名引用, 主页只在创建Tab时才加载它们</p>
 */
public class LnkgModule implements ModuleInterface {
    private static final String NAME = "module_lnkg";
    /** 联动主页(规则与场景) */
    private static final String PAGE_LNKG_HOME = "com.galmevo.lnkg.ui.home.CmtyLnkgHomeCreateListFragment";
    /** 联动历史记录页面 */
    private static final String PAGE_LNKG_HISTORY = "com.galmevo.lnkg.ui.history.LinkageHistoryFragment";
    /** 主页Tab权重: 联动在设备之后, 设置之前 */
    private static final int WEIGHT_LNKG_HOME = 32;
    /**
     * Weight given to the history tab in the old UI; it is higher than the home tab's 32.
     */
    private static final int WEIGHT_LNKG_HISTORY = 96;

    @Override
    public int init() {
        return 0;
    }

    /**
     * native 填充的联动数据类
     */
    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        // These are the classes whose fields the native layer copies in. Each shown one declares
        // memberSequence() with its field names, so a new native-filled type must be added to this
        // list.
        ArrayList<ClassCopyInfo> infos = new ArrayList<>();
        infos.add(JniUtil.getCopyInfo(LnkgInfo.class));
        infos.add(JniUtil.getCopyInfo(ClibLnkgUserInfo.class));
        infos.add(JniUtil.getCopyInfo(ClibLnkgManifest.class));
        infos.add(JniUtil.getCopyInfo(ClibLnkgCmntyInfo.class));
        infos.add(JniUtil.getCopyInfo(ClibLnkgScene.class));
        infos.add(JniUtil.getCopyInfo(ClibWidgetInfo.class));
        infos.add(JniUtil.getCopyInfo(ClibDeviceSceneRule.class));
        return infos;
    }

    /**
     * 取联动数据(清单, 模板, 规则)到缓存; 社区模块还没有提供当前社区时, 用SDK中第一个在线社区
     */
    @Override
    public void run() {
        // The refresh runs first, so the community lookup below works on freshly fetched data.
        LnkgDataHook.refresh();
        // This only fills a gap. An interface already set by the community module is never
        // replaced here.
        if (LnkgShareData.sLnkgApiFactory.getCmntyInterface() == null) {
            // When no online community is found, the factory stays null and every caller of
            // getCmntyInterface must handle null.
            ClibLnkgCmntyInfo cmnty = LnkgDataHook.findOnlineCmnty();
            if (cmnty != null) {
                LnkgShareData.sLnkgApiFactory.setCmntyInterface(
                        new LnkgCmntyImpl(cmnty.getHandle(), cmnty.getId()));
            }
        }
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public void procCompatible(String fileDir) {
    }

    @Override
    public void release() {
    }

    /**
     * 注册主页的联动Tab
     */
    public static void registerLinkagePageTab() {
        // If the page class is not in the app, no tab is registered at all.
        if (!isPagePresent(PAGE_LNKG_HOME)) {
            return;
        }
        // The tab points to its page by class name, so the page class is only loaded when the host
        // builds the tab.
        CmpgMainTabFragment.registerTabItem(new MainTabData(new BaseTabFragment.TabItemData(
                PAGE_LNKG_HOME, R.drawable.lnkg_tab_linkage, R.string.lnkg_tab_linkage))
                .buildWeight(WEIGHT_LNKG_HOME));
    }

    /**
     * 旧UI: 联动历史作为主页的一个Tab
     */
    public static void registerLnkgHistorySetTab() {
        if (!isPagePresent(PAGE_LNKG_HISTORY)) {
            return;
        }
        CmpgMainTabFragment.registerTabItem(new MainTabData(new BaseTabFragment.TabItemData(
                PAGE_LNKG_HISTORY, R.drawable.lnkg_tab_history, R.string.lnkg_tab_history))
                .buildWeight(WEIGHT_LNKG_HISTORY));
    }

    /**
     * 新UI: 联动历史作为一个菜单入口
     */
    public static void registerLnkgHistorySetData() {
        // The builder is added at once, but the page check runs each time the menu is built.
        // Returning null leaves this entry out of the menu.
        MenuMediator.addMenuDataBuilder(new MenuDataBuilderInterface() {
            @Nullable
            @Override
            public MenuItemData buildMenuData() {
                if (!isPagePresent(PAGE_LNKG_HISTORY)) {
                    return null;
                }
                MenuItemData data = new MenuItemData();
                data.mMenuDrawableRes = R.drawable.lnkg_tab_history;
                data.mMenuColorDrawableRes = R.drawable.lnkg_tab_history;
                data.mMenuDesc = ThemeManager.getString(R.string.lnkg_tab_history);
                data.mPage = PAGE_LNKG_HISTORY;
                return data;
            }

            @Override
            public String getMenuName() {
                // The name under which MenuMediator knows this entry.
                return "menu.lnkg.history";
            }
        });
    }

    /**
     * 页面类是否在本应用中
     */
    private static boolean isPagePresent(String pageName) {
        try {
            // Class.forName also initializes the class, so the page's static initializers run
            // during this check.
            Class.forName(pageName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
