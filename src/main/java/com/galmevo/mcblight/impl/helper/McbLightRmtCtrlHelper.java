/*
 * Controls the lights paired with one key of a remote, across every gateway that reports that
 * remote. The constructor copies the remote's gateway handles into an array. createData later uses
 * those handles and the remote id to look the remote up again. getLightList keeps only the online
 * slaves paired with this remote id and key. sendLightCtrlCmd sends each command to every stored
 * handle. The display name comes from shared preferences first and falls back to the remote's
 * nickname or a default string.
 */
package com.galmevo.mcblight.impl.helper;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.dev.McbLightRmtDev;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.mcblight.impl.McbLightDelayPowerHelper;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbLightRmtCtrlHelper extends McbLightMultiCtrlHelper {

    private static final String SF_KEY_REMOTE = "mcb_light_remote_";

    private int mRmtId;
    private byte mKeyId;

    /**
     * These handles are copied once in the constructor. They serve both to look the remote up
     * again and as the send targets, so an empty remote handle list makes every send fail.
     */
    private int[] mGwHandle;
    private transient McbLightRmtDev mRmtDev;

    public McbLightRmtCtrlHelper(@NonNull McbLightRmtDev rmt, byte keyId) {
        mRmtDev = rmt;
        mRmtId  = rmt.getRemoteId();
        mKeyId  = keyId;
        List<Integer> gwLis = rmt.getHandles();
        mGwHandle = new int[gwLis.size()];
        for (int i = 0; i < gwLis.size(); i++) {
            mGwHandle[i] = gwLis.get(i);
        }
    }

    @Override
    public LightControlHelper createData() {
        // Refreshes the transient remote from the stored handles and id before the parent builds
        // its data. The lookup may give null, which getName and getLightList both allow for.
        mRmtDev = McbLightRmtDev.getRmtDev(mGwHandle, mRmtId);
        return super.createData();
    }

    @Override
    @NonNull
    public String getName() {
        // getSn always returns 0, so the preference key is built with serial 0. An empty stored
        // name falls back to the remote's nickname, or to the default text when no remote is held.
        String name = McbLightRmtDev.sSharePre.take(McbLightRmtDev.getRmtKey(getSn(), mRmtId), "");
        if (SysUtils.Text.isEmpty(name)) {
            return mRmtDev != null ? mRmtDev.getNickName() :
                    ThemeManager.getString(R.string.mlgt_rmt_def_name);
        }
        return name;
    }

    @Override
    @NonNull
    public String getKeyName() {
        // For example, remote id 5 and key 2 give "mcb_light_remote_5_2".
        return SF_KEY_REMOTE + mRmtId + "_" + mKeyId;
    }

    @Override
    @NonNull
    protected List<McbLightSlave> getLightList() {
        List<McbLightSlave> lisLight = new ArrayList<>();
        if(mRmtDev == null) {
            return lisLight;
        }
        for (MacbeeSlave slave : mRmtDev.getRmtLightSlaveList()) {
            // The cast assumes that every entry in the remote's light slave list is a
            // McbLightSlave.
            if (slave.isOnline() && ((McbLightSlave) slave).containRemote(mRmtId, mKeyId)) {
                lisLight.add((McbLightSlave) slave);
            }
        }
        return lisLight;
    }

    @Override
    public int sendLightCtrlCmd(byte cmd, String value, BaseLight light) {
        // ret stays -1 when the handle array is empty or every gateway rejects the command. Each
        // handle is still tried after one succeeds.
        int ret = -1;
        // power command carries the delay value
        if (cmd == 13) {
            light.setPowerDelay(getDelayValue(this));
        }
        // succeeds if any gateway accepted the command
        for (int gwHandle : mGwHandle) {
            if(0 == KitRs.clibRsMap(
                    CommLightModule.jniMcbLightRmtCtrl(gwHandle, mRmtId, mKeyId, cmd, value, light))) {
                ret = 0;
            }
        }
        return ret;
    }

    public int getRmtId() {
        return mRmtId;
    }

    private long getSn() {
        return 0;
    }

    /**
     * An injected delay implementation wins. Otherwise the remoter delay is read using the serial
     * of the primary device's master, or 0 when the primary device is not a MacbeeSlave. The
     * result is narrowed to a byte.
     */
    private byte getDelayValue(@NonNull LightControlHelper lightCtrl) {
        if (mDelayValueImpl != null) {
            return mDelayValueImpl.getDelayValue(lightCtrl);
        }
        BaseDev dev = getPrimDev();
        if (dev instanceof MacbeeSlave) {
            return (byte) McbLightDelayPowerHelper.getInstance().getDelayValue(
                    ((MacbeeSlave) dev).getMaster().getSn(), McbLightDelayPowerHelper.TYPE.REMOTER, mRmtId);
        }
        return 0;
    }
}
