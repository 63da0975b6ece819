package com.galmevo.decouple.menu;

import android.support.annotation.Nullable;

/**
 * 模块向菜单提供入口的构造器, 菜单显示时才构造数据
 */
public interface MenuDataBuilderInterface {
    /**
     * @return 菜单入口, 当前不提供时为null
     */
    @Nullable
    MenuItemData buildMenuData();

    /**
     * @return 菜单名称, 同名的构造器只保留最后注册的
     */
    String getMenuName();
}
