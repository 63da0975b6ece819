/*
 * Keeps event-processing units with unique names and passes each raw event to every unit that
 * cares about it. One unit's result does not stop the others.
 */
package com.galmevo.wukit.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * clib 原始事件的处理单元集合，按名字查找
 */
public class ClibEventDispatcher {
    private final List<BaseClibEventProc> mProcs = new CopyOnWriteArrayList<>();

    public void addProc(BaseClibEventProc proc) {
        // Silently ignores a unit whose name is already present, so the first unit added keeps the
        // name.
        if (proc != null && findProc(proc.name()) == null) {
            mProcs.add(proc);
        }
    }

    public BaseClibEventProc findProc(String name) {
        for (BaseClibEventProc proc : mProcs) {
            if (proc.name().equals(name)) {
                return proc;
            }
        }
        return null;
    }

    /** 交给关心该事件的处理单元 */
    public void procEvent(int event, int handle, int err) {
        for (BaseClibEventProc proc : mProcs) {
            if (proc.isCare(event, handle)) {
                // Ignores the return value, so every caring unit is called.
                proc.procEvent(event, handle, err);
            }
        }
    }
}
