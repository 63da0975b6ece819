/*
 * Keeps a process-wide cache of the current home's channels. Each refresh re-reads the home id
 * from the mediator's generated data, fetches that home's channels through the native call and
 * replaces the cache. getAllIrtChannels hands out copies.
 */
package com.galmevo.mcbbldirt.event;

import android.os.Parcel;

import com.galmevo.mcbbldirt.data.ClibBldIrtChannel;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.wukit.protocol.channel.CustomMediator;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 空调通道数据管理器。
 */

public final class McbIrtChannelManager {
    private static final String KEY_GENERA_HOME_INFO = "cmty.genera.home_info";

    private List<ClibBldIrtChannel> mIrtChannels = new LinkedList<>();
    private int mHomeId;
    /**
     * Volatile, so the double-checked locking in getManager never sees a half-built instance.
     */
    private static volatile McbIrtChannelManager sManager;

    private McbIrtChannelManager() {
        getCurrentHomeId();
    }


    public static McbIrtChannelManager getManager() {
        if (sManager == null) {
            synchronized (McbIrtChannelManager.class) {
                if (sManager == null) {
                    sManager = new McbIrtChannelManager();
                }
            }
        }
        return sManager;
    }

    void updateChannelList() {

        getCurrentHomeId();
        // A home id of 0 means no home is known, and the old cached list stays untouched.
        if (mHomeId == 0) {
            return;
        }
        ClibBldIrtChannel[] irtChannels = McbBldIrtInfo.jniGetHomeChannelList(mHomeId,
                JniUtil.toJniClassName(ClibBldIrtChannel.class));

        // An empty or missing result also keeps the previous channels instead of clearing them.
        if (SysUtils.Arrays.isEmpty(irtChannels))
            return;

        mIrtChannels.clear();
        mIrtChannels.addAll(Arrays.asList(irtChannels));

        Log.Tools.d("update irt channels, homeId = %d, channels.size = %d.", mHomeId, irtChannels.length);
    }

    public List<ClibBldIrtChannel> getAllIrtChannels() {
        // The list is new on each call, but the channel objects in it are shared with the cache.
        return new ArrayList<>(mIrtChannels);
    }

    private void getCurrentHomeId() {
        Parcel data = CustomMediator.getMediator().getGeneratedData(KEY_GENERA_HOME_INFO, null);
        // With no data the previous home id is kept. The int is read before the parcel is
        // recycled.
        if (data != null) {
            mHomeId = data.readInt();
            data.recycle();
        }
    }
}
