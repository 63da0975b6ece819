/*
 * Group header holder whose click handler is installed on every bind, whether or not a listener is
 * set. A tap first toggles expansion through the shared expand listener when the group supports
 * it, and then reports the new state to the subclass hooks. After that it forwards the tap to the
 * data's own item listener and then to its group listener.
 */
package com.galmevo.view.recyview;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * 分组标题视图。点击标题时切换展开状态(分组支持时)，并回调数据的 item 点击监听和分组点击监听。
 */
public abstract class BaseGroupHolder<T extends BaseGroupHolderData> extends BaseHolder<T> {

    public BaseGroupHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected View.OnClickListener getItemClickListener() {
        // Unlike the base holder, this returns a listener even when the data has no item listener,
        // so headers can still be tapped to expand.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T data = getBindData();
                if (data != null) {
                    onItemClick(v, data);
                }
            }
        };
    }

    /**
     * 分组标题被点击
     */
    @SuppressWarnings("unchecked")
    public void onItemClick(@NonNull View view, @NonNull T data) {
        if (data.isSupportExpand()) {
            BaseGroupHolderData.EXPAND_LISTENER.onItemClick(view, data);
            // Checks the state after toggling, so a group that has just opened gets
            // onGroupExpanded.
            if (data.isExpanded()) {
                onGroupExpanded(data);
            } else {
                onGroupCollapsed(data);
            }
        }
        // Skips EXPAND_LISTENER, which the data holds by default, so the toggle above does not run
        // a second time and undo itself.
        if (data.mItemClickListener != null && data.mItemClickListener != BaseGroupHolderData.EXPAND_LISTENER) {
            data.mItemClickListener.onItemClick(view, data);
        }
        if (data.mGroupClickListener != null) {
            data.mGroupClickListener.onGroupItemClick(view, data);
        }
    }

    /** 分组展开后 */
    public abstract void onGroupExpanded(T data);

    /** 分组收起后 */
    public abstract void onGroupCollapsed(T data);
}
