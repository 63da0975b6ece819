/*
 * Turns a flat list of TmG history items into day groups for the filterable history page. Items
 * are filtered, checked by the parser, converted to list rows and collected under one group per
 * calendar day, and the very last row is flagged as the last item.
 */
package com.galmevo.history.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.history.R;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.ui.data.HisRecdChildData;
import com.galmevo.history.ui.data.HisRecdGroupData;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持筛选的东元风扇历史记录UI实现基类
 */

public class DefaultFilterHisRecdDataUI implements IHisRecdDataUI<ClibTmGHisRecdItem> {

    @Override
    public int getLayoutId() {
        // Filterable layout; handExtraView below leaves the extra head view untouched.
        return R.layout.hsry_fragment_history_record_filterable;
    }

    @Override
    public void handExtraView(View extraHeadView, View.OnClickListener listener) {
        
    }

    @NonNull
    @Override
    public List<BaseGroupHolderData> parseFilterData2UI(IHisRecdFilter<ClibTmGHisRecdItem> filterDesc, IHisRecdParser<ClibTmGHisRecdItem> parser, List<ClibTmGHisRecdItem> hisItems, int filterType) {
        List<BaseGroupHolderData> groupList = new ArrayList<>();
        String preDate = "";
        HisRecdGroupData groupData = null;

        // Grouping only compares each item's day with the day of the previous kept item, so the
        // input must already be in time order; items from days A, B, A yield three groups, not
        // two.
        for (ClibTmGHisRecdItem info : hisItems) {
            // Filtering runs before checkHisItem, so excluded items never reach the parser.
            if (!filterDesc.isFilterType(filterType, info)) {
                continue;
            }

            ClibTmGHisRecdItem hisItem = parser.checkHisItem(info);
            // A null or invalid checked item is dropped and changes neither preDate nor the
            // current group.
            if (hisItem != null && hisItem.mValid) {
                // 按天进行记录
                String date = SysUtils.Time.getFormatTime("yyyy-MM-dd", hisItem.mTimeStamp);
                // preDate is empty only before the first kept item, which opens the first group;
                // that item then also falls into the equal-date branch below and becomes its first
                // row.
                if (SysUtils.Text.isEmpty(preDate)) {
                    groupData = new HisRecdGroupData(hisItem.mTimeStamp);
                    groupData.setExpanded(true);
                    groupData.setSupportExpand(false);
                    preDate = date;
                }
                if (preDate.equals(date)) {
                    HisRecdChildData childData = new HisRecdChildData();
                    childData.itemData = parser.parseHisItemLv(hisItem);
                    if (groupData != null) groupData.addChildList(childData);
                } else {
                    // A new day closes the current group, which is added only if it has rows, and
                    // starts a fresh expanded, non-collapsible group holding this item.
                    if (groupData != null && !groupData.isChildEmpty()) {
                        if (!groupData.isExpanded()) {
                            groupData.changeExpanded();
                        }
                        groupList.add(groupData);
                    }
                    groupData = new HisRecdGroupData(hisItem.mTimeStamp);
                    groupData.setExpanded(true);
                    groupData.setSupportExpand(false);
                    HisRecdChildData childData = new HisRecdChildData();
                    childData.itemData = parser.parseHisItemLv(hisItem);
                    groupData.addChildList(childData);
                    preDate = date;
                }
            }
        }
        // The loop never appends the group still open, so the last day is added here; empty input
        // or input where every item is dropped returns an empty list.
        if (groupData != null && !groupData.isChildEmpty()) {
            if (!groupData.isExpanded()) {
                groupData.changeExpanded();
            }
            groupList.add(groupData);
        }
        int size = groupList.size();
        // 标记最后一条子项
        if (size > 0 && !groupList.get(size - 1).isChildEmpty()) {
            List<BaseHolderData> childList = groupList.get(size - 1).getChildList();
            if (!childList.isEmpty()) {
                // Only the final row of the last group gets lastItem, e.g. days A with 2 rows and
                // B with 3 rows mark B's third row.
                BaseHolderData holderData = childList.get(childList.size() - 1);
                if (holderData instanceof HisRecdChildData) {
                    ((HisRecdChildData) holderData).lastItem = true;
                }
            }
        }
        return groupList;
    }
}
