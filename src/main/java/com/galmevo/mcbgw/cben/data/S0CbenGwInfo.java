/*
 * Extends the gateway info with a sub-controller list, which memberSequence places last after the
 * parent's fields, and creates a McbGwS0CbenDev as its device interface. clone copies that list on
 * top of the parent's copy. Static native calls create, delete and drive sub-controllers by
 * gateway handle.
 */
package com.galmevo.mcbgw.cben.data;

import com.galmevo.mcbgw.cben.dev.McbGwS0CbenDev;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.wukit.dev.DevInterface;

/**
 * S0 Cben 网关信息：网关信息加上子控制器列表
 */
public class S0CbenGwInfo extends McbGwInfo {
    /**
     * Sub-controller list; clone copies it element by element through ClibScmCb2Info.clone.
     */
    public ClibScmCb2Info mScmCb2Info;

    public static String[] memberSequence() {
        final String[] sequence = {"mDigest", "mCommonInfo", "mGwInfo", "mSlaves", "mUnionCtrl", "mScmCb2Info"};
        return sequence;
    }

    @Override
    public S0CbenGwInfo clone() {
        S0CbenGwInfo info = (S0CbenGwInfo) super.clone();
        try {
            info.mScmCb2Info = mScmCb2Info == null ? null : mScmCb2Info.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbGwS0CbenDev(this);
    }

    /**
     * 新建一个子控制器，成功后由事件 1728（错误码位为新子控 id）报告，失败为 1729
     */
    public static native int jniCreateCbenDev(int handle);

    /** 删除一个子控制器 */
    public static native int jniDeleteCbenDev(int handle, byte devId);

    /**
     * 子控制器的灯控制
     * @param handle 网关句柄
     * @param grpId 灯组（A-D 或全部 0xff）
     * @param devId 子控 id
     * @param cmd 动作（见 CbenHelper.ACTION_*）
     */
    public static native int jniCtrlSimpleCbenDev(int handle, byte grpId, byte devId, byte cmd,
                                                  byte p11, byte p12, byte p13);
}
