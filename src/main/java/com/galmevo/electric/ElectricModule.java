package com.galmevo.electric;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.electric.ui.ElectricStatFragment;

/**
 * 电量统计：设备标签页的电量选项卡和电量命令
 */
public final class ElectricModule {
    private ElectricModule() {
    }

    /** 电量统计选项卡（设备须是 {@link ElectricDev}） */
    public static @NonNull BaseTabFragment.TabItemData buildTabItem() {
        return new BaseTabFragment.TabItemData(ElectricStatFragment.class, R.drawable.elec_tab_electric,
                R.string.elec_tab_electric);
    }

    /**
     * 本期电量清零：本期记为上期，从现在重新统计
     *
     * @param handle 设备句柄
     */
    public static native int jniElecClearPeriod(int handle);

    /**
     * 设置峰电或谷电时段
     *
     * @param peak  true 峰电，false 谷电
     * @param begin 开始（一天中的分钟）
     * @param end   结束（一天中的分钟）
     */
    public static native int jniElecSetPeakValley(int handle, boolean peak, int begin, int end);
}
