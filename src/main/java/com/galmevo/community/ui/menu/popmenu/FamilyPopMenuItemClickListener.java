package com.galmevo.community.ui.menu.popmenu;

/**
 * Implemented by screens that act on a tapped family pop menu entry.
 */
public interface FamilyPopMenuItemClickListener {
    /**
     * 点击回调
     *
     * @param item 点击的菜单项
     */
    void onItemClick(FamilyPopMenuItem item);
}
