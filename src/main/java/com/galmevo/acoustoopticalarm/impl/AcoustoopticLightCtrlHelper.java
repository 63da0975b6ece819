/*
 * Adapts an alarm slave to the generic LightControlHelper so the shared light UI can drive its
 * indicator light. The constructor stores only the handle. createData must be called before the
 * other methods: it looks up the slave and builds the power and RGB implementations, which share
 * that one slave. The helper reports no LAN, no multi-control, no settings or control page, and
 * refuses raw commands. Light features are reached only through getLightImpl.
 */
package com.galmevo.acoustoopticalarm.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.acoustoopticalarm.R;
import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.ui.impl.SceneUiInterface;
import com.galmevo.wukit.tools.system.SysUtils;

public class AcoustoopticLightCtrlHelper implements LightControlHelper {
    private int mHandle;
    /**
     * The transient fields are skipped by Java serialization, so after deserializing only mHandle
     * remains and createData has to run again.
     */
    private transient AcoustoopticAlarmSlave mSlave;

    private transient AcoustoopticLightPowerImpl mLightPowerCtrlImpl;
    private transient AcoustoopticLightRgbImpl mLightRgbCtrlImpl;

    public AcoustoopticLightCtrlHelper(int handle) {
        this.mHandle = handle;
    }

    @Override
    public AcoustoopticLightCtrlHelper createData() {
        mSlave = AcoustoopticAlarmSlave.getSlaveByHandle(mHandle);

        // Both implementations get the same slave instance, so power and color act on one device.
        mLightPowerCtrlImpl = new AcoustoopticLightPowerImpl(mSlave);
        mLightRgbCtrlImpl = new AcoustoopticLightRgbImpl(mSlave);
        return this;
    }

    @Override
    public boolean isLanDev() {
        return false;
    }

    @Override
    public boolean isMultCtrl() {
        return false;
    }

    @Override
    public Class<BaseFragment> getSettingClass() {
        return null;
    }

    @Override
    public boolean gotoControlPage(BaseFragment fragment) {
        return false;
    }

    @Override
    @Nullable
    public BaseDev getPrimDev() {
        return mSlave;
    }

    @Override
    @NonNull
    public String getName() {
        // If the display name is empty, the fixed atal_dev_name string is used instead.
        final String devShowName = UiUtils.Dev.getDevShowName(mSlave);
        return SysUtils.Text.isEmpty(devShowName) ?
                ThemeManager.getString(R.string.atal_dev_name) : devShowName;
    }

    @Override
    @NonNull
    public String getKeyName() {
        // The serial number is the key. It is empty when createData has not run or the lookup
        // found no slave.
        return mSlave != null ? String.valueOf(mSlave.getSn()) : "";
    }

    @Override
    public int sendLightCtrlCmd(byte cmd, String key, BaseLight light) {
        // Returning -1 marks the generic command path as unsupported. Control goes through the
        // implementations from getLightImpl instead.
        return -1;
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> ifClass) {
        // Classes are matched by exact identity, so any other class gets null. The scene
        // implementation is created new on each call, while the power and RGB ones are cached by
        // createData.
        T impl = null;
        if (ifClass == LightPowerInterface.class) {
            impl = (T) mLightPowerCtrlImpl;
        } else if (ifClass == LightRgbInterface.class) {
            impl = (T) mLightRgbCtrlImpl;
        } else if (ifClass == SceneUiInterface.class) {
            impl = (T) new AcoustoopticLightSeneUiImpl();
        }
        return impl;
    }
}
