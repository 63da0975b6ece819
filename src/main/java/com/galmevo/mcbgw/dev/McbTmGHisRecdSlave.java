/*
 * Base for gateway slaves whose history is a set of time curves. The supported curve list is
 * fetched each time from native history data, keeping only curves queried from the server. The
 * parser and the curve UI are cached in this object and in the shared agent by handle. Other
 * objects for the same device reuse them, and subclasses only build the parser.
 */
package com.galmevo.mcbgw.dev;

import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.TmGHistoryRecordDev;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdTmGCurveUI;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.api.impl.TmGMcbHisRecdUIV2Impl;
import com.galmevo.history.data.ClibHisRecdCurveItem;
import com.galmevo.history.data.ClibTmGHisRecdInfo;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.wukit.data.DevInfoInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录是设备时间曲线的网关从设备（六合一、三合一传感器）：曲线类型从服务器查询，
 * 解析器和界面按句柄存在 HistoryRecordAgent；各设备给出自己的解析器
 */
public abstract class McbTmGHisRecdSlave extends MacbeeSlave implements TmGHistoryRecordDev {
    private IHisRecdParser<ClibTmGHisRecdItem> mHisRecdParser;
    private IHisRecdTmGCurveUI mHisRecdUI;

    public McbTmGHisRecdSlave(DevInfoInterface devInfo) {
        super(devInfo);
    }

    /** 本设备记录的解析器（每个句柄建一次） */
    protected abstract IHisRecdParser<ClibTmGHisRecdItem> createHisRecdParser();

    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public int getResetNum() {
        return UiUtils.Dev.getDevResetNum(getHandle());
    }

    /** 设备支持的曲线: 只取从服务器查询的曲线类型 */
    @Override
    public byte[] getSupportItemTypes() {
        // A fresh request object carries the data type and handle for the native query to fill.
        ClibTmGHisRecdInfo info = new ClibTmGHisRecdInfo();
        info.setDataType(HisRecdDataType.MACBEE_V4);
        info.setHandle(getHandle());
        List<Byte> list = new ArrayList<>();
        // A non-zero result or a null curve array gives an empty type list rather than an error.
        if (HistoryRecordModule.jniUpdateHisRecdCurve(getHandle(), info) == 0 && info.mCurveItems != null) {
            for (ClibHisRecdCurveItem curveItem : info.mCurveItems) {
                // Null entries and curves not flagged as server-queried are skipped.
                if (curveItem != null && curveItem.isQueryFromServer()) {
                    list.add((byte) curveItem.mType);
                }
            }
        }
        // The boxed list is copied into a byte array of exactly the kept count, possibly zero.
        byte[] types = new byte[list.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = list.get(i);
        }
        return types;
    }

    @Override
    public byte[] getHisRecdItemTypes() {
        // Record item types are the same as the supported curve types, queried again on each call.
        return getSupportItemTypes();
    }

    @Override
    public IHisRecdParser<ClibTmGHisRecdItem> getHisRecdItemParser() {
        // The field cache is checked first, then the agent cache by handle, and only then a new
        // parser is made and saved.
        if (mHisRecdParser == null) {
            mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
            if (mHisRecdParser == null) {
                mHisRecdParser = createHisRecdParser();
                HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
            }
        }
        return mHisRecdParser;
    }

    @Override
    public IHisRecdTmGCurveUI getHisRecdUiInterface() {
        if (mHisRecdUI == null) {
            IHisRecdUI hisRecdUI = HistoryRecordAgent.getInstance().getHisRecdUI(getHandle());
            // A UI stored in the agent is reused only if it supports curves; otherwise a new curve
            // UI replaces it under this handle.
            if (hisRecdUI instanceof IHisRecdTmGCurveUI) {
                mHisRecdUI = (IHisRecdTmGCurveUI) hisRecdUI;
            } else {
                mHisRecdUI = new TmGMcbHisRecdUIV2Impl(getHandle());
                HistoryRecordAgent.getInstance().saveHisRecdUI(getHandle(), mHisRecdUI);
            }
        }
        return mHisRecdUI;
    }
}
