/*
 * A gateway variant that also carries 4G data. It keeps a typed reference to the 4G info object
 * passed to the base gateway, reads the 4G block from it, and asks the gateway for a fresh 4G
 * report. Settings and the control page use their own 4G-specific classes, which are keyed by the
 * gateway handle.
 */
package com.galmevo.mcbgw.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.data.ClibG4GwInfo;
import com.galmevo.mcbgw.data.McbGw4GInfo;
import com.galmevo.mcbgw.impl.McbGw4GDevSettingImpl;
import com.galmevo.mcbgw.ui.McbGw4GTabFragment;
import com.galmevo.wukit.data.KitRs;

/**
 * 4G 网关：网关加上 4G 流量、信号和运营商信息
 */
public class McbGw4GDev extends McbGwDev {
    private McbGw4GInfo mG4Info;

    public McbGw4GDev(McbGw4GInfo info) {
        super(info);
        mG4Info = info;
    }

    /** 4G 信息，还没有查询到时为 null */
    @Nullable
    public ClibG4GwInfo getG4Info() {
        // Either the info object or its 4G block can be null, and both cases give null.
        return mG4Info != null ? mG4Info.mG4Info : null;
    }

    /**
     * 请求网关上报一次 4G 流量信息，结果由设备信息更新事件报告
     */
    public int queryGw4GInfo() {
        // Only sends the query; the new data arrives later through the normal info update.
        return KitRs.clibRsMap(McbGwDev.jniQueryGw4GInfo(getHandle()));
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // A new settings implementation is made on each call and bound to this gateway's handle.
        McbGw4GDevSettingImpl impl = new McbGw4GDevSettingImpl();
        impl.setHandle(getHandle());
        return impl;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean exec) {
        // When exec is false, no page is opened and false is returned.
        if (!exec) {
            return false;
        }
        Bundle bd = new Bundle();
        // The handle key tells the tab fragment which gateway to show.
        bd.putInt("bf.k.handle", getHandle());
        bd.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, McbGw4GTabFragment.class, bd);
        return true;
    }
}
