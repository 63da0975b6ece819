/*
 * Gateway base whose subclasses list their child devices through getAllSlaves. getBoundSlaves and
 * findSlave walk that list again on every call, so their cost and freshness follow the subclass's
 * implementation.
 */
package com.galmevo.base.api;

import android.support.annotation.NonNull;

import com.galmevo.wukit.data.DevInfoInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 主设备（网关）：带有 {@link Slave} 子设备的 WiFi 设备。
 */
public abstract class Master extends WifiDev {

    public Master(DevInfoInterface devInfo) {
        super(devInfo);
    }

    /**
     * 主设备下的全部子设备（包括未绑定的）
     */
    @NonNull
    public abstract List<Slave> getAllSlaves();

    /**
     * 已绑定的子设备
     */
    @NonNull
    public List<Slave> getBoundSlaves() {
        // Builds a new list on each call, dropping slaves whose isUnBound is true and keeping the
        // order of getAllSlaves.
        List<Slave> bound = new ArrayList<>();
        for (Slave slave : getAllSlaves()) {
            if (!slave.isUnBound()) {
                bound.add(slave);
            }
        }
        return bound;
    }

    /**
     * 主设备生成的虚拟设备（例如网关下的遥控器），设备列表中与子设备一起列出
     */
    @NonNull
    public List<DevUiInterface> getVirtualDevs() {
        // The default is a new empty list, so a caller may add to it.
        return new ArrayList<>();
    }

    /**
     * 按序列号查找子设备
     */
    public Slave findSlave(long sn) {
        // Linear scan that returns the first slave with that serial, or null when none matches.
        for (Slave slave : getAllSlaves()) {
            if (slave.getSn() == sn) {
                return slave;
            }
        }
        return null;
    }
}
