/*
 * Builds list items on a new background thread for each refresh and applies only the newest result
 * on the main thread. A result is dropped if a later refresh has started or the activity is
 * finishing. While the page is resumed, a self-rescheduling task checks every mDelayRefreshMs for
 * events a subclass filtered out and runs one catch-up refresh. The interval is recomputed from
 * the visible item count after each applied refresh.
 */
package com.galmevo.base.cmpg;

import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据在后台线程生成的列表页面.
 * <p>频繁的刷新事件由子类按 {@link #mDelayRefreshMs} 过滤: 过滤掉的事件记在 {@link #mHasFilterEvent},
 * 页面显示期间每隔 {@link #mDelayRefreshMs} 检查一次, 有被过滤的事件就补一次刷新.</p>
 */
public abstract class BaseSyncListFragment extends BaseListFragment {
    /** 默认的刷新最小间隔 */
    private static final int DEF_DELAY_REFRESH_MS = 500;

    /** 刷新最小间隔, 每次刷新后按条目数更新 {@link #getCustomDelayRefreshMs(int)} */
    protected int mDelayRefreshMs = DEF_DELAY_REFRESH_MS;
    /** 是否有被过滤掉(未刷新)的事件 */
    protected boolean mHasFilterEvent = false;

    /** 刷新序号, 只采用最后一次刷新的结果 */
    private int mRefreshSeq = 0;
    /** 页面是否在显示 */
    private boolean mResumed = false;

    private final Runnable mFilterCheckTask = new Runnable() {
        @Override
        public void run() {
            // A run that slips past removePost after pause stops here without rescheduling, which
            // ends the chain.
            if (!mResumed) {
                return;
            }
            if (mHasFilterEvent) {
                mHasFilterEvent = false;
                refreshPageUi(true);
            }
            // Reschedules with the current interval, so a changed mDelayRefreshMs takes effect
            // from the next check.
            postDelay(this, mDelayRefreshMs);
        }
    };

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Each call takes a new sequence number. If refreshes 3 and 4 overlap and 3 finishes last,
        // its result is discarded because mRefreshSeq is already 4.
        final int seq = ++mRefreshSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BaseHolderData> items = new ArrayList<>();
                final int visualCount = handleDatasInThread(items);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 已有更新的刷新或页面已关闭
                        if (seq != mRefreshSeq || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // Runs on the main thread via post, so the interval, the other required
                        // views and the list data change together after the data was built off the
                        // main thread.
                        mDelayRefreshMs = getCustomDelayRefreshMs(visualCount);
                        refreshBaseMustItems();
                        updateListDatas(items);
                    }
                });
            }
        }, "sync-list-" + getClass().getSimpleName()).start();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        mResumed = true;
        // Removing before posting keeps only one check chain alive when resume happens more than
        // once.
        removePost(mFilterCheckTask);
        postDelay(mFilterCheckTask, mDelayRefreshMs);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        mResumed = false;
        removePost(mFilterCheckTask);
    }

    /**
     * 在后台线程生成列表数据
     * @param items 生成的条目放到这里
     * @return 显示的条目数(分组按子条目计), 用于决定刷新间隔
     */
    protected abstract int handleDatasInThread(List<BaseHolderData> items);

    /**
     * 列表数据更新前在主线程刷新列表之外的必要视图
     */
    protected void refreshBaseMustItems() {
    }

    /**
     * @param itemCount 显示的条目数
     * @return 刷新最小间隔(毫秒)
     */
    protected int getCustomDelayRefreshMs(int itemCount) {
        return DEF_DELAY_REFRESH_MS;
    }
}
