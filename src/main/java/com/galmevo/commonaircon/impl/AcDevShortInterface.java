/*
 * Abstract serializable base that wraps one device handle and binds the device object and its
 * control interface later. Callers construct it with a handle, then call createData. createData
 * looks the device up, lets the subclass run initData, and adopts the device itself as the control
 * interface when it implements AcCtrlInterface. isValid then reports whether both are set.
 * Subclasses supply the state getters and the local change methods, and the base derives the next
 * fan speed and fan direction from those getters.
 */
package com.galmevo.commonaircon.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;

import java.io.Serializable;

/**
 * @className: AcDevShortInterface
 * @description: Ac Short Handle  and Interface
 */
public abstract class AcDevShortInterface implements Serializable {
    // 协议句柄
    protected int mHandle;
    // 空调设备句柄
    protected transient BaseDev mBaseDev;
    // 空调设备控制数据接口
    private transient AcCtrlInterface mAcCtrlImpl;

    public AcDevShortInterface(int handle){
        mHandle = handle;
    }

    public void createData() {
        // Only mHandle survives serialization because the device and control fields are transient,
        // so createData has to run again after deserialization before isValid can return true.
        mBaseDev = UiShareData.sApiFactory.getDev(mHandle);
        initData(mBaseDev);
        // This runs after initData, so when the device implements AcCtrlInterface it replaces any
        // control interface that initData set.
        if ( mBaseDev instanceof AcCtrlInterface ){
            setAcCtrlImpl((AcCtrlInterface)mBaseDev);
        }
    }

    public void setAcCtrlImpl(AcCtrlInterface controlImpl){
        mAcCtrlImpl = controlImpl;
    }

    /**
     * 空调设备和控制接口都已初始化时表示初始化完成，然后可以进入界面初始化等工作。
     * 表示初始化完成，不一定连接到了设备。
     */
    public boolean isValid(){
        return null != mBaseDev && null != mAcCtrlImpl;
    }

    public BaseDev getDevData(){
        return mBaseDev;
    }

    public AcCtrlInterface getAcCtrl(){
        return mAcCtrlImpl;
    }

    /**
     * 初始化设备数据时调用，此接口中可以调用{@link #setAcCtrlImpl(AcCtrlInterface)}来设置控制接口.
     */
    public abstract void initData(@NonNull BaseDev dev);

    /**
     * 获取当前空调电池电量(0-100)  不支持电量返回-1；
     */
    public byte getBatttery(){
        return -1;
    }

    public abstract byte getMode();

    public abstract boolean getPower();

    public abstract byte getTemp();

    public abstract byte getWindSpeed();

    public abstract byte getWindDirect();

    /**
     * 下一个风速模式
     */
    public byte getNextWindSpeed(){
        // 0自动 1大风 2中风 3小风
        byte windSpeed = getWindSpeed();
        windSpeed --;
        // Steps down one speed and wraps around: 3 becomes 2, then 1, then 0, and 0 becomes -1 and
        // is reset to 3. Any out-of-range reading also becomes 3.
        if ( windSpeed < 0 || windSpeed > 3 ){
            windSpeed = 3;
        }
        return windSpeed;
    }


    /**
     * 下一个风向
     */
    public byte getNextWindDirect(){
        // 0扫风 1上下
        byte windDirect = getWindDirect();
        // Toggles only between 0 and 1; any value other than 0, for example 2 or 3, gives 0.
        windDirect = windDirect == 0 ? (byte)1 : (byte)0;
        return windDirect;
    }

    /*-- 界面调用或者协议回调的风速等操作，此操作只保证界面数据能更新 --*/
    public abstract void changeLocalPower(boolean on);
    public abstract void changeLocalTemp(byte temp);
    public abstract void changeLocalWindSpeed(byte windSpeed);
    public abstract void changeLocalWindDirect(byte windDirect);
}
