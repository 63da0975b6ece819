/*
 * A named unit for raw clib events that owns inclusive event ranges and a list of hooks ordered by
 * priority. procEvent gives every hook that cares a chance first and falls back to onEvent only
 * for events inside the unit's own ranges. isCare tells the dispatcher whether either case
 * applies. Hooks and ranges are held in CopyOnWriteArrayLists, so procEvent iterates a snapshot
 * while hooks are added or removed.
 */
package com.galmevo.wukit.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个 clib 事件处理单元：处理自己事件范围内及钩子关心的原始事件，先交给挂上的钩子，再做自身处理
 */
public class BaseClibEventProc {
    private final String mName;
    private final List<int[]> mRanges = new CopyOnWriteArrayList<>();
    private final List<ClibEventHook> mHooks = new CopyOnWriteArrayList<>();

    public BaseClibEventProc(String name) {
        mName = name;
    }

    public String name() {
        return mName;
    }

    public void addEventRange(int begin, int end) {
        mRanges.add(new int[]{Math.min(begin, end), Math.max(begin, end)});
    }

    public boolean isInRange(int event) {
        for (int[] r : mRanges) {
            if (event >= r[0] && event <= r[1]) {
                return true;
            }
        }
        return false;
    }

    /** 按优先级（大的在前）加入钩子 */
    public void addEventHook(ClibEventHook hook) {
        if (hook == null) {
            return;
        }
        // The lock serialises add and remove, so two inserts cannot compute positions from the
        // same old list.
        synchronized (mHooks) {
            List<ClibEventHook> list = new ArrayList<>(mHooks);
            list.add(hook);
            // mHooks stays sorted by descending priority, and sorting a copy with the new hook
            // appended shows where it belongs. The sort is stable, so the hook lands after
            // existing hooks of equal priority. For example, priorities [5, 1] plus 3 sort to [5,
            // 3, 1], which gives index 1.
            Collections.sort(list, new Comparator<ClibEventHook>() {
                @Override
                public int compare(ClibEventHook a, ClibEventHook b) {
                    return b.getPriority() - a.getPriority();
                }
            });
            mHooks.add(list.lastIndexOf(hook), hook);
        }
    }

    public void removeEventHook(String name) {
        synchronized (mHooks) {
            for (ClibEventHook hook : mHooks) {
                if (hook.name() != null && hook.name().equals(name)) {
                    // Removes every hook with the given name; the loop walks a snapshot, so
                    // removal inside it is allowed.
                    mHooks.remove(hook);
                }
            }
        }
    }

    /**
     * 处理原始事件：依次交给关心它的钩子，直到某个钩子返回 true；无钩子处理时交给 onEvent
     * @return 是否被处理
     */
    public boolean procEvent(int event, int handle, int err) {
        for (ClibEventHook hook : mHooks) {
            // The first hook that both cares and returns true ends processing, and later hooks and
            // onEvent are then skipped.
            if (hook.isCare(event, handle) && hook.procEvent(event, handle, err)) {
                return true;
            }
        }
        // An event that reaches this unit only through a hook's interest, outside its ranges,
        // never gets to onEvent and returns false if no hook handled it.
        return isInRange(event) && onEvent(event, handle, err);
    }

    /** 事件在本单元的范围内，或有钩子关心它 */
    public boolean isCare(int event, int handle) {
        if (isInRange(event)) {
            return true;
        }
        for (ClibEventHook hook : mHooks) {
            if (hook.isCare(event, handle)) {
                return true;
            }
        }
        return false;
    }

    /** 子类的默认处理 */
    protected boolean onEvent(int event, int handle, int err) {
        return false;
    }
}
