/*
 * Turns one linkage history record into list-row data. The row gets a manual or automatic
 * description, a matching type label and a colour tag. Its extras carry a multi-line coloured text
 * listing the trigger and executor devices. parseHisItemLv drives this by calling parseHisItemDesc
 * for the text and buildExtraHisItem for the extras. checkHisItem separately replaces timestamps
 * below a fixed threshold with -1.
 */
package com.galmevo.lnkg.ui.history;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.data.ClibLnkgHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.history.theme.HisRecdThemeProvider;
import com.galmevo.lnkg.R;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * <p class="note">联动设备历史记录格式解析类</p>
 */
public class LnkgHisRecdParser implements IHisRecdParser<ClibLnkgHisRecdItem> {

    /** 单个条目下设备数量显示上限 */
    private final static int MAX_ITEM_GROUP_SHOW = 3;

    @Override
    public int getBgColor(ClibLnkgHisRecdItem recdItem) {
        // Returns -1 for every record, whatever its content.
        return -1;
    }

    @Override
    public String parseHisItemDesc(ClibLnkgHisRecdItem recdItem) {
        String desc;
        // mIsTest selects the manual-trigger wording; every other record reads as automatic.
        if (recdItem.mIsTest) {
            desc = ThemeManager.getString(R.string.lnkg_hisrecd_manual_trigger);
        } else {
            desc = ThemeManager.getString(R.string.lnkg_hisrecd_auto_trigger);
        }
        return desc;
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibLnkgHisRecdItem recdItem) {
        HisRecordLvItemData lvItem = new HisRecordLvItemData(recdItem.mTimeStamp);

        // 设置额外子项扩展部分
        lvItem.itemExtras = new Bundle();

        // 设置条目描述
        lvItem.itemDesc = new SpannableString(parseHisItemDesc(recdItem));
        // Uses the same mIsTest test as parseHisItemDesc, so the description, the type label and
        // the colour always agree: manual is yellow, automatic is blue.
        if (recdItem.mIsTest) {
            lvItem.itemTypeDesc = ThemeManager.getString(R.string.lnkg_hisrecd_state_manual);
            // 手动
            lvItem.setColorType(HisRecordLvItemData.DrawableColor.YELLOW);
        } else {
            // 自动
            lvItem.itemTypeDesc = ThemeManager.getString(R.string.lnkg_hisrecd_state_auto);
            lvItem.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
        }

        // The device text is stored in the extras under this key, not in itemDesc.
        lvItem.itemExtras.putCharSequence("k.his.extra", buildExtraHisItem(recdItem));

        return lvItem;
    }

    /**
     * For automatic records the text begins with a trigger title, followed by either a timer line
     * or up to three device names. It always ends with an executor title and up to three executor
     * names. Titles get the title colour and values get the value colour.
     */
    private CharSequence buildExtraHisItem(ClibLnkgHisRecdItem recdItem) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        HisRecdThemeProvider provider = HisRecdThemeProvider.getProvider();
        int defaultTitleColor = ThemeManager.getColor(provider.getHisRecdHomeChildExtraTitleColor());
        int defaultValueColor = ThemeManager.getColor(provider.getHisRecdHomeChildExtraDescColor());

        int start, end;
        // Manual records skip the trigger section, so their text starts directly with the executor
        // title.
        if (!recdItem.mIsTest) {
            // 显示触发设备
            builder.append(ThemeManager.getString(R.string.lnkg_hisrecd_trigger_dev));
            end = builder.length();
            builder.setSpan(new ForegroundColorSpan(defaultTitleColor), 0, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (recdItem.mIsTimer) {
                // 定时器+ 定时器标题
                builder.append("\n");
                start = builder.length();
                builder.append(ThemeManager.getString(R.string.lnkg_hisrecd_timer));
                // 定时器颜色
                end = builder.length();
                builder.setSpan(new ForegroundColorSpan(defaultValueColor), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                int appendNum = 0;
                // 设备详情 + 设备详情标题
                start = builder.length() + 1;
                if (!SysUtils.Arrays.isEmpty(recdItem.mTriggerSns)) {
                    for (Long triggerDev : recdItem.mTriggerSns) {
                        BaseDev dev = UiShareData.sApiFactory.getDev(triggerDev);
                        // 不显示网关自己的名字
                        if (dev instanceof Master) {
                            continue;
                        }
                        builder.append("\n");
                        // 超过上限的不显示
                        appendNum++;
                        // With five non-gateway triggers, the first three names are appended, the
                        // fourth turns the counter to 4 and writes "......" on its own line, and
                        // the loop stops.
                        if (appendNum > MAX_ITEM_GROUP_SHOW) {
                            builder.append("......");
                            break;
                        }
                        // 设备对象为空则使用sn
                        String devName = dev != null ? UiUtils.Dev.getDevShowName(dev) : null;
                        // If the device is unknown or its display name is empty, the numeric
                        // serial is shown instead.
                        if (!SysUtils.Text.isEmpty(devName)) {
                            builder.append(devName);
                        } else {
                            builder.append(String.valueOf(triggerDev));
                        }
                    }
                }

                // When no name was appended (empty array or only gateways), the trigger title is
                // dropped as well, so the whole section disappears.
                if (appendNum > 0) {
                    // 标题与详情的颜色
                    end = builder.length();
                    builder.setSpan(new ForegroundColorSpan(defaultValueColor), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // 如果没有触发设备, 则清空数据
                    builder.clear();
                    // clear removes the text; clearSpans also drops the title span that was set on
                    // it.
                    builder.clearSpans();
                }
            }
        }

        // 联动结果 + 联动结果详情
        if (builder.length() > 0) {
            // The separator is added only when a trigger section remains above.
            builder.append("\n");
        }
        start = builder.length();
        builder.append(ThemeManager.getString(R.string.lnkg_hisrecd_executor_dev));
        end = builder.length();
        builder.setSpan(new ForegroundColorSpan(defaultTitleColor), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // start is taken before the first newline, so the value span also covers the line breaks;
        // with no executors, start equals end and the span is empty.
        start = builder.length();
        if (!SysUtils.Arrays.isEmpty(recdItem.mExecutorSns)) {
            int appendNum = 0;
            for (Long executeDev : recdItem.mExecutorSns) {
                BaseDev dev = UiShareData.sApiFactory.getDev(executeDev);
                // 不显示网关自己的名字
                if (dev instanceof Master) {
                    continue;
                }
                appendNum++;
                builder.append("\n");
                // 超过上限的不显示
                if (appendNum > MAX_ITEM_GROUP_SHOW) {
                    builder.append("......");
                    break;
                }
                // 设备名
                String devName = dev != null ? UiUtils.Dev.getDevShowName(dev) : null;
                if (!SysUtils.Text.isEmpty(devName)) {
                    builder.append(devName);
                } else {
                    builder.append(String.valueOf(executeDev));
                }
            }
        }
        // 联动结果颜色
        end = builder.length();
        builder.setSpan(new ForegroundColorSpan(defaultValueColor), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public ClibLnkgHisRecdItem checkHisItem(ClibLnkgHisRecdItem recdItem) {
        // 早于 2000 年的时间戳视为无效
        if (recdItem.mTimeStamp < 946656000) {
            // The record is changed in place and the same object is returned.
            recdItem.mTimeStamp = -1;
        }
        return recdItem;
    }
}
