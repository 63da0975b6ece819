/*
 * Keeps an ordered list of (receiver, handle, inclusive event range) registrations and hands each
 * dispatched event to the matching receivers on the main thread. If the caller is already on the
 * main thread the receivers are called directly; otherwise the call is posted through a Handler on
 * the main looper. A registration with handle 0 matches every handle. The list is copy-on-write,
 * so registering or removing while a delivery loop runs does not disturb that loop.
 */
package com.galmevo.wukit.event;

import android.os.Handler;
import android.os.Looper;

import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件分发器：界面按 (句柄, 事件号范围) 注册，事件在主线程按注册顺序送到每个关心它的接收者。
 * 注册句柄为 0 时接收任意句柄的该范围事件。
 */
public class KitEventDispatcher {
    /**
     * One registration. The range is inclusive at both ends, and registerEvent stores it with
     * begin no greater than end.
     */
    private static class Registration {
        final KitEventHandler handler;
        final int handle;
        final int begin;
        final int end;

        Registration(KitEventHandler handler, int handle, int begin, int end) {
            this.handler = handler;
            this.handle = handle;
            this.begin = begin;
            this.end = end;
        }

        boolean match(int event, int evHandle) {
            // Example: range [1, 4] with handle 0 matches event 3 from handle 7. The same range
            // with handle 5 matches only events from handle 5.
            return event >= begin && event <= end && (handle == 0 || handle == evHandle);
        }
    }

    private final List<Registration> mRegs = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** 注册单个事件 */
    public void registerEvent(KitEventHandler handler, int handle, int event) {
        // A single event is stored as the range [event, event], so it counts as a duplicate of
        // that same range registered directly.
        registerEvent(handler, handle, event, event);
    }

    /** 注册事件范围 [begin, end]，同一接收者重复注册同一范围只记一次 */
    public void registerEvent(KitEventHandler handler, int handle, int begin, int end) {
        if (handler == null) {
            return;
        }
        // Reversed bounds are swapped, so registering (10, 5) stores [5, 10].
        if (begin > end) {
            int t = begin;
            begin = end;
            end = t;
        }
        // Only exact duplicates (same receiver instance, handle and bounds) are dropped.
        // Overlapping but different ranges are kept as separate entries.
        for (Registration r : mRegs) {
            if (r.handler == handler && r.handle == handle && r.begin == begin && r.end == end) {
                return;
            }
        }
        mRegs.add(new Registration(handler, handle, begin, end));
    }

    /** 取消该接收者的全部注册 */
    public void unRegisterEvent(KitEventHandler handler) {
        // Matches are collected first and then removed with a single removeAll, so the list is
        // rewritten once.
        List<Registration> del = new ArrayList<>();
        for (Registration r : mRegs) {
            if (r.handler == handler) {
                del.add(r);
            }
        }
        mRegs.removeAll(del);
    }

    /** 取消该接收者在此句柄上的注册 */
    public void unRegisterEvent(KitEventHandler handler, int handle) {
        List<Registration> del = new ArrayList<>();
        for (Registration r : mRegs) {
            if (r.handler == handler && r.handle == handle) {
                del.add(r);
            }
        }
        mRegs.removeAll(del);
    }

    /** 取消该接收者在此句柄上对某事件的注册（包含该事件的范围一并取消） */
    public void unRegisterEvent(KitEventHandler handler, int handle, int event) {
        List<Registration> del = new ArrayList<>();
        for (Registration r : mRegs) {
            // Removes every range of this receiver on this handle that contains the event. For
            // example, unregistering event 3 drops a whole [1, 4] entry, so events 1, 2 and 4 stop
            // arriving too. Handle-0 entries go only when 0 is passed.
            if (r.handler == handler && r.handle == handle && event >= r.begin && event <= r.end) {
                del.add(r);
            }
        }
        mRegs.removeAll(del);
    }

    /** 是否有接收者关心该事件 */
    public boolean hasReceiver(int event, int handle) {
        // Uses the same match as delivery, so true means dispatching this event now would reach at
        // least one receiver.
        for (Registration r : mRegs) {
            if (r.match(event, handle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 分发事件：在主线程时立即送达，其它线程投递到主线程
     */
    public void dispatchEvent(final int event, final int handle, final int err) {
        // On the main thread, receivers run before dispatchEvent returns. From other threads they
        // run later, when the posted Runnable executes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, handle, err);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, handle, err);
                }
            });
        }
    }

    private void deliver(int event, int handle, int err) {
        Log.Tools.v("dispatch event %d handle %d err %d", event, handle, err);
        // 每个接收者只收一次，即使多个注册范围都包含该事件
        List<KitEventHandler> done = new ArrayList<>();
        for (Registration r : mRegs) {
            if (r.match(event, handle) && !done.contains(r.handler)) {
                done.add(r.handler);
                r.handler.onKitEventReceived(event, handle, err);
            }
        }
    }
}
