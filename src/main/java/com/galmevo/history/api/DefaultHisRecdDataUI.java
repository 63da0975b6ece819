/*
 * Default data UI for the plain history page. Each item is checked by the parser, valid ones
 * become rows, and rows are grouped per calendar day in input order with the final row flagged.
 */
package com.galmevo.history.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.history.R;
import com.galmevo.history.ui.data.HisRecdChildData;
import com.galmevo.history.ui.data.HisRecdGroupData;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 提供默认的历史记录UI实现
 * </p>
 */

public class DefaultHisRecdDataUI implements IHisRecdDataUI<BaseHisRecdItem> {
    @Override
    public int getLayoutId() {
        return R.layout.hsry_fragment_history_record;
    }

    @NonNull
    @Override
    public List<BaseGroupHolderData> parseFilterData2UI(IHisRecdFilter<BaseHisRecdItem> filterDesc, IHisRecdParser<BaseHisRecdItem> parser, List<BaseHisRecdItem> hisItems, int filterType) {
        List<BaseGroupHolderData> groupList = new ArrayList<>();
        String preDate = "";
        HisRecdGroupData groupData = null;

        for (BaseHisRecdItem info : hisItems) {

            // No filter step runs here; each item goes straight to checkHisItem, and a null or
            // invalid result is skipped without changing preDate or the current group.
            BaseHisRecdItem hisItem = parser.checkHisItem(info);
            if (hisItem != null && hisItem.mValid) {
                // 按天进行记录
                String date = SysUtils.Time.getFormatTime("yyyy-MM-dd", hisItem.mTimeStamp);
                // preDate is empty only until the first kept item, which opens the first group and
                // is then added to it by the equal-date branch.
                if (SysUtils.Text.isEmpty(preDate)) {
                    groupData = new HisRecdGroupData(hisItem.mTimeStamp);
                    groupData.setExpanded(true);
                    groupData.setSupportExpand(false);
                    preDate = date;
                }
                // Items are compared only with the previous kept item's day, so the input must be
                // time-ordered; days A, A, B give one group with two rows and one with one row.
                if (preDate.equals(date)) {
                    HisRecdChildData childData = new HisRecdChildData();
                    childData.itemData = parser.parseHisItemLv(hisItem);
                    if (groupData != null) groupData.addChildList(childData);
                } else {
                    // Closing a day: the finished group is added only if it has rows, and the new
                    // group is created expanded and non-collapsible like the first.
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
        // The group still open after the loop is appended here; empty or fully invalid input
        // returns an empty list.
        if (groupData != null && !groupData.isChildEmpty()) {
            if (!groupData.isExpanded()) {
                groupData.changeExpanded();
            }
            groupList.add(groupData);
        }
        // 标记最后一条子项
        int len = groupList.size();
        if (len > 0 && !groupList.get(len - 1).isChildEmpty()) {
            List<BaseHolderData> child = groupList.get(len - 1).getChildList();
            if (!child.isEmpty()) {
                // Marks only the final row, e.g. with groups A of 1 row and B of 2 rows, the
                // second row of B.
                BaseHolderData data = child.get(child.size() - 1);
                if (data instanceof HisRecdChildData) {
                    ((HisRecdChildData) data).lastItem = true;
                }
            }
        }
        return groupList;
    }

    @Override
    public void handExtraView(View extraHeadView, View.OnClickListener listener) {

    }
}
