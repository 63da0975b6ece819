/*
 * Maps clib event numbers inside one or more inclusive ranges to UI event numbers through the
 * subclass's doMapEvent. By default it maps error codes through KitRs.
 */
package com.galmevo.wukit.event;

import com.galmevo.wukit.data.KitRs;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一段 clib 事件号映射成界面事件号（和错误码）
 */
public abstract class BaseClibEventMapper {
    /** doMapEvent 返回此值表示该事件不分发给界面 */
    public static final int EVENT_DROP = -2;

    private final String mName;
    private final List<int[]> mRanges = new ArrayList<>();

    public BaseClibEventMapper(String name, int eventBeg, int eventEnd) {
        mName = name;
        addEventRange(eventBeg, eventEnd);
    }

    public String name() {
        return mName;
    }

    public void addEventRange(int begin, int end) {
        // Stores the bounds in order and treats them as inclusive, so (20, 10) covers 10 to 20
        // just like (10, 20).
        mRanges.add(new int[]{Math.min(begin, end), Math.max(begin, end)});
    }

    public boolean isInRange(int clibEvId) {
        for (int[] r : mRanges) {
            if (clibEvId >= r[0] && clibEvId <= r[1]) {
                return true;
            }
        }
        return false;
    }

    /** 默认把 clib 错误码转为 WuKit 错误码 */
    public int mapError(int clibEvId, int errorCode) {
        // Goes through KitRs.clibRsMap: 0 and the listed negative codes pass through unchanged and
        // anything else becomes RS_ERROR, so 7 maps to -1.
        return KitRs.clibErrorMap(errorCode);
    }

    /**
     * @return 界面事件号，负数表示不分发
     */
    public abstract int doMapEvent(int clibEvId, int slaveId);
}
