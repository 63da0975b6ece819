/*
 * Holds one Wukong history record. WukongDev's parser builds it from a generic Mcb record.
 * memberSequence lists the base-record fields first and the Wukong fields after them.
 */
package com.galmevo.wukong.data;

import com.galmevo.history.api.BaseHisRecdItem;

/**
 * 悟空的一条历史记录：来源类型（11 定时, 12 遥控, 13 智能温控 ...）以及当时的开关、模式、温度，由 SDK 填充
 */
public class ClibWukongHisRecdItem extends BaseHisRecdItem {
    public static String[] memberSequence() {
        return new String[]{"mSn", "mIndex", "mTimeStamp", "mType", "mValue", "mValid", "mSourceType",
                "mOnOff", "mMode", "mTemp"};
    }

    /** 来源类型（窄于基类的 int） */
    public byte mType;
    public boolean mOnOff;
    public byte mMode;
    public byte mTemp;
}
