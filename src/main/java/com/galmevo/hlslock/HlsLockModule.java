/*
 * Module hooks for the HLS lock. init collects JNI copy info for the lock info class and its stat,
 * user, history and alarm classes, and getJniClass hands that list out. run registers the device
 * type for main type 0x1e with ext type 0x4e. The other hooks do nothing.
 */
package com.galmevo.hlslock;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.hlslock.data.ClibHlsLockHistory;
import com.galmevo.hlslock.data.ClibHlsLockStat;
import com.galmevo.hlslock.data.ClibHlsLockUser;
import com.galmevo.hlslock.data.HlsLockInfo;
import com.galmevo.hlslock.dev.HlsLockDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * HLS 门锁模块：登记 HLS 门锁（网关从设备）的设备类型和 SDK 数据类
 */
public class HlsLockModule implements ModuleInterface {
    private static final String NAME = "module_hls_lock";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** HLS 门锁的扩展类型（本模块自己的编号） */
    public static final int EXT_TYPE = 0x4e;

    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // Copy info is gathered for HlsLockInfo and for each class it holds as a member. The list
        // is never cleared, so calling init twice adds every entry twice.
        mClassCopyInfos.add(JniUtil.getCopyInfo(HlsLockInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHlsLockStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHlsLockUser.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHlsLockHistory.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbCommAlarmInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // Devices with main type 0x1e and ext type 0x4e are then created as HlsLockInfo through
        // HlsLockDevType.
        ShareData.sDataManager.addSupportDev(new HlsLockDevType(new int[] {SUB_TYPE}, new int[][] {{EXT_TYPE}}));
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
