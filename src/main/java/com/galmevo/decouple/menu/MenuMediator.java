/*
 * Holds the registered menu builders in one static list, guarded by locking on that list. Each
 * builder is asked for its entry only when buildMenuDatas runs, and entries returned as null are
 * left out.
 */
package com.galmevo.decouple.menu;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单中介: 各模块注册菜单入口, 菜单页面取出后显示, 双方互不依赖
 */
public final class MenuMediator {
    private static final List<MenuDataBuilderInterface> sBuilders = new ArrayList<>();

    private MenuMediator() {
    }

    /**
     * 注册菜单入口构造器, 同名的替换旧的
     */
    public static void addMenuDataBuilder(@NonNull MenuDataBuilderInterface builder) {
        synchronized (sBuilders) {
            // Walks backward so that removing by index does not skip the next element.
            for (int i = sBuilders.size() - 1; i >= 0; i--) {
                if (sBuilders.get(i).getMenuName().equals(builder.getMenuName())) {
                    sBuilders.remove(i);
                }
            }
            // A replacing builder goes to the end, so it moves to the last position in menu order.
            sBuilders.add(builder);
        }
    }

    /**
     * @return 当前所有菜单入口, 按注册顺序
     */
    public static List<MenuItemData> buildMenuDatas() {
        List<MenuItemData> datas = new ArrayList<>();
        synchronized (sBuilders) {
            for (MenuDataBuilderInterface builder : sBuilders) {
                MenuItemData data = builder.buildMenuData();
                if (data != null) {
                    datas.add(data);
                }
            }
        }
        return datas;
    }
}
