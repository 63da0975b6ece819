/*
 * Contract for air conditioners with the extended features. It exposes the device info, the
 * selectable smart modes and the temperature limits. It also has three control calls, for child
 * lock, smart temperature and temperature curve.
 */
package com.galmevo.commonaircon;

import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.commonaircon.data.ClibCmacSTC;

import java.util.List;

/**
 * 支持通用空调扩展功能（智能温控、温控曲线、儿童锁）的设备接口
 */
public interface ICommonAirconCtrl {

    /** 智能功能可选的一个模式：值与显示名 */
    class ACSmartMode {
        public byte modeValue;
        public String modeDesc;

        public ACSmartMode(byte modeValue, String modeDesc) {
            this.modeValue = modeValue;
            this.modeDesc = modeDesc;
        }
    }

    /** 通用空调信息，没有时为 null */
    ClibCmacInfo getCmacInfo();

    /**
     * 智能功能可选的模式
     *
     * @param withStandby 是否包含待机模式
     */
    List<ACSmartMode> getModeDesc(boolean withStandby);

    /** 待机（关机）模式的值 */
    byte getStandbyMode();

    /** 可设置的最低温度 */
    float getMinTemp();

    /** 可设置的最高温度 */
    float getMaxTemp();

    /** 智能温控条目是否显示模式和温度范围 */
    boolean isTgbShowMode();

    /**
     * Each control call returns an int result; WifiAirconDev maps the raw native results through
     * KitRs.clibRsMap.
     */
    int ctrlChildLock(byte mode);

    int ctrlSmartTemp(ClibCmacSCT sct);

    int ctrlSmartCurve(ClibCmacSTC stc);
}
