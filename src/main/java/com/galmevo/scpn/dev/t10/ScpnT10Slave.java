/*
 * Reuses all of ScpnCpSlave's key reading and writing, changing only the slave type, icon, name
 * and control page.
 */
package com.galmevo.scpn.dev.t10;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.scpn.R;
import com.galmevo.scpn.data.ScpnInfo;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.scpn.ui.scpn60.Scpn60T10CtrlFragment;

/**
 * T10 情景面板：按键与 CP 面板相同，只有新界面的控制页
 */
public class ScpnT10Slave extends ScpnCpSlave {

    /**
     * Needs the ScpnInfo built with the T10 flag; that info's createDevInterface is what returns
     * this class.
     */
    public ScpnT10Slave(ScpnInfo info) {
        super(info);
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.SCENE_PANEL_T10;
    }

    @Override
    public int getIconRid() {
        return R.drawable.scpn_t10_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.scpn_t10_dev_name;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean intent) {
        // Same guard as the CP panel, but it always opens the T10 page whatever the UI theme, and
        // the mini page still comes from ScpnCpSlave.
        if (!intent || !checkDataValid()) {
            return false;
        }
        Scpn60T10CtrlFragment.showThisPage(context, getHandle());
        return true;
    }
}
