/*
 * Static factories for BaseRecyclerAdapter: one returns a flat adapter, the other an expandable
 * one that shows group children inline.
 */
package com.galmevo.view.recyview;

/**
 * 适配器创建辅助
 */
public final class SimpleAdapterHelper {

    private SimpleAdapterHelper() {
    }

    /**
     * @return 普通列表适配器
     */
    public static BaseRecyclerAdapter recyclerAdapter() {
        return new BaseRecyclerAdapter(false);
    }

    /**
     * @return 可展开分组的列表适配器
     */
    public static BaseRecyclerAdapter recyclerExpandableAdapter() {
        return new BaseRecyclerAdapter(true);
    }
}
