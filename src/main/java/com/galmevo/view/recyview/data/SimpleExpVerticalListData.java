/*
 * Reuses the vertical-list row but with its own expandable layout, and a holder whose inner list
 * gets an expandable adapter.
 */
package com.galmevo.view.recyview.data;

import android.view.View;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;

/**
 * 带有垂直列表的 可展开的 item 数据对象
 *
 */
public class SimpleExpVerticalListData extends SimpleVerticalListData {

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_vertical_list_exp;
    }

    /**
     * 带有垂直列表的 可展开的 item ViewHolder
     *
     */
    public static class SimpleExpVerticalListHolder extends SimpleVerticalListHolder {

        public SimpleExpVerticalListHolder(View itemView) {
            super(itemView);
        }

        /**
         * Replaces the parent's adapter choice so entries of the nested list can expand.
         */
        @Override
        protected BaseRecyclerAdapter getRecyclerAdapter() {
            // 支持展开
            return SimpleAdapterHelper.recyclerExpandableAdapter();
        }
    }
}
