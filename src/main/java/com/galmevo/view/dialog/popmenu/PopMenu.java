/*
 * Builds a dropdown list of icon-and-text rows and shows it under an anchor view. Items are
 * collected with addItem. Each show call wraps them in fresh row data, builds a new RecyclerView
 * and opens a focusable PopupWindow 180dp wide. Every row's click listener is this menu, so a tap
 * closes the window and then passes the tapped item's text to the registered
 * PopMenuItemClickListener. The theme manager is checked on each show to decide whether rows use
 * home-style data and whether the list gets a white background.
 */
package com.galmevo.view.dialog.popmenu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galmevo.base.api.UiShareData;
import com.galmevo.view.dialog.home.data.HomePopMenuData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 右上角弹出菜单：一列图标+文字，点击一项后关闭菜单并回调该项文字。
 * 新 UI 主题下使用主页样式的菜单行。
 */
public class PopMenu implements IItemClickListener<PopMenuData> {
    private final Activity mActivity;
    /**
     * Kept across shows, and nothing removes entries, so repeated addItem calls keep adding rows.
     */
    private final List<PopMenuItem> mItems = new ArrayList<>();
    private PopMenuItemClickListener mListener;
    /**
     * Points to the window from the most recent show; dismiss and isShowing act on that window
     * only.
     */
    private PopupWindow mPopupWindow;

    public PopMenu(Activity activity) {
        mActivity = activity;
    }

    /**
     * Null items are dropped, and the order of calls sets the row order.
     */
    public void addItem(PopMenuItem item) {
        if (item != null) {
            mItems.add(item);
        }
    }

    public void setOnItemClickListener(PopMenuItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 在 anchor 下方显示
     */
    public void show(View anchor) {
        showAt(anchor, Gravity.START);
    }

    /**
     * 在 anchor 下方右对齐显示
     */
    public void showAlignRight(View anchor) {
        showAt(anchor, Gravity.END);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    private void showAt(View anchor, int gravity) {
        // Without an activity, an anchor or at least one item nothing is shown, and the previous
        // window reference is left as it was.
        if (mActivity == null || anchor == null || mItems.isEmpty()) {
            return;
        }
        boolean newUi = UiShareData.sThemeManager != null && UiShareData.sThemeManager.isShowNewUI();
        List<BaseHolderData> datas = new ArrayList<>();
        for (PopMenuItem item : mItems) {
            // The home-style row is assigned where a PopMenuData is expected, so both kinds carry
            // the same mItem field read back in onItemClick.
            PopMenuData data = newUi ? new HomePopMenuData() : new PopMenuData();
            data.mItem = item;
            // Sends every row tap back to onItemClick below.
            data.mItemClickListener = this;
            datas.add(data);
        }
        RecyclerView list = new RecyclerView(mActivity);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        BaseRecyclerAdapter adapter = SimpleAdapterHelper.recyclerAdapter();
        list.setAdapter(adapter);
        adapter.updateAndNotifyData(datas);
        if (!newUi) {
            list.setBackgroundColor(0xFFFFFFFF);
        }

        float density = mActivity.getResources().getDisplayMetrics().density;
        // Width is 180dp in pixels, e.g. 180 * density 3.0 = 540 px; height wraps the rows, and
        // the last argument makes the window focusable.
        mPopupWindow = new PopupWindow(list, Math.round(180 * density), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // A transparent background is set alongside outside-touchable so a touch outside the list
        // can close the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        if (gravity == Gravity.END) {
            // Moves the window left so its right edge lines up with the anchor's: an anchor 300 px
            // wide and a window 540 px wide give an x offset of -240.
            mPopupWindow.showAsDropDown(anchor, anchor.getWidth() - mPopupWindow.getWidth(), 0);
        } else {
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    @Override
    public void onItemClick(View view, PopMenuData data) {
        // Closes the menu first, so the callback runs with the menu already off screen.
        dismiss();
        if (mListener != null && data != null && data.mItem != null) {
            mListener.onItemClick(data.mItem.mItem);
        }
    }
}
