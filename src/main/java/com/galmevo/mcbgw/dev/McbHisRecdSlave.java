/*
 * Base for gateway slaves whose history arrives as common Mcb records. Subclasses supply the
 * parser and the record data type. The parser is cached per handle in the shared history agent, so
 * all objects for one device reuse it. The UI is created lazily once per object with the stored
 * data type. Opening a record simply opens the control page.
 */
package com.galmevo.mcbgw.dev;

import android.content.Context;

import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.wukit.data.DevInfoInterface;

/**
 * 记录以 Mcb 通用记录送来、历史记录在控制页的历史标签里的网关从设备（蓝牙电子锁、甲醛传感器、网关悟空）：
 * 各设备给出自己的解析器和记录的数据类型
 */
public abstract class McbHisRecdSlave extends MacbeeSlave implements HistoryRecordDev<ClibMcbHisRecdItem> {
    private final HisRecdDataType mHisRecdDataType;
    private IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI;

    public McbHisRecdSlave(DevInfoInterface devInfo, HisRecdDataType hisRecdDataType) {
        super(devInfo);
        // The data type is fixed per object and is used when the history UI is first built.
        mHisRecdDataType = hisRecdDataType;
    }

    /** 本设备记录的解析器（每个句柄建一次） */
    protected abstract IHisRecdParser<ClibMcbHisRecdItem> createHisRecdParser();

    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem item) {
        // The record item is ignored; every record leads to the same control page.
        return gotoControlPage(context, true);
    }

    @Override
    public Class<ClibMcbHisRecdItem> getHisItemClass() {
        return ClibMcbHisRecdItem.class;
    }

    /** 解析器按句柄存在 HistoryRecordAgent，同一设备共用一个 */
    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        IHisRecdParser<ClibMcbHisRecdItem> parser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
        // The agent cache is checked on every call, and a parser is created and saved only when
        // none is stored for this handle yet.
        if (parser == null) {
            parser = createHisRecdParser();
            HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), parser);
        }
        return parser;
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        // The UI is created once per object and kept in the field, not in the agent.
        if (mHisRecdUI == null) {
            mHisRecdUI = HistoryRecordModule.createNormalHisRecdUIImpl(getHandle(), false, false, mHisRecdDataType);
        }
        return mHisRecdUI;
    }
}
