/*
 * Listens for events, and on the channel-list update code makes the channel manager reload its
 * list.
 */
package com.galmevo.mcbbldirt.event;

import com.galmevo.wukit.event.ClibEventHook;

public class McbIrtChannelHook extends ClibEventHook {
    public McbIrtChannelHook(String owner) {
        super(owner);
    }

    @Override
    public boolean procEvent(int i, int i1, int i2) {
        switch (i) {
            // 通道列表数据更新事件
            case 2235:
                McbIrtChannelManager.getManager().updateChannelList();
                return true;
            default:
                // Any other code returns false, and the last two arguments go unused.
                return false;
        }
    }
}
