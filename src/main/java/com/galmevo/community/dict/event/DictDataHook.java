/*
 * Receives native events and routes them to the CmntyDictDataManager singleton. 2101 passes the
 * handle to updateLnkgInfo, which resets query throttling when the community changes. 2163 and
 * 2172 trigger a dictionary merge. All other events are reported as not processed.
 */
package com.galmevo.community.dict.event;

import com.galmevo.community.CmntyDictDataManager;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.tools.Log;

/**
 * <p>Description: 扩展字典事件监听 </p>
 */
public class DictDataHook extends ClibEventHook {
    public DictDataHook(String tag) {
        super(tag);
        setPriority(-1);
    }

    @Override
    public boolean procEvent(int clib_evt, int handle, int result) {
        Log.Dict.d("DictDataHook event=%d, handle=%d, errno=%d", clib_evt, handle, result);
        boolean process = false;
        switch (clib_evt) {
            case 2101:
                process = CmntyDictDataManager.getInstance().updateLnkgInfo(handle);
                break;
            // 字典数据更新事件
            case 2163:
            case 2172:
                // Counts as processed only when updateDict returns 0; a handle from another
                // community (-22) or a native error leaves the event unprocessed.
                if (0 == CmntyDictDataManager.getInstance().updateDict(handle)){
                    process = true;
                }
                break;
            // These events are listed but fall through to default, so they return false.
            case 2164:
            case 2165:
            case 2166:
            default:
                break;
        }
        return process;
    }
}
