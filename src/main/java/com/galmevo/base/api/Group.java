package com.galmevo.base.api;

import android.content.Context;

import java.util.List;

/**
 * 主设备（{@link GroupMaster}）上保存的一个设备分组，例如网关的灯组。
 */
public interface Group {
    /** 分组ID，在主设备内唯一 */
    int getGroupId();

    /** 分组名称 */
    String getGroupName();

    /** 分组状态描述 */
    CharSequence getGroupDesc(Context context);

    /** 组内设备 */
    List<BaseDev> getDevList();

    /** 组内设备个数 */
    int getDevSize();
}
