package com.galmevo.ymtaircon.helper;

/**
 * Ymt 设备的小工具
 */
public final class YmtAirconUtil {
    private YmtAirconUtil() {
    }

    /**
     * 新风设备是否带 PM2.5 检测：没有传感器的设备室内 PM2.5 报 0
     *
     * @param roomPm25 设备上报的室内 PM2.5
     */
    public static boolean getXfSupportPm25(short roomPm25) {
        return roomPm25 > 0;
    }
}
