/*
 * Finds curtain devices in the shared device list. One method keeps every device that implements
 * the curtain interface, and the other scans that result for a second curtain sharing a non-zero
 * bind value. Each call builds a fresh list, so callers may change it freely.
 */
package com.galmevo.curtain;

import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.dev.CurtainDev;

import java.util.ArrayList;
import java.util.List;

/**
 * 窗帘设备的查找
 */
public final class CurtainDevUtils {
    private CurtainDevUtils() {
    }

    /** 列表中所有窗帘设备 */
    public static List<BaseDev> getCurtainDevs() {
        List<BaseDev> list = new ArrayList<>();
        for (BaseDev dev : UiShareData.sApiFactory.getDevs()) {
            if (dev instanceof CurtainDev) {
                list.add(dev);
            }
        }
        return list;
    }

    /**
     * 与 handle 的窗帘绑定在一起的另一个窗帘：绑定标识 magic 相同（非 0）的其他窗帘设备。
     * type 为调用者当前的开合方式，只用于调用者，不参与查找。
     *
     * @return 绑定的窗帘，没有时为 null
     */
    @Nullable
    public static BaseDev findBindDev(int handle, int magic, byte type) {
        // Zero means not bound, so it is never matched against other curtains.
        if (magic == 0) {
            return null;
        }
        for (BaseDev dev : getCurtainDevs()) {
            // Skip the curtain being asked about, then return the first other curtain whose data
            // carries the same value; curtains without data are passed over.
            if (dev.getHandle() == handle) {
                continue;
            }
            ClibCurtain curtain = ((CurtainDev) dev).getCurtainData();
            if (curtain != null && curtain.mMagic == magic) {
                return dev;
            }
        }
        return null;
    }
}
