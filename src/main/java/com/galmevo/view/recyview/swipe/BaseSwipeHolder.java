/*
 * A list row holder that shows action buttons when the user swipes its item to the left, as long
 * as the bound data has a non-empty swipe menu list. A touch listener on the item tracks a
 * horizontal drag, and on release the drag direction decides between open and close. open builds
 * the buttons in a PopupWindow placed at the item's right edge and slides the item left by the
 * menu width; close dismisses the popup and slides the item back. A static weak reference shared
 * by all instances records the open holder, so opening one holder closes any other. Rebinding a
 * recycled holder closes its menu first.
 */
package com.galmevo.view.recyview.swipe;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 支持侧滑菜单的行：数据带有菜单项({@link BaseHolderData#setSwipeMenuItem(List)})时，
 * 向左滑动该行即在行的右端展开菜单按钮，点击按钮回调 {@link OnSwipeMenuItemClickListener}。
 */
public class BaseSwipeHolder<T extends BaseHolderData> extends BaseHolder<T> {
    /** 当前展开菜单的行(同一时刻只展开一行) */
    private static WeakReference<BaseSwipeHolder> sOpenedHolder = null;
    /**
     * The system touch slop: the minimum drag distance before a move counts as a swipe.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Set once a drag is recognized as horizontal; it decides whether the up event opens or closes
     * the menu.
     */
    private boolean mSwiping = false;
    /**
     * Non-null only between open and close; isOpened also checks that the popup is showing.
     */
    private PopupWindow mMenuWindow;

    public BaseSwipeHolder(View itemView) {
        super(itemView);
        mTouchSlop = ViewConfiguration.get(itemView.getContext()).getScaledTouchSlop();
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(event);
            }
        });
    }

    private boolean hasMenu() {
        T data = getBindData();
        return data != null && data.mSwipeMenuList != null && !data.mSwipeMenuList.isEmpty();
    }

    private boolean handleTouch(MotionEvent event) {
        // Rows without menu items do not consume touches, so normal clicks and scrolling still
        // work on them.
        if (!hasMenu()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mSwiping = false;
                // The down event is not consumed, so click and long-press handling still see the
                // gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                // A swipe starts only when horizontal travel is beyond the slop and larger than
                // vertical travel. For example, with a slop of 16, dx -30 and dy 10 start a swipe,
                // while dx -30 and dy 40 do not.
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    if (itemView.getParent() != null) {
                        // Once swiping starts, this stops the parent list from taking over the
                        // gesture as a scroll.
                        itemView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return mSwiping;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like up, so an interrupted swipe still ends with the menu either
            // open or closed.
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // The direction is judged from the total travel since the down event: any net
                    // leftward movement opens the menu, and anything else closes it.
                    if (event.getX() - mDownX < 0) {
                        open();
                    } else {
                        close(true);
                    }
                    // Clears the pressed state left by the down event, because the gesture was
                    // used as a swipe.
                    itemView.setPressed(false);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * @return 侧滑菜单是否展开
     */
    public boolean isOpened() {
        return mMenuWindow != null && mMenuWindow.isShowing();
    }

    /**
     * 展开侧滑菜单(同一时刻只展开一行)
     */
    public void open() {
        // Does nothing when there are no menu items or the menu is already open, so repeated calls
        // do not stack popups.
        if (!hasMenu() || isOpened()) {
            return;
        }
        // Records this holder as the open one before building the menu, which first closes any
        // other open holder.
        onHolderOpened(this);
        List<SwipeMenuItem> items = getBindData().mSwipeMenuList;
        LinearLayout menu = new LinearLayout(itemView.getContext());
        menu.setOrientation(LinearLayout.HORIZONTAL);
        int btnW = ThemeManager.getDimens(R.dimen.fmwk_dimen_72);
        for (final SwipeMenuItem item : items) {
            TextView btn = new TextView(itemView.getContext());
            btn.setText(item.mText);
            btn.setTextColor(Color.WHITE);
            btn.setGravity(Gravity.CENTER);
            btn.setBackgroundColor(item.mBgColor);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.mListener != null) {
                        item.mListener.onMenuItemClick(BaseSwipeHolder.this, getAdapterPosition(),
                                item.mType, item.mText);
                    }
                }
            });
            menu.addView(btn, new LinearLayout.LayoutParams(btnW, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int menuW = btnW * items.size();
        // The height is at least 1, so the PopupWindow gets a positive size even before the item
        // has been laid out.
        int h = Math.max(1, itemView.getHeight());
        // The popup is created non-focusable, with the same height as the item.
        mMenuWindow = new PopupWindow(menu, menuW, h, false);
        mMenuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMenuWindow.setOutsideTouchable(false);
        // The item slides left by exactly the menu width; for example, two buttons shift it by
        // twice the fmwk_dimen_72 width.
        itemView.setTranslationX(-menuW);
        // An x offset of the item width and a y offset of minus its height move the popup from
        // below the item's left edge to the item's own height, beside its right edge.
        mMenuWindow.showAsDropDown(itemView, itemView.getWidth(), -h);
    }

    /**
     * 收起侧滑菜单
     *
     * @param anim 是否动画收起
     */
    public void close(boolean anim) {
        // Also runs when no menu is open: it still resets the translation and clears the shared
        // record if that record points here.
        if (mMenuWindow != null) {
            mMenuWindow.dismiss();
            mMenuWindow = null;
        }
        if (anim) {
            itemView.animate().translationX(0).setDuration(200).start();
        } else {
            itemView.setTranslationX(0);
        }
        onHolderClosed(this);
    }

    /**
     * Keeps at most one menu open: a different, previously opened holder is closed with animation
     * before this holder is recorded.
     */
    private static void onHolderOpened(BaseSwipeHolder holder) {
        BaseSwipeHolder opened = sOpenedHolder == null ? null : sOpenedHolder.get();
        if (opened != null && opened != holder) {
            opened.close(true);
        }
        sOpenedHolder = new WeakReference<>(holder);
    }

    private static void onHolderClosed(BaseSwipeHolder holder) {
        // The record is cleared only if it points at this holder, so closing an older holder does
        // not erase a newer open one.
        if (sOpenedHolder != null && sOpenedHolder.get() == holder) {
            sOpenedHolder = null;
        }
    }

    /**
     * 收起展开的侧滑菜单
     *
     * @return 是否有菜单被收起
     */
    static boolean closeOpened() {
        // The record is cleared first, so a holder that is already dismissed or garbage-collected
        // leaves nothing behind. The method returns true only when a showing menu was actually
        // closed.
        BaseSwipeHolder opened = sOpenedHolder == null ? null : sOpenedHolder.get();
        sOpenedHolder = null;
        if (opened != null && opened.isOpened()) {
            opened.close(true);
            return true;
        }
        return false;
    }

    @Override
    public void onBindView(T data, int position) {
        // 复用的行先收起菜单
        if (isOpened() || itemView.getTranslationX() != 0) {
            // Closed without animation so the rebound row appears at rest. The translation check
            // also catches a row that is still animating back after close(true).
            close(false);
        }
        super.onBindView(data, position);
    }
}
