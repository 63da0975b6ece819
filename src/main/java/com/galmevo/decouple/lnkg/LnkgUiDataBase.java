package com.galmevo.decouple.lnkg;

/**
 * 联动界面数据的基类: 由各设备模块的 {@link LnkgUiDataGenerator} 生成
 */
public abstract class LnkgUiDataBase {
}
