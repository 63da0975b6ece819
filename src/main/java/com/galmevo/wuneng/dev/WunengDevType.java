/*
 * Creates a fresh WunengInfo for each smart socket the data manager finds with a matching type
 * code and extended type.
 */
package com.galmevo.wuneng.dev;

import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wuneng.data.WunengInfo;

/**
 * 万能插座的设备类型（Wi-Fi 设备），创建 WunengInfo；S8、F1 配电箱的类型扩展它
 */
public class WunengDevType extends DevType {

    public WunengDevType(int[] categories, int[][] productType) {
        super(categories, productType);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new WunengInfo();
    }
}
