package com.galmevo.decouple.menu;

import android.support.annotation.DrawableRes;

/**
 * 一个菜单入口: 图标, 描述和点击后打开的页面(页面类全名)
 */
public class MenuItemData {
    /** 菜单图标 */
    @DrawableRes
    public int mMenuDrawableRes;
    /** 彩色菜单图标 */
    @DrawableRes
    public int mMenuColorDrawableRes;
    /** 菜单描述 */
    public String mMenuDesc;
    /** 点击后打开的页面类全名 */
    public String mPage;
}
