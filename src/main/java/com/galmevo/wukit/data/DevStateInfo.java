package com.galmevo.wukit.data;

/**
 * 设备连接状态信息
 */
public class DevStateInfo {
    public int mHandle;
    public boolean mIsOnline;
    /** 设备 IP */
    public int mIp;
    /** 是否局域网直连 */
    public boolean mIsLan;
    /** 最近一次状态更新时间(UTC 秒) */
    public int mUpdateTime;
    /** 与服务器的连接状态，未连接过时为 null */
    public NetworkState mNetworkState;

    /** 与服务器的连接状态 */
    public static class NetworkState {
        /** 本次连上服务器的时间(UTC 秒)，0 表示未连上 */
        public int mOnlineTime;
        /** 服务器 ip */
        public int mServerIp;
    }
}
