package com.galmevo.switchpanel.dev;

import com.galmevo.switchpanel.data.ClibSwitchPanel;

/**
 * 开关面板控制：单个面板或一组面板
 */
public interface ISwitchPanelCtrl {
    /** 面板状态，没有数据时为 null */
    ClibSwitchPanel getWitchPanel();

    /**
     * 控制所有路
     * @param stat 第 i 位为 1 表示第 i 路打开
     */
    int controlSwitchPanel(byte stat);

    /** 控制第 index 路（从 0 开始） */
    int controlSwitchPanel(byte index, boolean onoff);

    /** 第 index 路的名称，没有命名时为空串 */
    String getRoadName(byte index);
}
