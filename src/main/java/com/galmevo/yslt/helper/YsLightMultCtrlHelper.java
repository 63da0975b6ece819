/*
 * Drives a group of lights as one. It holds device handles, and createData walks the online ones
 * to pick, for each control type, a controller from the first suitable device. getLightImpl hands
 * those cached controllers to the UI, gotoControlPage chooses a page from which controllers exist,
 * and sendLightCtrlCmd fans each command out to every handle. Controllers are built with this
 * helper as their send interface, so a command issued through any of them reaches the whole group,
 * including offline handles that createData skipped.
 */
package com.galmevo.yslt.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightBeltInterface;
import com.galmevo.comm.light.impl.LightCInterface;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightLayerInterface;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.ui.LightBeltControlFragment;
import com.galmevo.comm.light.ui.impl.LightTabUiInterface;
import com.galmevo.comm.light.ui.impl.SceneUiInterface;
import com.galmevo.comm.light.ui.realize.LightCTabUiImpl;
import com.galmevo.comm.light.ui.realize.LightSceneUiImpl;
import com.galmevo.comm.light.ui.realize.LightTabUiImpl;
import com.galmevo.comm.light.ui.ui60.LightCentralCtrl60Fragment;
import com.galmevo.comm.light.ui.ui60.LightSingleC60Fragment;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;
import com.galmevo.comm.light.ui.ui60.SmartSwitch60Fragment;
import com.galmevo.yslt.dev.YsLightDev;

import java.util.ArrayList;
import java.util.List;

public class YsLightMultCtrlHelper implements LightControlHelper {

    /**
     * Handles of the group members, in the order createData visits them; null acts as an empty
     * group.
     */
    private int[] mHandleList;

    /**
     * These per-type controllers are filled by createData and read by getLightImpl and
     * gotoControlPage. Being transient, they stay out of serialisation and must be rebuilt through
     * createData.
     */
    private transient LightBeltInterface mLightBeltCtrlImpl;
    private transient LightCInterface mLightCCtrlImpl;
    private transient LightLayerInterface mLightLayerCtrlImpl;
    private transient LightRgbInterface mLightRgbCtrlImpl;
    private transient LightWcInterface mLightWcCtrlImpl;
    private transient LightPowerInterface mLightPowerImpl;

    public YsLightMultCtrlHelper(int[] handleList) {
        mHandleList = handleList;
    }

    /**
     * Each handle is looked up, and only devices that exist and are online are kept. The list may
     * be shorter than mHandleList or empty, but it is never null.
     */
    protected @NonNull List<YsLightDev> getLightList() {
        List<YsLightDev> lightDevList = new ArrayList<>();
        if (mHandleList != null) {
            for (int handle : mHandleList) {
                YsLightDev lightDev = YsLightDev.getDevByHandle(handle);
                if (lightDev != null && lightDev.isOnline()) {
                    lightDevList.add(lightDev);
                }
            }
        }
        return lightDevList;
    }

    @Override
    public LightControlHelper createData() {
        // Clearing first means controllers from an earlier call, possibly bound to devices now
        // offline, are not kept.
        clearCtrlImpl();
        // Example: take online device A supporting power and belt, then B supporting RGB and Wc. A
        // sets the power and belt controllers and skips the rest. B keeps the existing power
        // controller and supplies RGB and Wc, while the C controller stays null.
        for (YsLightDev lightDev : getLightList()) {
            // 电源灯
            mLightPowerImpl = createImpl(mLightPowerImpl, LightPowerInterface.class, lightDev);

            // 灯带智能如果存在以灯带为主
            if (lightDev.isSupportLightImpl(LightBeltInterface.class)) {
                // continue stops a belt device from supplying RGB, Wc or C controllers even if it
                // supports them.
                mLightBeltCtrlImpl = createImpl(mLightBeltCtrlImpl, LightBeltInterface.class, lightDev);
                continue;
            }

            // 分层灯智能如果存在以分层灯为主
            if (lightDev.isSupportLightImpl(LightLayerInterface.class)) {
                // Belt is tested first, so a device supporting both belt and layer counts only as
                // belt.
                mLightLayerCtrlImpl = createImpl(mLightLayerCtrlImpl, LightLayerInterface.class, lightDev);
                continue;
            }

            // 非灯带分层灯各取各的
            mLightRgbCtrlImpl = createImpl(mLightRgbCtrlImpl, LightRgbInterface.class, lightDev);
            mLightWcCtrlImpl = createImpl(mLightWcCtrlImpl, LightWcInterface.class, lightDev);
            mLightCCtrlImpl = createImpl(mLightCCtrlImpl, LightCInterface.class, lightDev);
        }
        return this;
    }

    @Override
    public @NonNull String getName() {
        // getPrimDev in this class returns null, so the display name is derived from null.
        return UiUtils.Dev.getDevShowName(getPrimDev());
    }

    @Override
    public @NonNull String getKeyName() {
        YsLightDev dev = getPrimDev();
        // With this class's getPrimDev, this yields an empty string.
        return dev != null ? String.valueOf(dev.getSn()) : "";
    }

    @Override
    public @Nullable  YsLightDev getPrimDev() {
        // A group has no single primary device; callers must handle null.
        return null;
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
        // The group as a whole reports not LAN, whatever its members are.
        return false;
    }

    /**
     * Once impl is set it is returned unchanged, so the first supporting device wins. Otherwise
     * the device is fetched again by its handle and asked for a controller; this returns null if
     * the type is unsupported or the handle no longer resolves.
     */
    private <T> T createImpl(T impl, Class<T> interfaceClass, YsLightDev lightDev) {
        if (impl != null) {
            return impl;
        }
        if (lightDev.isSupportLightImpl(interfaceClass)) {
            // 找一台支持的, 创建
            YsLightDev tempDev = YsLightDev.getDevByHandle(lightDev.getHandle());
            if (tempDev != null) {
                // Passing this makes the controller send through sendLightCtrlCmd, which
                // broadcasts to all handles.
                return tempDev.getLightImpl(interfaceClass, this);
            }
        }
        return null;
    }

    private void clearCtrlImpl() {
        mLightBeltCtrlImpl = null;
        mLightCCtrlImpl = null;
        mLightLayerCtrlImpl = null;
        mLightRgbCtrlImpl = null;
        mLightWcCtrlImpl = null;

        // All six cached controllers are reset, including power.
        mLightPowerImpl = null;
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz) {
        // Any type equal to or a supertype of LightTabUiInterface gets the C-tab variant when a C
        // controller exists, otherwise the plain tab UI. The other branches need an exact class
        // match, and the cached controllers stay null until createData runs.
        if (clazz.isAssignableFrom(LightTabUiInterface.class)) {
            if (mLightCCtrlImpl != null) {
                return (T) new LightCTabUiImpl();
            } else {
                return (T) new LightTabUiImpl();
            }
        } else if (clazz == SceneUiInterface.class) {
            return (T) new LightSceneUiImpl();
        } else if (clazz == LightBeltInterface.class) {
            return (T) mLightBeltCtrlImpl;
        } else if (clazz == LightCInterface.class) {
            return (T) mLightCCtrlImpl;
        } else if (clazz == LightLayerInterface.class) {
            return (T) mLightLayerCtrlImpl;
        } else if (clazz == LightRgbInterface.class) {
            return (T) mLightRgbCtrlImpl;
        } else if (clazz == LightWcInterface.class) {
            return (T) mLightWcCtrlImpl;
        } else if (clazz == LightPowerInterface.class) {
            return (T) mLightPowerImpl;
        }
        return null;
    }

    @Override
    public boolean gotoControlPage(@NonNull BaseFragment curFrag) {
        // The controllers are rebuilt from the members online right now before a page is chosen.
        createData();
        // Pages go by priority: Wc or layer first, then C, then belt, then RGB alone, then power
        // only; an RGB controller alongside Wc, layer or C adds the tab wrapper. Example: RGB plus
        // Wc opens the tab page over LightCentralCtrl60Fragment, and power alone opens the switch
        // page. With nothing set, it returns false and opens nothing.
        if (mLightWcCtrlImpl != null || mLightLayerCtrlImpl != null) {
            if (mLightRgbCtrlImpl != null) {
                LightTab60Fragment.showThisPageNoSetting(curFrag.getContext(), LightCentralCtrl60Fragment.class, this);
            } else {
                LightCentralCtrl60Fragment.showThisPage(curFrag.getContext(), this);
            }
        } else if (mLightCCtrlImpl != null) {
            if (mLightRgbCtrlImpl != null) {
                LightTab60Fragment.showThisPageNoSetting(curFrag.getContext(), LightSingleC60Fragment.class, this);
            } else {
                LightSingleC60Fragment.showThisPage(curFrag.getContext(), this);
            }
        } else if (mLightBeltCtrlImpl != null) {
            LightBeltControlFragment.showThisPage(curFrag.getContext(), this);
        } else if (mLightRgbCtrlImpl != null) {
            LightTab60Fragment.showThisPageNoSetting(curFrag.getContext(), LightCentralCtrl60Fragment.class, this);
        } else if (mLightPowerImpl != null) {
            SmartSwitch60Fragment.showThisPage(curFrag.getContext(), 0, this);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public int sendLightCtrlCmd(byte tcpType, String logFlag, BaseLight base) {
        // The command goes to every handle, online or not, ignoring each native result, and 0 is
        // returned regardless.
        if (mHandleList != null) {
            for (int handle : mHandleList) {
                CommLightModule.jniYsLightCtrl(handle, tcpType, logFlag, base);
            }
        }
        return 0;
    }

}
