/*
 * Turns a page into a single-list screen: setContent supplies a default layout and initView binds
 * a RecyclerView to a linear layout manager and a SimpleAdapterHelper adapter. Subclasses push
 * rows through updateListDatas, which updates the adapter and toggles an empty-state view. A
 * subclass layout may omit any of the known ids; every method null-checks the views it touches.
 * mListAdapter and mRecyclerAdapter are always reassigned together.
 */
package com.galmevo.base.ui;

import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;

import java.util.List;

/**
 * 列表页面的基类: 一个 RecyclerView 显示 {@link BaseHolderData} 列表, 列表为空时显示空白提示.
 * <p>默认布局为 fmwk_layout_list_fragment; 子类使用自己的布局时, 布局中列表的 id 为
 * fmwk_list_fragment_list, 空白提示为 fmwk_list_fragment_empty_container (图片
 * fmwk_list_fragment_empty_iv, 文字 fmwk_list_fragment_empty_tv).</p>
 */
public abstract class BaseListFragment extends BaseFragment {
    /** 列表 */
    protected RecyclerView mRecyclerView;
    /** 列表适配器 */
    private BaseRecyclerAdapter mListAdapter;
    /** 列表适配器 (子类直接使用, 与 mListAdapter 相同) */
    protected BaseRecyclerAdapter mRecyclerAdapter;
    /** 当前的分割装饰 */
    private RecyclerView.ItemDecoration mItemDecoration;
    /** 空白提示 */
    private View mEmptyContainer;
    /**
     * May be null when a subclass layout lacks the id; the setters below then do nothing.
     */
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    /** 是否允许显示空白提示 */
    private boolean mEmptyViewEnable = true;

    @Override
    protected void setContent() {
        // Subclasses override this to use their own layout with the same ids.
        setContentView(R.layout.fmwk_layout_list_fragment);
    }

    @Override
    protected void initView() {
        // Looked up in the whole page shell; missing ids give null.
        mRecyclerView = (RecyclerView) findViewById(R.id.fmwk_list_fragment_list);
        mEmptyContainer = findViewById(R.id.fmwk_list_fragment_empty_container);
        mEmptyImage = (ImageView) findViewById(R.id.fmwk_list_fragment_empty_iv);
        mEmptyText = (TextView) findViewById(R.id.fmwk_list_fragment_empty_tv);

        mListAdapter = SimpleAdapterHelper.recyclerAdapter();
        // Both fields point at the same adapter.
        mRecyclerAdapter = mListAdapter;
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mListAdapter);
        }
        if (mEmptyContainer != null) {
            // Hidden until the first updateListDatas decides whether the list is empty.
            mEmptyContainer.setVisibility(View.GONE);
            mEmptyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmptyViewClick();
                }
            });
        }
    }

    /** 点击空白提示 */
    protected void onEmptyViewClick() {
    }

    /** 列表控件 */
    @Nullable
    public RecyclerView getListView() {
        return mRecyclerView;
    }

    /** 当前的适配器 */
    public BaseRecyclerAdapter getListAdapter() {
        return mListAdapter;
    }

    /** 替换列表的适配器 */
    public void setAdapter(@NonNull BaseRecyclerAdapter adapter) {
        // Fields change even without a list view, so updateListDatas still feeds the new adapter.
        mListAdapter = adapter;
        mRecyclerAdapter = adapter;
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    /** 滚动列表, 使第 position 项显示在列表顶部 */
    public void setListHeadPosition(int position) {
        if (mRecyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        // A zero offset puts the item exactly at the top edge; the fallback only guarantees it
        // becomes visible.
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }

    public void setLayoutManager(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(layoutManager);
        }
    }

    /** 设置列表的分割装饰 (替换之前设置的) */
    public void setItemDecoration(@Nullable RecyclerView.ItemDecoration decoration) {
        if (mRecyclerView == null) {
            return;
        }
        // The old decoration is removed first so decorations never stack; passing null just clears
        // it.
        if (mItemDecoration != null) {
            mRecyclerView.removeItemDecoration(mItemDecoration);
        }
        mItemDecoration = decoration;
        if (decoration != null) {
            mRecyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * 更新列表数据并刷新, 数据为空时显示空白提示
     */
    protected void updateListDatas(@Nullable List<? extends BaseHolderData> datas) {
        if (mListAdapter != null) {
            mListAdapter.updateAndNotifyData(datas);
        }
        // Emptiness comes from the given list, not the adapter count; null counts as empty.
        refreshEmptyView(datas == null || datas.isEmpty());
    }

    private void refreshEmptyView(boolean empty) {
        if (mEmptyContainer != null) {
            // Shown only when the list is empty and the empty view is enabled.
            mEmptyContainer.setVisibility(empty && mEmptyViewEnable ? View.VISIBLE : View.GONE);
        }
    }

    /** 是否允许显示空白提示 */
    public void setEmptyViewVisible(boolean visible) {
        mEmptyViewEnable = visible;
        if (!visible && mEmptyContainer != null) {
            mEmptyContainer.setVisibility(View.GONE);
        } else if (visible) {
            // Re-enabling re-checks the adapter's item count; with no adapter the list counts as
            // empty.
            refreshEmptyView(mListAdapter == null || mListAdapter.getItemCount() == 0);
        }
    }

    public void setEmptyListText(String text) {
        if (mEmptyText != null) {
            mEmptyText.setText(text);
        }
    }

    public void setEmptyListTextColor(@ColorInt int color) {
        if (mEmptyText != null) {
            mEmptyText.setTextColor(color);
        }
    }

    public void setEmptyListImageColor(@ColorInt int color) {
        // SRC_IN paints the image's opaque areas in the given color and keeps its alpha.
        setEmptyListImageColor(color, PorterDuff.Mode.SRC_IN);
    }

    public void setEmptyListImageColor(@ColorInt int color, PorterDuff.Mode mode) {
        if (mEmptyImage != null) {
            mEmptyImage.setColorFilter(color, mode);
        }
    }
}
