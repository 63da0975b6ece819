/*
 * Groups gateway slaves that are not yet bound into one device-list entry. Opening it leads to the
 * page of the gateway that holds its prime slave.
 */
package com.galmevo.mcbgw.dev;

import android.content.Context;

import com.galmevo.base.api.BranchDev;
import com.galmevo.mcbgw.R;

/**
 * 设备列表中把网关扫描到、还没有绑定的从设备归为一项；进入时打开它们所在网关的页面去绑定
 * （未绑定的从设备也带着扫描到它的网关的句柄）
 */
public class McbUnboundBranchDev extends BranchDev<MacbeeSlave> {
    @Override
    public int getIconRid() {
        return R.drawable.mbgw_dev_icon_unbound;
    }

    @Override
    public int getNameRid() {
        return R.string.mbgw_unbound_slaves;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean exec) {
        MacbeeSlave prime = getPrimeDev();
        McbGwDev master = prime != null ? prime.getMaster() : null;
        // Returns false when there is no prime slave or the slave has no gateway; otherwise the
        // gateway decides the page and the result.
        return master != null && master.gotoControlPage(context, exec);
    }
}
