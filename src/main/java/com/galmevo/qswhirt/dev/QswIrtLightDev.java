/*
 * Adds light control to the remote device, reading light state from the QswIrtLightInfo given at
 * construction. getLightImpl hands out this object for power control, or new RGB or WC controllers
 * built from the handle and mIrtLight. setPower updates the local light state first and then sends
 * that whole state through the JNI call.
 */
package com.galmevo.qswhirt.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.comm.light.impl.LightCtrlImplInterface;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ctrl.QswRgbLightCtrlImpl;
import com.galmevo.qswhirt.ctrl.QswWcLightCtrlImpl;
import com.galmevo.qswhirt.data.ClibQswIrtLight;
import com.galmevo.qswhirt.data.QswIrtConst;
import com.galmevo.qswhirt.data.QswIrtLightInfo;
import com.galmevo.qswhirt.ui.ctrl.light.QswTabFragment;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

import java.util.List;

public class QswIrtLightDev extends QswIrtDev implements LightPowerInterface, LightCtrlImplInterface {

    /**
     * The same info object the superclass holds, cast to QswIrtLightInfo to reach mIrtLight; the
     * cast throws for other info types.
     */
    private QswIrtLightInfo mInfo;

    public QswIrtLightDev(DevInfoInterface info) {
        super(info);
        mInfo = (QswIrtLightInfo) info;
    }

    @Override
    public int getNameRid() {
        return R.string.wfir_dev_light_name;
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clz) {
        // No controller is handed out until the data is valid and light state exists.
        if (!checkDataValid() || mInfo.mIrtLight == null) {
            return null;
        }
        // The test is on the requested class, so LightPowerInterface or any of its supertypes
        // matches first; asking for Object, for example, returns this.
        if (clz.isAssignableFrom(LightPowerInterface.class)) {
            return (T) ((LightPowerInterface) this);
        } else if (clz.isAssignableFrom(LightRgbInterface.class)) {
            // Each call builds a new controller over the shared mIrtLight object.
            return (T) (new QswRgbLightCtrlImpl(getHandle(), mInfo.mIrtLight));
        } else if (clz.isAssignableFrom(LightWcInterface.class)) {
            return (T) (new QswWcLightCtrlImpl(getHandle(), mInfo.mIrtLight));
        }
        return null;
    }

    @Override
    public int setPower(boolean isTurnOn) {
        if (mInfo == null || mInfo.mIrtLight == null) {
            return -1;
        }
        // 首先将开关状态进行更新
        mInfo.mIrtLight.setPower(isTurnOn);
        // 然后通过jni接口下发灯控命令
        int rs = QswIrtLightInfo.jniQswIrLightCtrl(getHandle(), JniUtil.toJniClassName(
                ClibQswIrtLight.class), mInfo.mIrtLight);
        // The raw JNI result is mapped through KitRs.clibRsMap; a missing light state returns -1
        // unmapped.
        return KitRs.clibRsMap(rs);
    }

    @Override
    public boolean getPower() {
        return mInfo != null && mInfo.mIrtLight != null && mInfo.mIrtLight.getPower();
    }

    @Override
    public boolean gotoControlPage(Context context, boolean openPage) {
        if (openPage) {
            SimpleActivity.startFragment(context, QswTabFragment.class, getHandle());
        }
        return true;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.QSW_LAMP;
    }

    @Override
    public List<QswIrtConst.TypePackage> getSupportTypes() {
        return QswIrtConst.getTypeList(1, 2, 3, 4, 5, 6, 13, 7, 8, -1);
    }
}
