/*
 * Base for hooks that register (handle, event range) pairs and then answer isCare and handle
 * procEvent for them. Its priority decides its order inside BaseClibEventProc.
 */
package com.galmevo.wukit.event;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂在事件处理线程(BaseClibEventProc)上的原始 clib 事件钩子：只处理注册过的事件，
 * 先于界面分发执行，用来刷新数据
 */
public abstract class ClibEventHook {
    private final String mName;
    private int mPriority = 0;
    /** {handle, begin, end}，handle 为 0 表示任意句柄 */
    private final List<int[]> mCares = new ArrayList<>();

    public ClibEventHook(String name) {
        mName = name;
    }

    public String name() {
        return mName;
    }

    /** 优先级越大越先执行 */
    public void setPriority(int priority) {
        // Takes effect only for hooks added after the change, because BaseClibEventProc places a
        // hook only when it is added.
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }

    public void registerCareEvent(int handle, int event) {
        // Stores a single event as the range [event, event].
        registerCareEvent(handle, event, event);
    }

    public void registerCareEvent(int handle, int begin, int end) {
        // Stores the bounds sorted, so begin and end may be given in either order.
        mCares.add(new int[]{handle, Math.min(begin, end), Math.max(begin, end)});
    }

    /** 是否关心此事件 */
    public boolean isCare(int event, int handle) {
        for (int[] c : mCares) {
            // A registered handle of 0 matches every handle: registering (0, 100, 110) covers
            // event 105 for any device, while (7, 105) covers it only when the handle is 7.
            if (event >= c[1] && event <= c[2] && (c[0] == 0 || c[0] == handle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理事件
     * @return true 表示已处理
     */
    public abstract boolean procEvent(int event, int handle, int err);
}
