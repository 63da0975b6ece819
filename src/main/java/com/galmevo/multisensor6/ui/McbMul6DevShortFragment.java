/*
 * Short on/off control page for a multisensor device: showThisPage puts the device handle and the
 * serializable short interface into a bundle, and initDatas later resolves that handle, requires
 * an McbMul6Slave, and builds an IR slave from it that becomes mPrimeDev when updateDev accepts
 * it.
 */
package com.galmevo.multisensor6.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.commonaircon.impl.AcDevShortInterface;
import com.galmevo.commonaircon.ui.CmacOnOffDevShortFragment;
import com.galmevo.multisensor6.dev.McbMul6IrrtSlave;
import com.galmevo.multisensor6.dev.McbMul6Slave;

public class McbMul6DevShortFragment extends CmacOnOffDevShortFragment {

    public static void showThisPage(@NonNull BaseFragment fragment,
                                    AcDevShortInterface impl) {
        // An invalid interface opens no page, and the caller gets no signal of that.
        if (impl.isValid()) {
            final Bundle bundle = new Bundle();
            bundle.putInt("bf.k.handle", impl.getDevData().getHandle());
            bundle.putSerializable("ac.onoff.short", impl);
            showThisPage(fragment, bundle, McbMul6DevShortFragment.class);
        }
    }

    @Override
    protected boolean initDatas() {
        final BaseDev primeDev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(primeDev instanceof McbMul6Slave)) {
            return false;
        }

        McbMul6IrrtSlave irrtSlave = ((McbMul6Slave)primeDev).buildIrrtSlave();
        if (irrtSlave != null) {
            if (updateDev(irrtSlave)) {
                mPrimeDev = irrtSlave;
            }
        }
        // Success needs a valid inherited short interface and a non-null IR slave; the result of
        // updateDev is not part of this check.
        return mAcShortImpl != null && mAcShortImpl.isValid() &&
                irrtSlave != null;
    }

}
