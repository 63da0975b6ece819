/*
 * A device type that reuses the base type tables and makes a fresh WukongInfo each time device
 * info is needed.
 */
package com.galmevo.wukong.dev;

import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukong.data.WukongInfo;

/**
 * 悟空的设备类型（Wi-Fi 设备），创建 WukongInfo
 */
public class WukongDevType extends DevType {
    public WukongDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    /**
     * Returns a new, empty WukongInfo on every call, so callers never share one info object.
     */
    @Override
    public DevInfoInterface createDevInfo() {
        return new WukongInfo();
    }
}
