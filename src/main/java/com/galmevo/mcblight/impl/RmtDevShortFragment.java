/*
 * Short-control fragment for a light remote: its go-to-control click reads the remote id from the
 * control helper, opens that remote's full control page, then closes itself.
 */
package com.galmevo.mcblight.impl;

import com.galmevo.comm.light.ui.shortctrl.LightShortFragment;
import com.galmevo.mcblight.dev.McbLightRmtDev;
import com.galmevo.mcblight.impl.helper.McbLightRmtCtrlHelper;
import com.galmevo.mcblight.ui.rmt.McbLightRemoteFragment;

public class RmtDevShortFragment extends LightShortFragment {
    @Override
    protected void onGotoControlPageClick() {
        int rid = ((McbLightRmtCtrlHelper)mCtrlHelper).getRmtId();
        McbLightRmtDev rmtDev = McbLightRmtDev.getRmtDev(rid);
        McbLightRemoteFragment.showThisPage(getContext(), rmtDev);
        finish();
    }
}
