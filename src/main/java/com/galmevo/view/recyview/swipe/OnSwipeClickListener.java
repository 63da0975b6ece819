/*
 * Routes each click through BaseSwipeHolder.closeOpened. While a swipe menu is open anywhere in
 * the list, a tap only closes it; onCompatClick runs only when no menu was open.
 */
package com.galmevo.view.recyview.swipe;

import android.view.View;

/**
 * 侧滑行内控件的点击监听：有展开的侧滑菜单时，点击只收起菜单，否则回调 {@link #onCompatClick(View)}。
 */
public abstract class OnSwipeClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        if (BaseSwipeHolder.closeOpened()) {
            return;
        }
        onCompatClick(v);
    }

    public abstract void onCompatClick(View v);
}
