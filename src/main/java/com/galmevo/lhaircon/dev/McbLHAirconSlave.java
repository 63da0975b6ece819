/*
 * Wraps a floor-heating slave device on a Macbee gateway and exposes it through the
 * air-conditioner control, timer, scene, shortcut-power and device-list UI interfaces. All state
 * is read from the info object handed to the constructor: mInfo and its status mStat feed the
 * getters and the description builders. Commands go through two native calls whose return codes
 * are mapped by KitRs.clibRsMap. The changeLocal methods write into mStat directly so the UI can
 * show a new on/off or temperature before the device reports back. Only power and set temperature
 * are controllable; mode, wind and wind direction return 0 without sending anything.
 */
package com.galmevo.lhaircon.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.lhaircon.R;
import com.galmevo.lhaircon.data.ClibLHAirconStat;
import com.galmevo.lhaircon.data.McbLHAirconInfo;
import com.galmevo.lhaircon.impl.McbLHAirconDev60SettingImpl;
import com.galmevo.lhaircon.impl.McbLHAirconShortcutTimerImpl;
import com.galmevo.lhaircon.impl.McbLHAirconTimerExtraImpl;
import com.galmevo.lhaircon.impl.McbLHAirconTimerParser;
import com.galmevo.lhaircon.ui.McbLHAirconTabFragment;
import com.galmevo.lhaircon.ui.McbLhDevShortFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;

/**
 * <p>
 *  地暖子设备，使用空调控制接口进行控制
 * </p>
 */
public class McbLHAirconSlave extends MacbeeSlave
    implements ShortcutPowerInterface, TimerDev, AcCtrlInterface, SceneDev {
    /** 地暖设备分支ID */
    public final static String MCB_LH_BRANCH = "branch.LHAirconSlave";
    /**
     * 地暖综合控制指令.
     *
     * @param handle 设备句柄.
     * @param order 控制指令.
     * @param arg 指令参数.
     */
    public native static int jniCtrlLhAirconSample(int handle, byte order, byte arg);

    /**
     * 设置智能温控信息
     *
     * @param handle 设备句柄
     * @param call 参数类名
     * @param pParam 智能温控参数
     */
    public native static int jniCtrlLhAirconTemp(int handle, String call, ClibCmacSCT pParam);

    /** 控制指令-开关 */
    private static final byte ACT_DNWKQ_ONOFF = 100;
    /** 控制指令-设置温度 */
    private static final byte ACT_DNWKQ_SETTING_TEMP = 101;

    /** 地暖信息 */
    private McbLHAirconInfo mInfo;

    /** 地暖状态 */
    private ClibLHAirconStat mStat;

    /** 地暖设置setting扩展类 */
    private DefaultDevSettingImpl mDevSettingImpl = null;
    /** TimerExtraInterface Impl */
    private static TimerExtraInterface sTimerExtraImpl;

    /**
     * The info is cast to McbLHAirconInfo, so any other DevInfoInterface type throws
     * ClassCastException here. A null info leaves mInfo and mStat null, and every getter below
     * then falls back to false, 0 or null. mStat keeps the status reference taken at construction,
     * whereas isPowerOn reads mInfo.mStat afresh on each call.
     */
    public McbLHAirconSlave(DevInfoInterface info) {
        super(info);
        mInfo = (McbLHAirconInfo)info;
        if (mInfo != null) {
            mStat = mInfo.mStat;
        }
    }

    /**
     * 从 {@link BaseDev} 转换成 {@link McbLHAirconSlave}
     *
     * @param handle 设备句柄
     * @return 不是地暖设备时返回null
     */
    public static @Nullable McbLHAirconSlave getMcbLHAirconSlave(int handle) {
        // instanceof is also false for null, so a handle the factory does not know yields null
        // rather than an exception.
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        if (dev instanceof McbLHAirconSlave) {
            return (McbLHAirconSlave) dev;
        }
        return null;
    }

    public McbLHAirconInfo getMcbLHAirconInfo() {
        return mInfo;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        if (mInfo != null) {
            return mInfo.mCommonInfo;
        }
        return null;
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 as the master handle when either the info or its common Macbee info is
        // missing.
        if(mInfo != null && mInfo.mCommonInfo != null) {
            return mInfo.mCommonInfo.getMasterHandle();
        }
        return 0;
    }

    @Override
    public @NonNull McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_LH_AIRCON;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.lhac_dev_icon_in_gw;
    }

    @Override
    protected ClibDevDigest getDigest() {
        if (mInfo != null) {
            return mInfo.mDigest;
        }
        return null;
    }

    /****************START AcCtrlInterface Start**************/

    @Override
    public int getDevAttr() {
        // 是否打开
        return getPower() ? 2 : 1;
    }

    /**
     * Action 1 sends power on and action 2 sends power off; any other action sends nothing and
     * returns -1. After the command is sent, the local status is set to the requested value
     * whatever the returned code is, so the UI shows the request at once.
     */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fg, int action, int param) {
        int result = -1;
        switch(action) {
            case 1:
                result = setPower(true);
                changeLocalPower(true);
                break;
            case 2:
                result = setPower(false);
                changeLocalPower(false);
                break;
            default:
                break;
        }
        return result;
    }
    /******************AcCtrlInterface End************/


    /************Start 实现DevSwipeActionInterface******************/

    @Override
    public EnhBitSet getSwipeActions() {
        // While online, exactly one of 12 (device off, offer turn-on) or 13 (device on, offer
        // turn-off) is set; offline, neither is. Action 17 is added in every case.
        EnhBitSet actions = new EnhBitSet();
        if (isOnline()) {
            if (getPower()) {
                actions.set(13);
            } else {
                actions.set(12);
            }
        }
        actions.set(17);
        return actions;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fg, int action) {
        // 12 and 13 map straight to setPower without updating local status, unlike ctrlDevAttr;
        // every other action is handled by the parent class.
        switch (action) {
            case 12:
                return setPower(true);
            case 13:
                return setPower(false);
            default:
                break;
        }
        return super.doSwipeAction(fg, action);
    }
    /************End 实现DevSwipeActionInterface*******************/

    /****************************START 实现基础设备ui必须接口*******************************/

    @Override
    public int getIconRid() {
        return R.drawable.lhac_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.lhac_device_name;
    }

    @Override
    public int getMajorColorRid() {
        // A non-zero common status colour from the base class takes precedence; otherwise the main
        // theme colour is used.
        int res = getCommDevStatusRes(true);
        return res == 0 ? R.color.comm_main : res;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context ctx) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A common status string takes priority. Otherwise, when on, the set temperature is shown;
        // when off, the off description; with no status at all, the generic online text.
        int strRid = getCommDevStatusRes(false);
        if (strRid != 0){
            ssb.append(ThemeManager.getString(strRid));
        } else {
            if (mStat != null) {
                if (getPower()) {
                    ssb.append(AcUiUtil.parseTempDesc(getTemp()));
                } else {
                    ssb.append(AcUiUtil.parsePowerDesc(false));
                }
            } else {
                ssb.append(ThemeManager.getString(R.string.bsvw_comm_online));
            }
        }
        // The whole text is coloured with the same colour getMajorColorRid returns, so text and
        // colour follow one status.
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
                0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public SpannableStringBuilder getMinorDesc(Context ctx) {
        SpannableStringBuilder ssb = null;
        // Null when offline or without status. Otherwise the room temperature is formatted with 0
        // passed as the second argument.
        if (isOnline() && mStat != null) {
            ssb = CommAirconModule.generateRoomTempHum(mStat.mRoomTemp, 0);
        }
        return ssb;
    }

    @Override
    public boolean gotoControlPage(Context ctx, boolean isClickItem) {
        // Only an item click opens the tab control page, passing the handle and the "bf.k.st" flag
        // set to true; other calls return false so the caller can handle them.
        if (isClickItem) {
            Bundle bundle = new Bundle();
            bundle.putInt("bf.k.handle", getHandle());
            bundle.putBoolean("bf.k.st", true);
            SimpleActivity.startFragment(ctx, McbLHAirconTabFragment.class.getName(), bundle);
            return true;
        }
        return false;
    }
    /****************************END 实现基础设备ui必须接口*******************************/

    @Override
    public String branchId() {
        // Unbound devices report the generic unbound-slave branch instead of the floor-heating
        // branch.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return MCB_LH_BRANCH;
    }

    /**
     * Reads mInfo.mStat directly rather than the cached mStat; it returns false when the info or
     * its status is missing.
     */
    public boolean isPowerOn() {
        if (mInfo != null && mInfo.mStat != null) {
            return mInfo.mStat.mOnoff;
        }
        return false;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // The settings object is created lazily once per instance, and the handle is reassigned on
        // every call before returning it.
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new McbLHAirconDev60SettingImpl();
        }
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    @Override
    public boolean isSupportScene() {
        return true;
    }

    @Override
    public SceneDevJson getSceneData() {
        // Without a master the gateway serial number is unavailable, so no scene data is produced.
        Master master = getMaster();
        if (master == null) {
            return null;
        }

        SceneDevJson sceneDev = new SceneDevJson();
        sceneDev.setDeviceName("lh_aircon");
        sceneDev.setSn(master.getSn(), getSn());
        // When on, the scene holds onoff 1 plus the set temperature; when off, only onoff 0 is
        // stored and the temperature is left out.
        if (getPower()) {
            sceneDev.setConfigs(
                    SceneDevJson.buildConfig("onoff", mapOnoffToJson(true)),
                    SceneDevJson.buildConfig("temp", mapTempToJson(getTemp()))
            );
        } else {
            sceneDev.setConfigs(
                    SceneDevJson.buildConfig("onoff", mapOnoffToJson(false))
            );
        }
        return sceneDev;
    }

    private int mapOnoffToJson(boolean power) {
        return power ? 1 : 0;
    }

    private int[] mapTempToJson(byte temp) {
        // 温度限制在5~35之间
        temp = BsLogicUtils.Business.limitValue((byte) 5, (byte) 35, temp).byteValue();
        return new int[]{UiUtils.TempHum.getCent4Fah(temp), 1};
    }

    @Override
    public @NonNull DevRanks getDevRank() {
        return DevRanks.FLOOR_HEAT_LH;
    }

    /*****************START: 空调控制接口*******************/
    /** 开关控制 */
    @Override
    public int setPower(boolean isPower) {
        // The boolean is sent as byte 1 or 0 with the on/off order code, and the native return
        // code is mapped to a kit result code.
        return KitRs.clibRsMap(jniCtrlLhAirconSample(getHandle(), ACT_DNWKQ_ONOFF,
                (byte) (isPower?1:0)));
    }

    @Override
    public int setMode(byte mode) {
        // Mode is not supported by this device, so it returns 0 without any native call.
        return 0;
    }

    /** 控制温度 */
    @Override
    public int setTemp(byte temp) {
        // The temperature byte is forwarded unchanged; the 5..35 clamp exists only in the scene
        // mapping.
        return KitRs.clibRsMap(jniCtrlLhAirconSample(getHandle(), ACT_DNWKQ_SETTING_TEMP, temp));
    }

    @Override
    public int setWind(byte wind) {
        return 0;
    }

    @Override
    public int setWindDirect(byte windDirect) {
        return 0;
    }
    /*********************END: 空调控制接口*******************/


    /*********************START: 直接修改地暖状态*******************/
    /**
     * 提前修改本地状态，无需等待设备上报即可刷新界面
     */
    /** 提前修改开关状态 */
    public void changeLocalPower(boolean power) {
        if (mStat != null) {
            // Changes local status only; no command is sent, so the next status report from the
            // device overwrites it.
            mStat.setmOnoff(power);
        }
    }

    /** 提前修改为下次状态 */
    public void changeNextPower() {
        if (mStat != null) {
            // Toggles from the current local value, for example a local off becomes on; it does
            // nothing when there is no status.
            boolean nextPower = !mStat.getmOnoff();
            changeLocalPower(nextPower);
        }
    }

    /** 提前修改温度 */
    public void changeLocalTemp(byte temp) {
        if (mStat != null) {
            mStat.setmSettingTemp(temp);
        }
    }
    /*********************END: 直接修改地暖状态*******************/

    /*********************START: 获取地暖设备状态*******************/
    /** 返回地暖在本地显示的开关状态 */
    public boolean getPower() {
        // Defaults to off when no status exists.
        return mStat != null ? mStat.getmOnoff() : false;
    }

    /** 返回设置温度 */
    public byte getTemp() {
        // Returns 0 when no status exists.
        return mStat != null ? mStat.getmSettingTemp() : 0;
    }

    /** 返回智能温控信息 */
    public ClibCmacSCT getSmartTempCtrl() {
        return mInfo != null ? mInfo.mSmartTemp : null;
    }

    /** 控制智能温控信息 */
    public int ctrlSmartTemp(ClibCmacSCT smartTempCtrl) {
        // Passes the JNI-form class name of ClibCmacSCT together with the parameter object to the
        // native call, and maps its return code.
        return KitRs.clibRsMap(jniCtrlLhAirconTemp(getHandle(), JniUtil.toJniClassName(ClibCmacSCT.class), smartTempCtrl));
    }

    /** 返回当前温度信息 */
    public byte getRoomTemp() {
        // Returns 0 when no status exists.
        return mStat != null ? mStat.getmRoomTemp() : 0;
    }
    /*********************END: 获取地暖设备状态*******************/

    /*********************START: 实现TimerDev定时功能所需方法*******************/
    @Override
    public TimerInterface getTimerInterface() {
        // The timer info is rebound to this device's handle on every call before being returned;
        // null when the info or the timer info is missing.
        if (mInfo != null && mInfo.mTimerInfo != null) {
            // 定时信息需要绑定当前设备句柄
            mInfo.mTimerInfo.setDevHandle(getHandle());
            return mInfo.mTimerInfo;
        }
        return null;
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        // One extra-timer object is shared by every instance of this class and created under the
        // class lock with a double check.
        if (sTimerExtraImpl == null) {
            synchronized (McbLHAirconSlave.class) {
                if (sTimerExtraImpl == null) {
                    sTimerExtraImpl = new McbLHAirconTimerExtraImpl();
                }
            }
        }
        // Because the instance is shared, its handle is reset to the calling device each time, so
        // a caller should use the result before another device calls this method.
        sTimerExtraImpl.setHandle(getHandle());
        return sTimerExtraImpl;
    }

    @Override
    public TimerUiParser getTimerParser() {
        // A new parser is created on each call.
        return new McbLHAirconTimerParser();
    }
    /*********************END: 实现TimerDev定时功能所需方法**********************/

    /****************** START: ShortcutPower实时功率 ***********************************/
    @Override
    public @NonNull ShortcutPowerImpl getShortcutPowerImpl() {
        // A new shortcut-power helper is created on each call and bound to this device.
        return new McbLHAirconShortcutTimerImpl(this);
    }

    public @Nullable ClibShortcutPower getShortcutPower() {
        return mInfo != null ? mInfo.mShortcutPower : null;
    }

    public boolean isSupportShortcutPower() {
        // Reports no shortcut-power support when there is no info.
        return mInfo != null ? mInfo.mIsSupportShortcutPower : false;
    }
    /****************** END: ShortcutPower实时功率 ***********************************/

    /******************* START: Shortcut ******************/
    @Override
    public int getSmallIconRid() {
        return R.drawable.lhac_colorful_dev_ic;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // 判断异常
        int res = getShortDevStatusRes(false);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (res != 0) {
            ssb.append(ThemeManager.getString(res));
        } else {
            if (mStat != null) {
                if (getPower()) {
                    ssb.append(AcUiUtil.parseTempDesc(getTemp()));
                } else {
                    ssb.append(AcUiUtil.parsePowerDesc(false));
                }
            } else {
                // 没状态的显示在线
                ssb.append(ThemeManager.getString(R.string.bsvw_comm_online));
            }
        }
        // The colour comes straight from getShortDevStatusRes(true), with no main-colour fallback
        // as in getMajorColorRid.
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getShortDevStatusRes(true))),
                0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean isClickItem) {
        // 是点击到设备Item跳转
        if (isClickItem) {
            Bundle bundle = new Bundle();
            bundle.putInt("bf.k.handle", getHandle());
            CmpgDevShortFragment.showThisPage(fragment, bundle, McbLhDevShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, false);
    }

    /******************* END: Shortcut ********************/

}
