package com.galmevo.lkaircon.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.ICommonAirconCtrl;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.commonaircon.data.ClibCmacSTC;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.lkaircon.R;
import com.galmevo.lkaircon.data.ClibLkAirconStat;
import com.galmevo.lkaircon.data.LkAirconInfo;
import com.galmevo.lkaircon.impl.LkAirconDev60SettingImpl;
import com.galmevo.lkaircon.ui.LkAirconDevShortFragment;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Lk 空调（Wi-Fi 设备）：开关、运行模式、场景模式、温度、风速、童锁，以及通用空调的智能温控、温控曲线和儿童锁
 */
public class LkAirconDev extends WifiDev implements ILkAirconCtrl, ICommonAirconCtrl,
        ShortcutPowerInterface, TimerDev {
    /** 设备分支 ID */
    public static final String BRANCH_LK_AIRCON = "branch.LkAircon";

    /**
     * JNI：空调控制
     *
     * @param handle 设备句柄
     * @param type   控制项（ILkAirconCtrl.CTRL_*）
     * @param value  控制值
     */
    public static native int jniCtrlLkAircon(int handle, byte type, int value);

    /**
     * JNI：快捷定时
     *
     * @param handle  设备句柄
     * @param enable  开启或取消
     * @param onoff   到时开机(true)或关机(false)
     * @param minutes 时长（分钟）
     */
    public static native int jniCtrlShortcutPower(int handle, boolean enable, boolean onoff, int minutes);

    protected LkAirconInfo mInfo;
    private DefaultDevSettingImpl mDevSetting;

    public LkAirconDev(DevInfoInterface info) {
        super(info);
        mInfo = (LkAirconInfo) info;
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    /** 空调状态，没有时为 null */
    public ClibLkAirconStat getLkAirconStat() {
        return mInfo != null ? mInfo.mStat : null;
    }

    public boolean getPower() {
        ClibLkAirconStat stat = getLkAirconStat();
        return stat != null && stat.isOnoff();
    }

    public float getRoomTemp() {
        ClibLkAirconStat stat = getLkAirconStat();
        return stat != null ? stat.getHouseTemp() : 0;
    }

    @Override
    public int ctrlLkAircon(byte type, int value) {
        return KitRs.clibRsMap(jniCtrlLkAircon(getHandle(), type, value));
    }

    /* ------------------------------ 通用空调扩展功能 ------------------------------ */

    @Override
    public ClibCmacInfo getCmacInfo() {
        return mInfo != null ? mInfo.mCmacInfo : null;
    }

    @Override
    public List<ACSmartMode> getModeDesc(boolean withStandby) {
        List<ACSmartMode> modes = new ArrayList<>();
        if (withStandby) {
            modes.add(new ACSmartMode(getStandbyMode(), AcUiUtil.parsePowerDesc(false)));
        }
        modes.add(new ACSmartMode((byte) (ClibLkAirconStat.RUN_MODE_HOT + 1), ThemeManager.getString(R.string.cmac_mode_hot)));
        modes.add(new ACSmartMode((byte) (ClibLkAirconStat.RUN_MODE_COLD + 1), ThemeManager.getString(R.string.cmac_mode_cold)));
        modes.add(new ACSmartMode((byte) (ClibLkAirconStat.RUN_MODE_AERATION + 1), ThemeManager.getString(R.string.cmac_mode_aeration)));
        return modes;
    }

    @Override
    public byte getStandbyMode() {
        // 智能功能的模式值为运行模式加 1，0 为待机
        return 0;
    }

    @Override
    public float getMinTemp() {
        return 5;
    }

    @Override
    public float getMaxTemp() {
        return 35;
    }

    @Override
    public boolean isTgbShowMode() {
        return false;
    }

    /** 通用空调的控制以设备句柄为类型，Wi-Fi 设备不是有线控制 */
    @Override
    public int ctrlChildLock(byte mode) {
        return KitRs.clibRsMap(CommAirconModule.jniCtrlChildLockStat(getHandle(), false, mode));
    }

    @Override
    public int ctrlSmartTemp(ClibCmacSCT sct) {
        return KitRs.clibRsMap(CommAirconModule.jniCtrlSmartTemp(getHandle(), false,
                JniUtil.toJniClassName(ClibCmacSCT.class), sct));
    }

    @Override
    public int ctrlSmartCurve(ClibCmacSTC stc) {
        return KitRs.clibRsMap(CommAirconModule.jniCtrlTempCurve(getHandle(), false,
                JniUtil.toJniClassName(ClibCmacSTC.class), stc));
    }

    /* ------------------------------ 快捷定时 ------------------------------ */

    public @Nullable ClibShortcutPower getShortcutPower() {
        return mInfo != null ? mInfo.mShortcutPower : null;
    }

    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        return new ShortcutPowerImpl() {
            @Nullable
            @Override
            public ClibShortcutPower getShortcutPower() {
                return LkAirconDev.this.getShortcutPower();
            }

            @Override
            public int ctrlShortcutPower(boolean enable, boolean onoff, int seconds) {
                return KitRs.clibRsMap(jniCtrlShortcutPower(getHandle(), enable, onoff, seconds / 60));
            }
        };
    }

    /* ------------------------------ 设备界面 ------------------------------ */

    @Override
    public int getIconRid() {
        return R.drawable.lkac_dev_icon;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.lkac_colorful_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.lkac_dev_name;
    }

    @Override
    public String branchId() {
        return BRANCH_LK_AIRCON;
    }

    @Override
    public int getMajorColorRid() {
        int res = getCommDevStatusRes(true);
        return res == 0 ? R.color.comm_main : res;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context ctx) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getStatText(getCommDevStatusRes(false)));
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
                0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public SpannableStringBuilder getMinorDesc(Context ctx) {
        if (!isOnline() || getLkAirconStat() == null) {
            return null;
        }
        return CommAirconModule.generateRoomTemp(getRoomTemp(), 0);
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getStatText(getShortDevStatusRes(false)));
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getShortDevStatusRes(true))),
                0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /** 状态文字：异常状态优先，开机时为模式和设置温度，关机为关 */
    private String getStatText(int statusRes) {
        if (statusRes != 0) {
            return ThemeManager.getString(statusRes);
        }
        ClibLkAirconStat stat = getLkAirconStat();
        if (stat == null) {
            return ThemeManager.getString(R.string.bsvw_comm_online);
        }
        if (!stat.isOnoff()) {
            return AcUiUtil.parsePowerDesc(false);
        }
        return UiUtils.TempHum.getCentTempDesc(stat.getSetTemp());
    }

    @Override
    public int getDevAttr() {
        return getPower() ? 2 : 1;
    }

    /** 1 开机，2 关机 */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        switch (attr) {
            case 1:
                return ctrlLkAircon(CTRL_POWER, (byte) 1);
            case 2:
                return ctrlLkAircon(CTRL_POWER, (byte) 0);
            default:
                return -1;
        }
    }

    @Override
    public EnhBitSet getSwipeActions() {
        EnhBitSet actions = new EnhBitSet();
        if (isOnline()) {
            actions.set(getPower() ? 13 : 12);
        }
        actions.set(17);
        return actions;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int action) {
        switch (action) {
            case 12:
                return ctrlLkAircon(CTRL_POWER, (byte) 1);
            case 13:
                return ctrlLkAircon(CTRL_POWER, (byte) 0);
            default:
                return super.doSwipeAction(fragment, action);
        }
    }

    /**
     * 控制页（LkAirconTabFragment，含定时页）的类名
     */
    protected String getTabPageName() {
        return "com.galmevo.lkaircon.ui.LkAirconTabFragment";
    }

    /** 快捷控制面板的类 */
    protected Class<? extends CmpgDevShortFragment> getShortPageClass() {
        return LkAirconDevShortFragment.class;
    }

    @Override
    public boolean gotoControlPage(Context ctx, boolean isClickItem) {
        if (isClickItem) {
            Bundle bundle = new Bundle();
            bundle.putInt("bf.k.handle", getHandle());
            bundle.putBoolean("bf.k.st", true);
            SimpleActivity.startFragment(ctx, getTabPageName(), bundle);
            return true;
        }
        return false;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean isClickItem) {
        if (isClickItem) {
            Bundle bundle = new Bundle();
            bundle.putInt("bf.k.handle", getHandle());
            CmpgDevShortFragment.showThisPage(fragment, bundle, getShortPageClass());
            return true;
        }
        return super.showControlPage(fragment, false);
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSetting == null) {
            mDevSetting = new LkAirconDev60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    /* ------------------------------ 定时（定时开、关） ------------------------------ */

    @Override
    public TimerInterface getTimerInterface() {
        if (mInfo == null || mInfo.mTimerInfo == null) {
            return null;
        }
        mInfo.mTimerInfo.setDevHandle(getHandle());
        return mInfo.mTimerInfo;
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        return null;
    }

    @Override
    public TimerUiParser getTimerParser() {
        return new TimerUiParser() {
            @Override
            public String[] getTimerKindNames() {
                return new String[]{ThemeManager.getString(com.galmevo.timer.R.string.cmtm_action_on),
                        ThemeManager.getString(com.galmevo.timer.R.string.cmtm_action_off)};
            }

            @Override
            public String parseAction(ClibTimer timer) {
                return ThemeManager.getString(timer.mType == ClibOnOffTimerInfo.TYPE_ON
                        ? com.galmevo.timer.R.string.cmtm_action_on : com.galmevo.timer.R.string.cmtm_action_off);
            }
        };
    }
}
