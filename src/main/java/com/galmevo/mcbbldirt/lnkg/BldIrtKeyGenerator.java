/*
 * Linkage UI generator for the IR key control. It returns null for both UI data and parsed value
 * text, and handles only clicks. On a click it looks up the device by the serial in the bundle and
 * opens the remoter list in linkage mode.
 */
package com.galmevo.mcbbldirt.lnkg;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiDataGenerator;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterListFragment;

import java.util.List;

/**
 * 联动中红外转发按键控件（BLD_IRT_KEY）：点击时打开所选蓝牙红外遥控的按键选择（联动模式，请求码 247）
 */
public class BldIrtKeyGenerator implements LnkgUiDataGenerator {

    @Override
    public LnkgUiDataBase generatUiData(List<Long> handles, Object... extras) {
        return null;
    }

    @Override
    public String parseUiValue(List<Long> handles, Integer... values) {
        return null;
    }

    @Override
    public boolean onClickUiItem(@NonNull BaseFragment fragment, Bundle bundle, int index) {
        BaseDev dev = UiShareData.sApiFactory.getDev(bundle.getLong(BldHelper.BUNDLE_KEY_SN));
        // A missing device, or a device of another kind, returns false and leaves the click
        // unhandled.
        if (!(dev instanceof McbBldIrtSlave)) {
            return false;
        }
        // Passes the UI type config, the clicked index, the device handle, the linkage request
        // code and the virtual serial from the bundle to the remoter list page.
        BldIrtRemoterListFragment.showThisPage(fragment, bundle.getString(BldHelper.KEY_UI_TYPE_CONFIG),
                index, dev.getHandle(), BldHelper.REQUEST_CODE_BLD_IRT, bundle.getLong(BldHelper.BUNDLE_KEY_VIR_SN));
        return true;
    }
}
