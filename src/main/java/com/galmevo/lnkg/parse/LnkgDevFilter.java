package com.galmevo.lnkg.parse;

import com.galmevo.wukit.data.ClibDevDigest;

/**
 * 联动设备过滤: 按设备类型判断设备是否可参与某一联动项
 */
public interface LnkgDevFilter {
    /**
     * @return 是否是自己关心的设备
     */
    boolean isMyDev(ClibDevDigest digest);
}
