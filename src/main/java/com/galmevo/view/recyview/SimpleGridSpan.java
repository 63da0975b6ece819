package com.galmevo.view.recyview;

import android.support.v7.widget.GridLayoutManager;

/**
 * 网格列表的列宽查找：每个 item 占据的列数由其数据的 {@link BaseHolderData#getItemSpanSize(int)} 给出。
 */
public class SimpleGridSpan extends GridLayoutManager.SpanSizeLookup {
    private final BaseRecyclerAdapter mAdapter;
    private final int mSpanCount;

    /**
     * @param adapter   列表适配器
     * @param spanCount 网格总列数, 需与 GridLayoutManager 一致
     */
    public SimpleGridSpan(BaseRecyclerAdapter adapter, int spanCount) {
        mAdapter = adapter;
        mSpanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        BaseHolderData data = mAdapter == null ? null : mAdapter.getItem(position);
        if (data == null) {
            return 1;
        }
        int size = data.getItemSpanSize(mSpanCount);
        // 超出范围时收到 [1, spanCount]
        return Math.max(1, Math.min(size, mSpanCount));
    }
}
