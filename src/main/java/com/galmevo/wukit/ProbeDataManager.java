/*
 * Holds a snapshot of the devices found by LAN probing. updateProbeDevInfo() rebuilds it from
 * native code, and getProbeInfo() returns a copy. Both use the instance lock, so a reader never
 * sees a list that is only half rebuilt.
 */
package com.galmevo.wukit;

import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.data.ProbeDevInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 局域网探测到、尚未添加的设备列表
 */
public class ProbeDataManager {
    private static volatile ProbeDataManager sInstance;
    private final List<ProbeDevInfo> mProbeInfos = new ArrayList<>();

    private ProbeDataManager() {
    }

    public static ProbeDataManager getInstance() {
        if (sInstance == null) {
            synchronized (ProbeDataManager.class) {
                if (sInstance == null) {
                    sInstance = new ProbeDataManager();
                }
            }
        }
        return sInstance;
    }

    /** 当前探测列表的副本 */
    public synchronized List<ProbeDevInfo> getProbeInfo() {
        return new ArrayList<>(mProbeInfos);
    }

    /**
     * 从 SDK 重新读取探测列表
     * @return 0 成功，其它为错误码
     */
    public int updateProbeDevInfo() {
        // The native call runs outside the lock. A null result leaves the old list untouched and
        // returns RS_ERROR, while an empty array clears it and returns RS_OK.
        Object[] infos = jniGetProbeDevInfo(JniUtil.toJniClassName(ProbeDevInfo.class));
        if (infos == null) {
            return KitRs.RS_ERROR;
        }
        synchronized (this) {
            mProbeInfos.clear();
            for (Object o : infos) {
                // Elements that are not ProbeDevInfo, including nulls, are dropped without notice.
                if (o instanceof ProbeDevInfo) {
                    mProbeInfos.add((ProbeDevInfo) o);
                }
            }
        }
        return KitRs.RS_OK;
    }

    /**
     * 读取 SDK 的探测列表，每项为一个填好 mDigest、mProbeInfo 的 ProbeDevInfo
     * @param className ProbeDevInfo 的 JNI 类名
     */
    static native Object[] jniGetProbeDevInfo(String className);
}
