/*
 * Models a device attached under a Master, finding that master at call time from the handle a
 * subclass reports. A handle of 0 means the device is not yet bound to any gateway.
 */
package com.galmevo.base.api;

import com.galmevo.wukit.data.DevInfoInterface;

/**
 * 子设备：挂在 {@link Master}（网关）下的设备，通过主设备句柄找到主设备。
 */
public abstract class Slave extends BaseDev {

    public Slave(DevInfoInterface devInfo) {
        super(devInfo);
    }

    /**
     * 主设备句柄，没有主设备时为 0
     */
    public abstract int getMasterHandle();

    /**
     * 主设备，找不到或不是 {@link Master} 时为 null
     */
    public Master getMaster() {
        int masterHandle = getMasterHandle();
        if (masterHandle == 0 || UiShareData.sApiFactory == null) {
            return null;
        }
        // The lookup returns null for handle 0 or when no factory exists. It also returns null
        // when the handle resolves to a device that is not a Master.
        BaseDev dev = UiShareData.sApiFactory.getDev(masterHandle);
        return dev instanceof Master ? (Master) dev : null;
    }

    /**
     * 是否未绑定：网关扫描到、但还没有绑定到网关的子设备没有主设备句柄
     */
    public boolean isUnBound() {
        return getMasterHandle() == 0;
    }

    /**
     * 是否正在绑定。只有分步绑定的协议才会处于此状态，由子类根据自己的数据给出
     */
    public boolean isBinding() {
        return false;
    }
}
