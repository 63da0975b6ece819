/*
 * Describes one button a module adds at the top right of the gateway control page. It has a fixed
 * icon, a click listener that can be replaced, and a per-gateway visibility test that subclasses
 * supply.
 */
package com.galmevo.mcbgw.ui.abs;

import com.galmevo.mcbgw.dev.McbGwDev;

/**
 * 模块登记到网关控制页标题栏右上角的按钮：图标、对哪些网关显示、点击处理
 */
public abstract class GwTabTopData {
    private final int mIcRes;
    private McbGwControlTopClickListener mListener;

    public GwTabTopData(int icRes, McbGwControlTopClickListener listener) {
        mIcRes = icRes;
        mListener = listener;
    }

    /** 按钮图标 */
    public int getIcRes() {
        return mIcRes;
    }

    public McbGwControlTopClickListener getListener() {
        return mListener;
    }

    /**
     * Returns this so calls can be chained.
     */
    public GwTabTopData setListener(McbGwControlTopClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 此网关的页面是否显示这个按钮
     */
    public abstract boolean invalid(McbGwDev gw);
}
