/*
 * Collects the entries of a page's popup menu and shows them anchored to a view. Entries are kept
 * in insertion order as text-to-icon pairs, with optional handlers keyed by the same text.
 * addMenuItem can also add two preset entries, whose handlers open the FAQ page or the device info
 * page. bindToFragment adds a bar button that calls show, which rebuilds the PopMenu on every
 * call. A click goes to the entry's own handler first, and otherwise to the shared listener.
 */
package com.galmevo.base.helper;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 页面右上角的弹出菜单: 收集菜单项及其点击处理, 点击控制栏的菜单按钮 (或指定的 View) 时弹出.
 */
public final class PopMenuHelper {

    /** 预置的菜单项 */
    public enum MenuType {
        /** 帮助: 打开设备的 FAQ 页面 */
        HELP,
        /** 详情: 打开设备详情页面 */
        DETAIL_INFO
    }

    /** 菜单项点击 */
    public interface ItemClickListener {
        /**
         * @param item 菜单项的文字
         */
        void click(String item);
    }

    private final BaseFragment mFragment;
    /** 菜单项: 文字 -> 图标 */
    private final Map<String, Integer> mItems = new LinkedHashMap<>();
    /** 单项的点击处理: 文字 -> 处理 */
    private final Map<String, ItemClickListener> mItemListeners = new LinkedHashMap<>();
    /** 统一的点击处理 */
    private PopMenuItemClickListener mMenuListener;
    private PopMenu mPopMenu;

    private PopMenuHelper(@NonNull BaseFragment fragment) {
        mFragment = fragment;
    }

    public static PopMenuHelper buildInstance(@NonNull BaseFragment fragment) {
        return new PopMenuHelper(fragment);
    }

    /** 添加菜单项, 点击由 {@link #setMenuListener} 处理 */
    public PopMenuHelper addMenuItem(@DrawableRes int iconRes, String text) {
        mItems.put(text, iconRes);
        return this;
    }

    /** 添加菜单项及其点击处理 */
    public PopMenuHelper addMenuItem(@DrawableRes int iconRes, String text, ItemClickListener listener) {
        mItems.put(text, iconRes);
        // A null listener leaves any handler already stored for the same text in place.
        if (listener != null) {
            mItemListeners.put(text, listener);
        }
        return this;
    }

    /** 添加预置的菜单项 */
    public PopMenuHelper addMenuItem(@NonNull MenuType type) {
        switch (type) {
            case HELP:
                // The label is read through ThemeManager when the entry is added, and that same
                // text is the key that later selects this handler.
                return addMenuItem(R.drawable.fmwk_ic_menu_help, ThemeManager.getString(R.string.fmwk_menu_help),
                        new ItemClickListener() {
                            @Override
                            public void click(String item) {
                                BaseDev dev = mFragment.getBaseDev();
                                if (dev != null && mFragment.getContext() != null) {
                                    // Reads the page's device at click time. Nothing opens when
                                    // the page has no device or is detached.
                                    CmpgWebViewFragment.showThisPage(mFragment.getContext(), item, dev.getFaqUrl());
                                }
                            }
                        });
            case DETAIL_INFO:
            // default makes any other MenuType fall back to the detail entry.
            default:
                return addMenuItem(R.drawable.fmwk_ic_menu_detail, ThemeManager.getString(R.string.fmwk_menu_detail),
                        new ItemClickListener() {
                            @Override
                            public void click(String item) {
                                if (mFragment.getContext() == null) {
                                    return;
                                }
                                Bundle extra = new Bundle();
                                // Hands the page's handle to the device info page under
                                // BaseFragment.KEY_HANDLE.
                                extra.putInt(BaseFragment.KEY_HANDLE, mFragment.getHandle());
                                UiShareData.sCmpgManager.gotoDevInfoPage(mFragment.getContext(), extra);
                            }
                        });
        }
    }

    /** 统一的菜单点击处理 (没有单独处理的菜单项) */
    public PopMenuHelper setMenuListener(PopMenuItemClickListener listener) {
        mMenuListener = listener;
        return this;
    }

    /** 在页面控制栏右侧添加菜单按钮, 点击弹出菜单 */
    public void bindToFragment() {
        mFragment.getBarHelper().addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(v);
            }
        });
    }

    /** 在 anchor 下方弹出菜单 */
    public void show(View anchor) {
        if (mFragment.getActivity() == null || mItems.isEmpty()) {
            return;
        }
        // An open menu is dismissed before a new one is built, so repeated taps never stack two
        // popups. Each show also picks up entries added since the last call.
        if (mPopMenu != null && mPopMenu.isShowing()) {
            mPopMenu.dismiss();
        }
        mPopMenu = new PopMenu(mFragment.getActivity());
        for (Map.Entry<String, Integer> e : mItems.entrySet()) {
            mPopMenu.addItem(new PopMenuItem(e.getValue(), e.getKey()));
        }
        mPopMenu.setOnItemClickListener(new PopMenuItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // A per-item handler takes priority. The shared listener only gets texts without
                // one, and the click is dropped when neither exists.
                ItemClickListener l = mItemListeners.get(text);
                if (l != null) {
                    l.click(text);
                } else if (mMenuListener != null) {
                    mMenuListener.onItemClick(text);
                }
            }
        });
        mPopMenu.show(anchor);
    }
}
