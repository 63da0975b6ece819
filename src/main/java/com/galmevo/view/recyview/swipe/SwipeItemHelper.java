/*
 * A stateless singleton helper. It turns a BitSet of menu type numbers into SwipeMenuItem buttons,
 * giving each known type a theme string and a background color, and it forwards menu closing to
 * BaseSwipeHolder's shared record. It also shows a strip dialog of a device's edit options. An
 * OnDefaultSwipeEditListener supplies the options, and their names and colors fill the dialog. A
 * chosen name is matched back to its item, whose click handler then runs with the device looked up
 * by handle.
 */
package com.galmevo.view.recyview.swipe;

import android.support.annotation.NonNull;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.entity.SwipeEditItem;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * 侧滑菜单辅助：按位图创建菜单项，记录当前展开的行(同一时刻只展开一行)，
 * 以及弹出设备的编辑选项框。
 */
public final class SwipeItemHelper {
    /** 菜单类型: 打开 */
    public static final int TYPE_OPEN = 12;
    /** 菜单类型: 关闭 */
    public static final int TYPE_CLOSE = 13;
    /** 菜单类型: 编辑 */
    public static final int TYPE_EDIT = 17;
    /** 菜单类型: 删除 */
    public static final int TYPE_DELETE = 20;
    /** 菜单类型: 对码 */
    public static final int TYPE_CODE_MATCH = 25;

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final SwipeItemHelper sInstance = new SwipeItemHelper();

    private SwipeItemHelper() {
    }

    public static SwipeItemHelper getInstance() {
        return sInstance;
    }

    /**
     * 按位图中置位的类型(从低位到高位)创建菜单项
     */
    public List<SwipeMenuItem> createSwipeMenuByBitSet(BitSet bitSet, OnSwipeMenuItemClickListener listener) {
        List<SwipeMenuItem> items = new ArrayList<>();
        // A null bitset yields an empty list, never null.
        if (bitSet == null) {
            return items;
        }
        // Set bits are walked from low to high, so buttons follow type order; for example, bits 12
        // and 20 give the TYPE_OPEN button and then the TYPE_DELETE button.
        for (int type = bitSet.nextSetBit(0); type >= 0; type = bitSet.nextSetBit(type + 1)) {
            items.add(new SwipeMenuItem(type, getMenuText(type), getMenuColor(type), listener));
        }
        return items;
    }

    private static String getMenuText(int type) {
        switch (type) {
            case TYPE_OPEN:
                return ThemeManager.getString(R.string.bsvw_swipe_open);
            case TYPE_CLOSE:
                return ThemeManager.getString(R.string.bsvw_swipe_close);
            case TYPE_EDIT:
                return ThemeManager.getString(R.string.bsvw_swipe_edit);
            case TYPE_DELETE:
                return ThemeManager.getString(R.string.bsvw_swipe_delete);
            case TYPE_CODE_MATCH:
                return ThemeManager.getString(R.string.bsvw_swipe_code_match);
            default:
                // Unknown types still get a button, labelled with the type number itself.
                return String.valueOf(type);
        }
    }

    private static int getMenuColor(int type) {
        // TYPE_DELETE uses comm_red, TYPE_EDIT uses comm_gray, and every other type uses
        // comm_main.
        if (type == TYPE_DELETE) {
            return ThemeManager.getColor(R.color.comm_red);
        }
        if (type == TYPE_EDIT) {
            return ThemeManager.getColor(R.color.comm_gray);
        }
        return ThemeManager.getColor(R.color.comm_main);
    }

    /**
     * 收起展开的侧滑菜单
     *
     * @return 是否有菜单被收起
     */
    public boolean closeOpenedSwipeItemWithAnim() {
        return BaseSwipeHolder.closeOpened();
    }

    /**
     * 弹出设备的编辑选项框, 选项由 listener 提供, 点击选项回调选项自己的监听
     *
     * @param fragment 当前界面
     * @param handle   设备句柄
     * @param listener 选项提供者
     */
    public void showCustomSwipeEditDialog(@NonNull final BaseFragment fragment, final int handle,
                                          @NonNull OnDefaultSwipeEditListener listener) {
        final List<SwipeEditItem> items = listener.getEditItems(handle);
        // No dialog is shown when the provider returns null or an empty list.
        if (items == null || items.isEmpty()) {
            return;
        }
        String[] texts = new String[items.size()];
        int[] colors = new int[items.size()];
        // Parallel arrays: index i in texts and colors matches item i.
        for (int i = 0; i < items.size(); i++) {
            texts[i] = items.get(i).getName();
            colors[i] = items.get(i).getColor();
        }
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        // The dialog title is the device nickname, or an empty string when no device exists for
        // the handle.
        String title = dev == null ? "" : dev.getNickName();
        StripDialogFragment dialog = DialogFactory.buildStripDialog(title, texts, colors);
        dialog.setShowCancel(true);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // Items are matched by display name, so when two items share a name only the first
                // one's handler runs.
                for (SwipeEditItem item : items) {
                    if (text != null && text.equals(item.getName())) {
                        BaseDev target = UiShareData.sApiFactory.getDev(
                                item.getHandle() != 0 ? item.getHandle() : handle);
                        // If no device is found or the item has no handler, the click does
                        // nothing.
                        if (target != null && item.getOnClickListener() != null) {
                            item.getOnClickListener().onItemClick(fragment, target);
                        }
                        return;
                    }
                }
            }
        });
        dialog.show(fragment);
    }
}
