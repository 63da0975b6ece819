/*
 * Finds the infrared repeater object for a device handle. A device whose object is itself a
 * repeater is returned directly. A six-in-one device gets a repeater built from its current data.
 * Otherwise the lookup falls back to repeaters stored by remember, which are held only weakly and
 * keyed by handle.
 */
package com.galmevo.irrt.utils;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.irrt.dev.McbIrrtSlave;
import com.galmevo.multisensor6.dev.McbMul6Slave;

import java.lang.ref.WeakReference;

/**
 * 红外转发设备的查找：设备列表里的红外转发，或由其他从设备（如六合一）生成的红外转发
 */
public final class IrrtUtils {
    /** 最近生成的红外转发，按句柄 */
    private static final SparseArray<WeakReference<McbIrrtSlave>> sBuilt = new SparseArray<>();

    private IrrtUtils() {
    }

    /** 记下生成的红外转发，供只拿到句柄的页面查找 */
    public static void remember(McbIrrtSlave slave) {
        // A later slave with the same handle replaces the earlier entry. The weak reference does
        // not keep the slave alive once nothing else refers to it.
        sBuilt.put(slave.getHandle(), new WeakReference<>(slave));
    }

    /**
     * Lookup order is: device list, then a freshly built six-in-one part, then a remembered slave.
     * The result is null when all three fail.
     */
    public static @Nullable McbIrrtSlave findIrrtSlave(int handle) {
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        if (dev instanceof McbIrrtSlave) {
            return (McbIrrtSlave) dev;
        }
        // 六合一的红外部分：按设备当前的数据重新生成
        if (dev instanceof McbMul6Slave) {
            McbIrrtSlave built = ((McbMul6Slave) dev).buildIrrtSlave();
            if (built != null) {
                return built;
            }
        }
        // Gives null for a handle that was never remembered, or once the remembered slave has been
        // garbage-collected.
        WeakReference<McbIrrtSlave> ref = sBuilt.get(handle);
        return ref != null ? ref.get() : null;
    }
}
