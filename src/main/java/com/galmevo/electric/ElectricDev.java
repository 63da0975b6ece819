package com.galmevo.electric;

import android.support.annotation.Nullable;

import com.galmevo.electric.data.ElectricInfo;

/**
 * 有电量统计的设备：电量选项卡和峰谷电页面通过它取数据
 */
public interface ElectricDev {
    /** 设备的电量统计，没有数据时为 null */
    @Nullable
    ElectricInfo getElectricInterface();
}
