/*
 * Sends the full ClibQswIrtLight state for one handle to native code. Subclasses edit mLight and
 * then call sendQswLightCtrlCmd, which forces power on before the call and maps the native result
 * through KitRs.clibRsMap. sendLightCtrlCmd ignores its srv, mod and params arguments.
 */
package com.galmevo.qswhirt.ctrl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.qswhirt.data.ClibQswIrtLight;
import com.galmevo.qswhirt.data.QswIrtLightInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

public class QswBaseCtrl implements LightSendCmdInterface {
    ClibQswIrtLight mLight;
    private int mHandle;

    public QswBaseCtrl(int handle, @NonNull ClibQswIrtLight light) {
        mLight = light;
        mHandle = handle;
    }

    @Override
    public int sendLightCtrlCmd(byte srv, String mod, BaseLight params) {
        return sendQswLightCtrlCmd();
    }

    public int sendQswLightCtrlCmd() {
        mLight.setPower(true);
        return KitRs.clibRsMap(QswIrtLightInfo.jniQswIrLightCtrl(mHandle, JniUtil.toJniClassName(ClibQswIrtLight.class), mLight));
    }
}
