/*
 * Converts between degrees and the controller's raw temperature byte, and builds the temperature
 * and policy mode pick lists. DONGZHI is the only brand handled in half degrees.
 */
package com.galmevo.centercontroller.help;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 中央空调控制器的温度和模式换算：东芝以半度为单位（设备值 = 温度 × 2，18~30 度），其他品牌以整度为单位（16~30 度）
 */
public final class AcCtrlUtilHelper {
    private AcCtrlUtilHelper() {
    }

    private static boolean isHalfDegree(byte brand) {
        return brand == ClibAcCtrlStat.TYPE_BRAND_DONGZHI;
    }

    /** 界面温度转为控制器的值 */
    public static byte localToTemp(float temp, byte brand) {
        // Rounds to the nearest step: DONGZHI 25.5 gives 51, and another brand's 25.4 gives 25.
        return isHalfDegree(brand) ? (byte) Math.round(temp * 2) : (byte) Math.round(temp);
    }

    /** 控制器的值转为界面温度 */
    public static float tempToLocal(byte value, byte brand) {
        // For DONGZHI the byte is read as unsigned before halving, so 52 gives 26.0; other brands
        // keep the signed byte.
        return isHalfDegree(brand) ? (value & 0xff) / 2f : value;
    }

    /** 可选温度（显示文字） */
    public static List<String> getTempList(byte brand) {
        List<String> list = new ArrayList<>();
        if (isHalfDegree(brand)) {
            // Steps of 0.5 are exact in float, so the loop ends on 30 and yields 25 entries. Whole
            // values print without a decimal, as in 18, 18.5, 19.
            for (float t = 18; t <= 30; t += 0.5F) {
                list.add(t % 1 == 0 ? String.valueOf((int) t) : String.valueOf(t));
            }
        } else {
            for (int t = 16; t <= 30; t++) {
                list.add(String.valueOf(t));
            }
        }
        return list;
    }

    /** 节能策略可选的模式：下标加 1 为模式值（1 制冷 2 除湿 3 送风 4 制热 5 自动），东芝没有自动 */
    public static List<String> getModeList(byte brand) {
        List<String> list = new ArrayList<>();
        list.add(ThemeManager.getString(R.string.cmac_mode_cold));
        list.add(ThemeManager.getString(R.string.cmac_mode_hum));
        list.add(ThemeManager.getString(R.string.cmac_mode_wind));
        list.add(ThemeManager.getString(R.string.cmac_mode_hot));
        // DONGZHI gets four entries, so index plus one never reaches 5 (auto).
        if (!isHalfDegree(brand)) {
            list.add(ThemeManager.getString(R.string.cmac_mode_auto));
        }
        return list;
    }
}
