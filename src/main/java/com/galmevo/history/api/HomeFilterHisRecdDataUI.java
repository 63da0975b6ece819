/*
 * Drives the filterable home history screen: a horizontal strip of filter titles above a list of
 * records grouped by day. setFilterItem builds one selectable entry per title, and handExtraView
 * binds the strip's RecyclerView to a shared adapter. Each tap on an entry records its title,
 * passes it to the outer click listener through the view's tag and redraws the highlight.
 * parseFilterData2UI keeps only records that pass both the filter and the parser's check, then
 * groups them by calendar day for the list.
 */
package com.galmevo.history.api;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.history.R;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.ui.data.HisRecdHomeChildData;
import com.galmevo.history.ui.data.HisRecdHomeFilterData;
import com.galmevo.history.ui.data.HisRecdHomeGroupData;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * UI适配数据的服务器，将过滤好的数据进一步进行信息和UI适配
 * 对主页面的滤波有效
 */
public class HomeFilterHisRecdDataUI implements IHisRecdDataUI<ClibTmGHisRecdItem>,
        IItemClickListener<HisRecdHomeFilterData> {
    /**
     * One entry per filter title, rebuilt by setFilterItem and handed whole to the adapter on
     * every refresh.
     */
    private List<HisRecdHomeFilterData> mDataList = new ArrayList<HisRecdHomeFilterData>();
    public List<String> mFilterItems;
    /**
     * Title of the last tapped entry; while it is empty or null, refreshUIByData highlights the
     * first entry instead.
     */
    private String mSelectedTitle;
    /**
     * Created on the first handExtraView call and reused after that; refreshUIByData dereferences
     * it, so handExtraView must run before any click or refresh.
     */
    private BaseRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View.OnClickListener mListener;

    @Override
    public int getLayoutId() {
        return R.layout.hsry_fragment_home_history_record_filterable;
    }

    /**
     * Replaces every entry with fresh unselected ones, one per title and in order; null input
     * leaves the list empty. It neither resets mSelectedTitle nor notifies the adapter, so the
     * strip shows the new titles only after the next refresh.
     */
    public void setFilterItem(List<String> filterItem) {
        mFilterItems = filterItem;
        mDataList.clear();
        if (mFilterItems != null) {
            for (String title : mFilterItems) {
                HisRecdHomeFilterData data = new HisRecdHomeFilterData();
                data.mFilterTitle = title;
                // Each entry routes its taps back to onItemClick on this object.
                data.mItemClickListener = this;
                mDataList.add(data);
            }
        }
    }

    @Override
    public void onItemClick(View view, HisRecdHomeFilterData data) {
        // The selected title changes only while an outer listener is attached; without one, the
        // tap still refreshes but keeps the old highlight.
        if (null != mListener) {
            mSelectedTitle = data.mFilterTitle;
            // The listener receives the chosen title through the view's tag, so it reads getTag()
            // to learn which filter was picked.
            view.setTag(mSelectedTitle);
            mListener.onClick(view);
        }
        refreshUIByData();
    }

    private void refreshUIByData() {
        // With no selection, only the first entry is set selected and the others keep their flags.
        // Otherwise every entry is recomputed: for titles [All, A, B] with B selected, only the
        // third entry is selected.
        if (SysUtils.Text.isEmpty(mSelectedTitle)) {
            if (mDataList.size() > 0) {
                mDataList.get(0).isSelected = true;
            }
        } else {
            for (HisRecdHomeFilterData data : mDataList) {
                if (data.mFilterTitle.equals(mSelectedTitle)) {
                    data.isSelected = true;
                } else {
                    data.isSelected = false;
                }
            }
        }
        mAdapter.updateAndNotifyData(mDataList);
    }

    @Override
    public void handExtraView(View rootView, View.OnClickListener listener) {
        mListener = listener;
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.hsry_home_filter_item_layout);
        // Reusing the existing adapter lets a repeated call rebind a new root view while keeping
        // the same adapter.
        if (null == mAdapter) {
            mAdapter = SimpleAdapterHelper.recyclerAdapter();
        }
        LinearLayoutManager manager = new LinearLayoutManager(rootView.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        // Draws the current titles and highlight right away, with the first entry highlighted when
        // nothing is selected yet.
        refreshUIByData();
    }

    @NonNull
    @Override
    public List<BaseGroupHolderData> parseFilterData2UI(IHisRecdFilter<ClibTmGHisRecdItem> filter,
                                                        IHisRecdParser<ClibTmGHisRecdItem> parser,
                                                        List<ClibTmGHisRecdItem> items, int filterType) {
        // Groups consecutive valid records by date ("yyyy-MM-dd") text. A new group starts
        // whenever that text changes, so input must already be ordered by time. Example: days 05,
        // 05, 06 give two groups with 2 and 1 children.
        List<BaseGroupHolderData> ret = new ArrayList<BaseGroupHolderData>();
        HisRecdHomeGroupData items1Possibly = null;
        String cachedDay = "";
        for (ClibTmGHisRecdItem item : items) {
            // 不是对应滤波器的数据就忽略。这里不一个日期中少了对应滤波类型，还是显示这个日期
            if (!filter.isFilterType(filterType, item)) {
                continue;
            }
            // 检查该条记录是否有效，无效就忽略
            item = parser.checkHisItem(item);
            if (null == item || !item.mValid) {
                continue;
            }

            // 当前记录日期
            String curDay = SysUtils.Time.getFormatTime("yyyy-MM-dd", item.mTimeStamp);
            // Only the first kept record finds cachedDay empty. It opens the first group and then
            // falls through to the same-day branch below, which adds it as that group's first
            // child.
            if (SysUtils.Text.isEmpty(cachedDay)) {
                // 第一次赋值
                items1Possibly = new HisRecdHomeGroupData(item.mTimeStamp);
                items1Possibly.setExpanded(true);
                items1Possibly.setSupportExpand(false);
                cachedDay = curDay;
            }

            if (cachedDay.equals(curDay)) {
                // 同一天
                HisRecdHomeChildData childData = new HisRecdHomeChildData();
                childData.itemData = parser.parseHisItemLv(item);
                // 暂时将item1Possibly容错，正常运行是不会空的，cachedDay赋值了=item1Possibly第一次有效
                if (items1Possibly != null) {
                    items1Possibly.addChildList(childData);
                }
            } else {
                // 新的一天了，就应该丢给列表了
                if (items1Possibly != null && !items1Possibly.isChildEmpty()) {
                    if (!items1Possibly.isExpanded()) {
                        items1Possibly.changeExpanded();
                    }
                    ret.add(items1Possibly);
                }
                // 新创建一个天数的数据
                items1Possibly = new HisRecdHomeGroupData(item.mTimeStamp);
                items1Possibly.setExpanded(true);
                items1Possibly.setSupportExpand(false);
                HisRecdHomeChildData childData = new HisRecdHomeChildData();
                childData.itemData = parser.parseHisItemLv(item);
                items1Possibly.addChildList(childData);
                cachedDay = curDay;
            }
        }
        // 不为空，是最后一天的数据，就补进最后添加入集合
        if (items1Possibly != null && !items1Possibly.isChildEmpty()) {
            if (!items1Possibly.isExpanded()) {
                items1Possibly.changeExpanded();
            }
            ret.add(items1Possibly);
        }
        // 需要把每一个group中的最后一条和第一条打标记
        int maxGroup = ret.size();
        // A group with a single child sets both the first and the last flag on that one child.
        if (maxGroup > 0 && !ret.get(maxGroup - 1).isChildEmpty()) {
            for (int i = 0; i < ret.size(); i++) {
                List<BaseHolderData> holders = ret.get(i).getChildList();
                if (!holders.isEmpty()) {
                    // 获取最后一个孩子数据
                    BaseHolderData data = holders.get(holders.size() - 1);
                    if (data instanceof HisRecdHomeChildData) {
                        ((HisRecdHomeChildData) data).isLastItem = true;
                    }
                    // 获取第一个孩子数据
                    data = holders.get(0);
                    if (data instanceof HisRecdHomeChildData) {
                        ((HisRecdHomeChildData) data).isFirstItem = true;
                    }
                }
            }
        }
        return ret;
    }
}
