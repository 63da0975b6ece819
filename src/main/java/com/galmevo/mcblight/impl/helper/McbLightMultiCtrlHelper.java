/*
 * Base for helpers that drive several gateway lights at once. A subclass supplies the list,
 * createData stores it, and the first light's getLightImpl builds the controls with this helper as
 * sender. Every command from those controls is then sent to each stored light in turn with the
 * same light state, so lights of other color types get the same command as the first one.
 */
package com.galmevo.mcblight.impl.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.wukit.data.KitRs;

import java.util.ArrayList;
import java.util.List;

/**
 * 同时控制多台网关射频灯的助手：子类给出灯列表，控制实现取自第一台灯，命令默认逐台下发
 */
public abstract class McbLightMultiCtrlHelper implements LightControlHelper {
    /** 延时值提供者，没有时用各自保存的延时 */
    protected transient LightDelayValueInterface mDelayValueImpl;
    /** createData 时取得的灯 */
    protected transient List<McbLightSlave> mLights = new ArrayList<>();

    public void setLightDelayValueImpl(LightDelayValueInterface delayValueImpl) {
        mDelayValueImpl = delayValueImpl;
    }

    /** 要控制的灯 */
    @NonNull
    protected abstract List<McbLightSlave> getLightList();

    @Override
    public LightControlHelper createData() {
        // Controls are available only once the stored list contains at least one light.
        mLights = getLightList();
        return this;
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz) {
        McbLightSlave prim = getPrimLight();
        // The control types follow the first light's color type only.
        return prim != null ? prim.getLightImpl(clazz, this) : null;
    }

    @Override
    public int sendLightCtrlCmd(byte mode, String jniClass, BaseLight light) {
        // 任一台成功即为成功
        int ret = -1;
        if (mDelayValueImpl != null) {
            // Set once before the loop, so every light gets the same delay.
            light.mPowerDelay = mDelayValueImpl.getDelayValue(this);
        }
        for (McbLightSlave slave : mLights) {
            // Each result is mapped by KitRs.clibRsMap, and a single 0 makes the whole send
            // succeed, e.g. fail, ok, fail gives 0; an empty list leaves -1.
            if (0 == KitRs.clibRsMap(CommLightModule.jniMcbLightCtrl(slave.getHandle(), mode, jniClass, light))) {
                ret = 0;
            }
        }
        return ret;
    }

    @Nullable
    private McbLightSlave getPrimLight() {
        return mLights != null && !mLights.isEmpty() ? mLights.get(0) : null;
    }

    @Override
    public @Nullable BaseDev getPrimDev() {
        return getPrimLight();
    }

    @Override
    public Class<BaseFragment> getSettingClass() {
        return null;
    }

    @Override
    public boolean isMultCtrl() {
        return true;
    }

    @Override
    public boolean isLanDev() {
        return false;
    }

    @Override
    public boolean gotoControlPage(@NonNull BaseFragment curFrag) {
        // No single control page exists for a set of lights, so nothing opens.
        return false;
    }
}
