/*
 * Fans out device events from the kit dispatcher to handlers registered by event number,
 * independent of any page. The helper subscribes itself to ShareData.sKitEventDispatcher when the
 * first handler for an event arrives and unsubscribes when the last one leaves. mEvents, guarded
 * by the instance lock, holds the handler lists. On each event, handlers get the event number and
 * the error value, and they can reach the front page through getTopFragment.
 */
package com.galmevo.base.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局事件: 与具体页面无关的设备事件 (任意设备句柄), 由模块注册处理,
 * 例如在当前显示的页面上提示网关绑定失败.
 */
public final class GlobalEventHelper implements KitEventHandler {

    /** 全局事件处理 */
    public interface GlobalEvent {
        /**
         * @param event 事件号
         * @param value 事件参数 (错误码)
         */
        void onEventReceived(@NonNull GlobalEventHelper helper, int event, int value);
    }

    private static volatile GlobalEventHelper sInstance;

    /** 事件号 -> 处理列表 */
    private final SparseArray<List<GlobalEvent>> mEvents = new SparseArray<>();

    private GlobalEventHelper() {
    }

    public static GlobalEventHelper getInstance() {
        if (sInstance == null) {
            synchronized (GlobalEventHelper.class) {
                if (sInstance == null) {
                    sInstance = new GlobalEventHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 注册全局事件处理: 任意设备的 event 事件都会回调
     */
    public synchronized void register(int event, @NonNull GlobalEvent handler) {
        // The first handler for an event creates its list and subscribes this helper to that event
        // with handle 0; later handlers only join the list.
        List<GlobalEvent> list = mEvents.get(event);
        if (list == null) {
            list = new ArrayList<>();
            mEvents.put(event, list);
            ShareData.sKitEventDispatcher.registerEvent(this, 0, event);
        }
        // Registering the same handler twice for one event keeps a single entry, so it is called
        // once.
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    /** 取消注册 */
    public synchronized void unregister(int event, @NonNull GlobalEvent handler) {
        List<GlobalEvent> list = mEvents.get(event);
        if (list != null) {
            list.remove(handler);
            // Removing the last handler drops the entry and unsubscribes from the dispatcher;
            // removing a handler that was never registered changes nothing.
            if (list.isEmpty()) {
                mEvents.remove(event);
                ShareData.sKitEventDispatcher.unRegisterEvent(this, 0, event);
            }
        }
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        List<GlobalEvent> list;
        // The list is copied under the lock and the handlers run outside it, so a handler may
        // register or unregister during the callback without altering this loop.
        synchronized (this) {
            List<GlobalEvent> l = mEvents.get(event);
            if (l == null) {
                return;
            }
            list = new ArrayList<>(l);
        }
        for (GlobalEvent handler : list) {
            // The device handle is not passed on; handlers receive err as their value.
            handler.onEventReceived(this, event, err);
        }
    }

    /**
     * 当前显示在最前面的页面, 没有时为 null
     */
    @Nullable
    public static BaseFragment getTopFragment() {
        // Delegates to BaseFragment.getTopPage; null means no page is showing.
        return BaseFragment.getTopPage();
    }
}
