/*
 * Data for a group header that owns a list of child rows, plus expanded and expand-supported flags
 * that both start true. Its default item listener is EXPAND_LISTENER, which toggles the group
 * through its adapter when one is attached and otherwise only flips the flag. Children are kept in
 * a mutable list that getChildList hands out directly.
 */
package com.galmevo.view.recyview;

import android.view.View;

import com.galmevo.view.recyview.impl.IGroupClickListener;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的分组标题数据，持有组内子 item。
 * 可展开列表适配器在分组展开时把子 item 排在分组标题后面展示。
 */
public abstract class BaseGroupHolderData extends BaseHolderData {
    /** 分组标题点击监听 */
    public IGroupClickListener mGroupClickListener = null;

    /** 子 item */
    private List<BaseHolderData> mChildList = new ArrayList<>();
    /** 是否展开 */
    private boolean mExpanded = true;
    /** 是否支持展开/收起 */
    private boolean mSupportExpand = true;
    /** 分组的 key, 非 0 时适配器在刷新数据后保持此分组的展开状态 */
    private int mGroupHolderDataKey = 0;

    /** 分组默认的 item 点击监听: 切换展开状态 (分组 holder 把展开图标的点击转给 item 监听时) */
    static final IItemClickListener<BaseGroupHolderData> EXPAND_LISTENER = new IItemClickListener<BaseGroupHolderData>() {
        @Override
        public void onItemClick(View view, BaseGroupHolderData group) {
            // Checked here as well because the listener can be called directly, not only from the
            // header holder's branch that tests support first.
            if (!group.isSupportExpand()) {
                return;
            }
            // Without an adapter only the flag flips; nothing here refreshes the list.
            BaseRecyclerAdapter adapter = group.getAdapter();
            if (adapter != null) {
                adapter.toggleGroup(group);
            } else {
                group.changeExpanded();
            }
        }
    };

    public BaseGroupHolderData() {
        super();
        // Makes expansion toggling the default item listener; assigning another listener replaces
        // it, while BaseGroupHolder still toggles on its own.
        mItemClickListener = EXPAND_LISTENER;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        // Only sets the flag; unlike EXPAND_LISTENER it does not go through the adapter.
        mExpanded = expanded;
    }

    /**
     * 切换展开状态
     *
     * @return 切换后的状态
     */
    public boolean changeExpanded() {
        mExpanded = !mExpanded;
        return mExpanded;
    }

    public boolean isSupportExpand() {
        return mSupportExpand;
    }

    public void setSupportExpand(boolean supportExpand) {
        mSupportExpand = supportExpand;
    }

    public int getGroupHolderDataKey() {
        return mGroupHolderDataKey;
    }

    public void setGroupHolderDataKey(int key) {
        mGroupHolderDataKey = key;
    }

    /**
     * 添加一个子 item
     */
    public void addChildList(BaseHolderData child) {
        // Null children are skipped here.
        if (child != null) {
            mChildList.add(child);
        }
    }

    /**
     * 替换全部子 item, null 视为空
     */
    public void setChildList(List<? extends BaseHolderData> childList) {
        // Copies into a new list, so later changes to the caller's list do not reach the group; a
        // null argument leaves it with no children.
        mChildList = new ArrayList<>();
        if (childList != null) {
            mChildList.addAll(childList);
        }
    }

    public List<BaseHolderData> getChildList() {
        // Returns the live list; changes made through it change the group's children.
        return mChildList;
    }

    public int getChildCount() {
        return mChildList.size();
    }

    public boolean isChildEmpty() {
        return mChildList.isEmpty();
    }
}
