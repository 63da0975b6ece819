/*
 * Device object for a bound or unbound control box behind a gateway. It reads state from the
 * McbWunengInfo it was built with, sends power commands through a native call and opens its
 * control page on touch. The extension type chooses between the two slave types, and the bound
 * state chooses the branch id.
 */
package com.galmevo.mcbwuneng.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbwuneng.R;
import com.galmevo.mcbwuneng.data.McbWunengInfo;
import com.galmevo.mcbwuneng.ui.McbWnNewControlFragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

/**
 * 网关控制盒（86 型等）：一路电源开关
 */
public class McbWunengSlave extends MacbeeSlave implements IMcbWunengCtrl {
    /**
     * The same object passed to super. Every getter here tolerates null.
     */
    protected McbWunengInfo mInfo;

    public McbWunengSlave(McbWunengInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public String branchId() {
        if (isUnBound()) {
            // Unbound devices go to a separate branch named by this literal instead of the control
            // box branch.
            return "branch.MacbeeUnbindSlave";
        }
        return McbWunnegBranchSlave.sBranchId;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        // Only the 86 extension type maps to MCB_WUNENG_86; any other value, 0x56 included, gives
        // the plain type.
        return getExtType() == McbWunnegDevType.EXTTYPE_MCB_WUNENG_86
                ? McbSlaveType.MCB_WUNENG_86 : McbSlaveType.MCB_WUNENG;
    }

    @Override
    public boolean checkDataValid() {
        // Data counts as valid only after the native side has marked the switch state valid.
        return super.checkDataValid() && mInfo != null && mInfo.mStatValid;
    }

    @Override
    public int ctrlPower(boolean on) {
        // The native result passes through KitRs.clibRsMap, so callers compare it with KitRs codes
        // such as RS_OK.
        return KitRs.clibRsMap(jniMcbWunengPower(getHandle(), on));
    }

    @Override
    public boolean isPowerOn() {
        return mInfo != null && mInfo.mOnoff;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mbwn_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.mbwn_dev_name;
    }

    @Override
    public int getDevAttr() {
        // Returns 0, and ctrlDevAttr always returns -2 without sending anything, so this device
        // offers no attribute control.
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        return -2;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean forTouch) {
        // Only a touch opens the page, passing the handle and asking for a title. True is returned
        // either way.
        if (forTouch) {
            Bundle bundle = new Bundle();
            bundle.putInt(BaseFragment.KEY_HANDLE, getHandle());
            bundle.putBoolean(BaseFragment.KEY_SHOW_TITLE, true);
            SimpleActivity.startFragment(context, McbWnNewControlFragment.class, bundle);
        }
        return true;
    }

    /**
     * Static native power command for the device at the given handle; ctrlPower maps its raw
     * result.
     */
    public static native int jniMcbWunengPower(int handle, boolean on);
}
