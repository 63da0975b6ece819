/*
 * Device object for a LEDE WiFi light. The three control methods send a LedeLightStat through one
 * native call, each with a different command, and map the result to a KitRs code. Native calls
 * also cover the power-on restore setting, the fade delay and WiFi reconfiguration. The class also
 * supplies the settings object, the control and shortcut pages, and an on/off timer built from the
 * info's timer data.
 */
package com.galmevo.ledelight.dev;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.timer.data.ClibTimer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.ledelight.R;
import com.galmevo.ledelight.data.ClibLedeLight;
import com.galmevo.ledelight.data.ClibLedeLightInfo;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.helper.LedeLightCtrlHelper;
import com.galmevo.ledelight.impl.LedeLightDev60SettingImpl;
import com.galmevo.ledelight.ui.LedeLightDevShortFragment;
import com.galmevo.ledelight.ui.ui60.LedeLightTab60Fragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

/**
 * LEDE WiFi 灯：彩光（颜色、亮度）、白光（色温、亮度）、情景、开关渐变延时和通电恢复
 */
public class LedeLightDev extends WifiDev implements TimerDev {
    /** jniLedeLightCtrl 的命令：开关、彩光状态（颜色、亮度、情景）、白光 */
    public static final int CMD_POWER = 1;
    /**
     * The command decides which part of the state the native side applies: power, colour state, or
     * white light.
     */
    public static final int CMD_STATE = 2;
    public static final int CMD_WC = 3;

    /**
     * Set once in the constructor; the getters check it for null.
     */
    protected ClibLedeLightInfo mInfo;
    /**
     * Created on first use and then reused.
     */
    private DefaultDevSettingImpl mDevSetting;

    public LedeLightDev(ClibLedeLightInfo info) {
        super(info);
        mInfo = info;
    }

    /** handle 对应的 LEDE 灯，不是时为 null */
    @Nullable
    public static LedeLightDev getDevByHandle(int handle) {
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        // Gives null both for an unknown handle and for a device of another kind.
        return dev instanceof LedeLightDev ? (LedeLightDev) dev : null;
    }

    /** 设备摘要（控制帮助类用序列号作为键） */
    @Override
    public ClibDevDigest getDigest() {
        return super.getDigest();
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public boolean checkDataValid() {
        // Pages need the lighting state, so the light counts as valid only once it exists.
        return super.checkDataValid() && getLightStat() != null;
    }

    /** 灯的数据，没有时为 null */
    @Nullable
    public ClibLedeLight getLedeLight() {
        return mInfo != null ? mInfo.mLedeLight : null;
    }

    /** 灯光状态，没有时为 null；控制在这份状态上修改后下发 */
    @Nullable
    public LedeLightStat getLightStat() {
        ClibLedeLight light = getLedeLight();
        return light != null ? light.getStat() : null;
    }

    public boolean isLanDev() {
        ClibWifiDevInfo info = getCommWifiInfo();
        // Gives false when there is no common WiFi info.
        return info != null && info.isLanConnect();
    }

    /** 下发开关 */
    public int ctrlPower(@NonNull LedeLightStat stat) {
        // All three commands send the whole state object; only the command tells them apart.
        return ctrl(CMD_POWER, stat);
    }

    /** 下发彩光状态（颜色、亮度、情景） */
    public int ctrlState(@NonNull LedeLightStat stat) {
        return ctrl(CMD_STATE, stat);
    }

    /** 下发白光（色温、亮度） */
    public int ctrlModeWc(@NonNull LedeLightStat stat) {
        return ctrl(CMD_WC, stat);
    }

    private int ctrl(int cmd, LedeLightStat stat) {
        // The JNI class name is passed with the state object so the native side knows how to read
        // the object's fields.
        return KitRs.clibRsMap(jniLedeLightCtrl(getHandle(), cmd,
                JniUtil.toJniClassName(LedeLightStat.class), stat));
    }

    /** 重新配置灯连接的路由器 */
    public int resetWifi(@NonNull String ssid, @NonNull String pwd) {
        // A blank SSID is refused without a native call. The password may be empty.
        if (ssid.trim().isEmpty()) {
            return KitRs.RS_INVALID_PARAM;
        }
        return KitRs.clibRsMap(jniResetWifi(getHandle(), ssid, pwd));
    }

    @Override
    public int getIconRid() {
        return R.drawable.wlgt_lede_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.wlgt_lede_dev_name;
    }

    @Override
    public int getDevAttr() {
        // The light reports no device attributes.
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        // Always gives -2, whatever attribute is asked for.
        return -2;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSetting == null) {
            // Created once, and the handle is set again on every call, so the cached object always
            // points at this device.
            mDevSetting = new LedeLightDev60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean exec) {
        // When exec is false, the method only reports false and opens nothing.
        if (exec) {
            LedeLightTab60Fragment.showThisPage(context, getHandle(), new LedeLightCtrlHelper(getHandle()));
        }
        return exec;
    }

    @Override
    public boolean showControlPage(BaseFragment fr, boolean exec) {
        // With valid data, true is returned, and the shortcut panel opens only if exec is set.
        // Without valid data the base class decides.
        if (checkDataValid()) {
            if (exec) {
                Bundle args = new Bundle();
                args.putInt(BaseFragment.KEY_HANDLE, getHandle());
                CmpgDevShortFragment.showThisPage(fr, args, LedeLightDevShortFragment.class);
            }
            return true;
        }
        return super.showControlPage(fr, exec);
    }

    /**
     * 灯光控制
     *
     * @param cmd       CMD_*
     * @param className 状态类的 JNI 类名
     * @param stat      状态
     */
    public static native int jniLedeLightCtrl(int handle, int cmd, String className, Object stat);

    /** 通电恢复设置 */
    public static native int jniConfigOnState(int handle, String className, Object onStat);

    /** 开关渐变延时 */
    public static native int jniConfigDelayOnOff(int handle, byte delay);

    public static native int jniResetWifi(int handle, String ssid, String pwd);

    /* ------------------------------ 定时（定时开、关） ------------------------------ */

    @Override
    public TimerInterface getTimerInterface() {
        // No info or no timer data gives null.
        if (mInfo == null || mInfo.mTimerInfo == null) {
            return null;
        }
        // Stores this handle on the shared timer object before it is returned, so timer operations
        // target this light.
        mInfo.mTimerInfo.setDevHandle(getHandle());
        return mInfo.mTimerInfo;
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        // The light has no extra timer interface.
        return null;
    }

    @Override
    public TimerUiParser getTimerParser() {
        return new TimerUiParser() {
            @Override
            public String[] getTimerKindNames() {
                // Index 0 is on and index 1 is off.
                return new String[]{ThemeManager.getString(com.galmevo.timer.R.string.cmtm_action_on),
                        ThemeManager.getString(com.galmevo.timer.R.string.cmtm_action_off)};
            }

            @Override
            public String parseAction(ClibTimer timer) {
                // Any timer type other than TYPE_ON is shown as off.
                return ThemeManager.getString(timer.mType == ClibOnOffTimerInfo.TYPE_ON
                        ? com.galmevo.timer.R.string.cmtm_action_on : com.galmevo.timer.R.string.cmtm_action_off);
            }
        };
    }
}
