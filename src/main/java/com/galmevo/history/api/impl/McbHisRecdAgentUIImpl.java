/*
 * Adds, on top of the Mcb history service, a switch that decides whether stored curve bytes reach
 * callers of getAllHisItems.
 */
package com.galmevo.history.api.impl;

import com.galmevo.history.data.ClibMcbHisRecdItem;

import java.util.List;

/**
 * 支持记录序号的 Mcb 设备（插座模式）：按序号分批查询，见 {@link CommMcbHisRecdUIImpl}
 */
public class McbHisRecdAgentUIImpl extends CommMcbHisRecdUIImpl {
    /** 是否使用记录的曲线数据 */
    private final boolean mUseCurve;

    public McbHisRecdAgentUIImpl(int handle, boolean useCurve) {
        super(handle);
        mUseCurve = useCurve;
    }

    @Override
    public List<ClibMcbHisRecdItem> getAllHisItems() {
        List<ClibMcbHisRecdItem> items = super.getAllHisItems();
        if (!mUseCurve) {
            // 不使用曲线时不把曲线数据交给界面
            for (ClibMcbHisRecdItem item : items) {
                // With the switch off, each returned item loses its curve bytes and keeps its
                // other fields.
                item.mCurve = null;
            }
        }
        return items;
    }
}
