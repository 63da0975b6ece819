/*
 * A pager page backed by a RecyclerView that is created lazily. The layout manager, and an adapter
 * from SimpleAdapterHelper, are fixed when the page is constructed. Data passed to setPagerDatas
 * goes straight to that adapter. getView builds the RecyclerView on its first call and returns the
 * same instance afterwards. Settings made before the view exists are kept in fields and applied
 * when it is built.
 */
package com.galmevo.view.vpager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页：一页为一个 RecyclerView，用给定的 LayoutManager 排列 {@link BaseHolderData}。
 */
public class MyPagerData extends BaseListViewPagerData {
    private final RecyclerView.LayoutManager mLayoutManager;
    /**
     * Created together with the page, so data can be set before getView is ever called.
     */
    private final BaseRecyclerAdapter mAdapter = SimpleAdapterHelper.recyclerAdapter();
    /**
     * The page's own list: the caller's items are copied into it, and the caller's list is not
     * kept.
     */
    private final List<BaseHolderData> mDatas = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * Kept here so that an animator set before getView is applied when the view is created.
     */
    private RecyclerView.ItemAnimator mItemAnimator = new android.support.v7.widget.DefaultItemAnimator();

    public MyPagerData(CharSequence title, RecyclerView.LayoutManager layoutManager) {
        super(title);
        mLayoutManager = layoutManager;
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mItemAnimator = animator;
        // Applied at once only if the view already exists; otherwise getView picks it up.
        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(animator);
        }
    }

    /**
     * 网格类布局的列数
     */
    public void setSpanSizeLookup(int spanCount) {
        // Non-positive counts are ignored, and layout managers of neither grid type are left
        // unchanged.
        if (spanCount <= 0) {
            return;
        }
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) mLayoutManager).setSpanCount(spanCount);
        } else if (mLayoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) mLayoutManager).setSpanCount(spanCount);
        }
    }

    /**
     * 替换本页的数据并刷新
     */
    public void setPagerDatas(List<? extends BaseHolderData> datas) {
        // Cleared and then refilled, so passing null empties the page.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        mAdapter.updateAndNotifyData(mDatas);
    }

    @Override
    public View getView(Context context) {
        // Built only once; later calls, such as when the pager instantiates the page again, return
        // the same instance.
        if (mRecyclerView == null) {
            mRecyclerView = new RecyclerView(context);
            mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setItemAnimator(mItemAnimator);
            mRecyclerView.setAdapter(mAdapter);
        }
        return mRecyclerView;
    }
}
