package com.galmevo.view.recyview.swipe;

/**
 * 侧滑菜单项点击监听
 */
public interface OnSwipeMenuItemClickListener {
    /**
     * @param holder     菜单所在行
     * @param adapterPos 行在列表中的位置
     * @param type       菜单类型(位图中的位)
     * @param menuTxt    菜单文字
     */
    void onMenuItemClick(BaseSwipeHolder holder, int adapterPos, int type, String menuTxt);
}
