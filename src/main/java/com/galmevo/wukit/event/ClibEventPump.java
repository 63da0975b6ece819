package com.galmevo.wukit.event;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * clib 事件入口：native SDK 报上来的每个事件先交给处理单元（刷新数据的钩子），
 * 再经映射器转成界面事件，最后由 ShareData.sKitEventDispatcher 分发给界面
 */
public class ClibEventPump {
    private final List<BaseClibEventMapper> mMappers = new CopyOnWriteArrayList<>();

    public void addEventMapper(BaseClibEventMapper mapper) {
        if (mapper == null) {
            return;
        }
        removeEventMapper(mapper.name());
        mMappers.add(mapper);
    }

    public void removeEventMapper(String name) {
        for (BaseClibEventMapper m : mMappers) {
            if (m.name() != null && m.name().equals(name)) {
                mMappers.remove(m);
            }
        }
    }

    /**
     * native 层事件回调入口
     * @param event clib 事件号
     * @param handle 设备句柄
     * @param err 错误码
     */
    public void pumpEvent(int event, int handle, int err) {
        Log.Clib.d("clib event %d handle %d err %d", event, handle, err);
        ShareData.sClibEventDispatcher.procEvent(event, handle, err);
        int uiEvent = event;
        int uiErr = err;
        // ranges may overlap (e.g. a device module's and the history module's): the first mapper
        // in range that maps the event wins
        for (BaseClibEventMapper m : mMappers) {
            if (m.isInRange(event)) {
                uiEvent = m.doMapEvent(event, handle);
                uiErr = m.mapError(event, err);
                if (uiEvent >= 0) {
                    break;
                }
            }
        }
        if (uiEvent < 0) {
            return;
        }
        ShareData.sKitEventDispatcher.dispatchEvent(uiEvent, handle, uiErr);
    }
}
