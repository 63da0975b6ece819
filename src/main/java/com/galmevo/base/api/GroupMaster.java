package com.galmevo.base.api;

import java.util.List;

/**
 * 保存设备分组（{@link Group}）的主设备。
 */
public interface GroupMaster {
    /** 主设备序列号 */
    long getSn();

    /** 主设备名称 */
    String getNickName();

    /** 全部分组 */
    List<Group> getAllGroups();
}
