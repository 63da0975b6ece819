/*
 * Turns history records into day groups for the plain home history screen, which has no filter
 * strip. Each record passes through the parser's check and invalid ones are dropped. Consecutive
 * records that share the same yyyy-MM-dd text go into one non-collapsible group, whose children
 * carry the parser's list-row data; the first and last child of each group are flagged.
 */
package com.galmevo.history.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.history.R;
import com.galmevo.history.ui.data.HisRecdHomeChildData;
import com.galmevo.history.ui.data.HisRecdHomeGroupData;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * UI适配数据的服务器，将过滤好的数据进一步进行信息和UI适配
 */
public class HomeHisRecdDataUI implements IHisRecdDataUI<BaseHisRecdItem> {
    @Override
    public int getLayoutId() {
        return R.layout.hsry_fragment_home_history_record;
    }

    @NonNull
    @Override
    public List<BaseGroupHolderData> parseFilterData2UI(IHisRecdFilter<BaseHisRecdItem> filter, 
                                                        IHisRecdParser<BaseHisRecdItem> parser, 
                                                        List<BaseHisRecdItem> items, int filterType) {
        List<BaseGroupHolderData> ret = new ArrayList<BaseGroupHolderData>();
        HisRecdHomeGroupData items1Possibly = null;
        String cachedDay = "";
        // The filter and filterType arguments are never read here, so every record the parser
        // accepts is shown.
        for (BaseHisRecdItem item : items) {
            // 检查该条记录是否有效，无效就忽略
            item = parser.checkHisItem(item);
            if (null == item || !item.mValid) {
                continue;
            }

            // 当前记录日期
            String curDay = SysUtils.Time.getFormatTime("yyyy-MM-dd", item.mTimeStamp);
            // Only the first accepted record finds cachedDay empty. It opens the first group and
            // then falls through to the same-day branch, which adds it as a child.
            if (SysUtils.Text.isEmpty(cachedDay)) {
                // 第一次赋值
                items1Possibly = new HisRecdHomeGroupData(item.mTimeStamp);
                items1Possibly.setExpanded(true);
                items1Possibly.setSupportExpand(false);
                cachedDay = curDay;
            }

            // Only the "yyyy-MM-dd" text is compared. Example: records on days 12, 12, 11 in that order
            // yield groups of 2 and 1.
            if (cachedDay.equals(curDay)) {
                // 同一天
                HisRecdHomeChildData childData = new HisRecdHomeChildData();
                childData.itemData = parser.parseHisItemLv(item);
                if (null != items1Possibly) {
                    // 暂时将item1Possibly容错，正常运行是不会空的，cachedDay赋值了item1Possibly第一次有效了
                    items1Possibly.addChildList(childData);
                }
            } else {
                // 新的一天了，就应该丢给列表了
                if (null != items1Possibly && !items1Possibly.isChildEmpty()) {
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
        if (null != items1Possibly && !items1Possibly.isChildEmpty()) {
            if (!items1Possibly.isExpanded()) {
                items1Possibly.changeExpanded();
            }
            ret.add(items1Possibly);
        }
        // 需要把每一个group中的最后一条和第一条打标记
        int maxGroup = ret.size();
        // A group holding a single child marks that child as both first and last.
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

    /**
     * The plain layout has no extra views, so the listener is ignored.
     */
    @Override
    public void handExtraView(View rootView, View.OnClickListener listener) {
        // inflater的根布局无需额外处理
    }
}
