/*
 * Device object for the air conditioner companion behind a gateway. Its getters read the work,
 * normal and adjust records of the McbWukongInfo it was built with, and fall back to defaults when
 * a record is missing. The change methods edit only that local copy, so the UI reacts at once.
 * Each control method sends one command through commCtrl, which passes a CTRL_ type code and a
 * one-byte value to the native call. Capability methods return fixed answers that subclasses can
 * override, and which page opens depends on whether it is an item click and whether the data is
 * valid.
 */
package com.galmevo.mnwk.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.McbHisRecdSlave;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.data.ClibMcbWkAdjust;
import com.galmevo.mnwk.data.ClibMcbWkNormalStat;
import com.galmevo.mnwk.data.ClibMcbWkWorkStat;
import com.galmevo.mnwk.data.McbWukongInfo;
import com.galmevo.mnwk.impl.McbWk60SettingImpl;
import com.galmevo.mnwk.impl.McbWkHisRecdParser;
import com.galmevo.mnwk.impl.McbWkShortcutTimerImpl;
import com.galmevo.mnwk.ui.McbWukongDevShortFragment;
import com.galmevo.mnwk.ui.McbWukongTabFragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;

import java.util.Collections;

/**
 * 网关下的悟空（红外空调伴侣）：读取空调状态与校准数据，经网关下发空调控制与设置
 */
public class McbWukongSlave extends McbHisRecdSlave implements AcCtrlInterface, ShortcutPowerInterface {
    /** 网关悟空的分组ID（McbWukongModule 注册 McbWukongBranch） */
    public static final String BRANCH_ID = "branch.McbWukongSlave";
    /** jniMacbeeSlaveCommCtrl 的控制类型（0x21 起，与同一句柄上六合一传感器自己的控制类型分开），值在最后一个参数 */
    public static final byte CTRL_ONOFF = 0x21;
    /**
     * Each code is passed as the type byte of commCtrl. The value byte carries on/off as 1/0, or
     * the raw mode, temperature, wind, direction, LED mode, address or sync flag.
     */
    public static final byte CTRL_MODE = 0x22;
    public static final byte CTRL_TEMP = 0x23;
    public static final byte CTRL_WIND = 0x24;
    public static final byte CTRL_WIND_DIRECT = 0x25;
    public static final byte CTRL_LED_MODE = 0x26;
    public static final byte CTRL_ADDR = 0x27;
    public static final byte CTRL_IR_SYNC = 0x28;
    public static final byte CTRL_SHOCK = 0x29;
    /** 快捷定时，到时开机：值为分钟, 0 取消 */
    public static final byte CTRL_SHORTCUT_ON = 0x2A;
    /** 校准：值为校准项, 上次控制失败时加 0x80 */
    public static final byte CTRL_ADJUST = 0x2B;
    /** 快捷定时，到时关机：值为分钟, 0 取消 */
    public static final byte CTRL_SHORTCUT_OFF = 0x2C;

    /** 模式个数 0..4，风速 0..3 */
    private static final int MODE_COUNT = 5;
    /**
     * Used as moduli by changeNextMode and changeNextWind, so mode wraps from 4 to 0 and wind from
     * 3 to 0.
     */
    private static final int WIND_COUNT = 4;

    /**
     * The same object passed to super, cast in the constructor. Every getter accepts null.
     */
    protected McbWukongInfo mInfo;
    /**
     * Created on first use by getDevSettingInterface and reused after that.
     */
    private McbWk60SettingImpl mDevSetting;

    public McbWukongSlave(DevInfoInterface info) {
        super(info, HisRecdDataType.MCB_COMM);
        // The cast requires a McbWukongInfo; any other info type throws ClassCastException.
        mInfo = (McbWukongInfo) info;
    }

    /*********************** 历史记录（控制页的历史标签） ***********************/
    @Override
    public boolean isSupportHisRecd() {
        // History is offered only when the adjust record exists and marks the newer firmware.
        ClibMcbWkAdjust adjust = getWkAdjust();
        return adjust != null && adjust.mNewFunctionVer;
    }

    @Override
    protected IHisRecdParser<ClibMcbHisRecdItem> createHisRecdParser() {
        return new McbWkHisRecdParser();
    }

    /** 校准提示弹框的存储键，按设备 sn 区分 */
    public static String buildKeyForCheckFlag(@NonNull McbWukongSlave dev) {
        // For sn "12345" the key is "mnwk.check.flag.12345", so each device keeps its own flag.
        return "mnwk.check.flag." + dev.getSn();
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_WK;
    }

    @Override
    public String branchId() {
        // Unbound devices keep the superclass branch; bound ones join the companion branch that
        // McbWukongModule registers.
        return isUnBound() ? super.branchId() : BRANCH_ID;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mnwk_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.mnwk_dev_name;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A nonzero common status resource takes priority; only when it is 0 is the power state
        // shown.
        int resId = getCommDevStatusRes(false);
        if (resId != 0) {
            ssb.append(ThemeManager.getString(resId));
        } else {
            ssb.append(ThemeManager.getString(getPower() ? R.string.cmac_power_on : R.string.cmac_power_off));
        }
        return ssb;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean isClickItem) {
        // Only an item click opens the tab page; any other call opens nothing and returns false.
        if (isClickItem) {
            McbWukongTabFragment.showThisPage(context, getHandle());
            return true;
        }
        return false;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean isClickItem) {
        // The shortcut page needs valid data and a work record; otherwise the superclass decides.
        if (checkDataValid() && getWorkStat() != null) {
            CmpgDevShortFragment.showThisPage(fragment, getHandle(), McbWukongDevShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, isClickItem);
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSetting == null) {
            mDevSetting = new McbWk60SettingImpl();
        }
        // The handle is set on every call, so the cached object always carries this device's
        // handle.
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @Override
    public int getDevAttr() {
        // Returns the attribute that would toggle power: 2 (turn off) while on, 1 (turn on) while
        // off, matching ctrlDevAttr.
        return getPower() ? 2 : 1;
    }

    /** 1 开, 2 关, 其他不处理 */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        // Any attribute other than 1 or 2 returns -1 without sending anything.
        if (attr != 1 && attr != 2) {
            return -1;
        }
        int rs = setPower(attr == 1);
        // Local power is updated only after the command succeeds, so the shown state changes at
        // once.
        if (rs == 0) {
            changeLocalPower(attr == 1);
        }
        return rs;
    }

    /*********************** 数据 ***********************/
    public @Nullable ClibMcbWkWorkStat getWorkStat() {
        // Null when there is no info or the record is not filled; the getters below then fall back
        // to defaults.
        return mInfo != null ? mInfo.mMcbWkWorkStat : null;
    }

    public @Nullable ClibMcbWkAdjust getWkAdjust() {
        return mInfo != null ? mInfo.mMcbWkAdjust : null;
    }

    protected @Nullable ClibMcbWkNormalStat getNormalStat() {
        return mInfo != null ? mInfo.mMcbWkNormalStat : null;
    }

    public boolean getPower() {
        ClibMcbWkWorkStat stat = getWorkStat();
        // Power, mode, temperature, wind and direction default to off or 0 when there is no work
        // record.
        return stat != null && stat.getOnoff();
    }

    public byte getMode() {
        ClibMcbWkWorkStat stat = getWorkStat();
        return stat != null ? stat.getMode() : 0;
    }

    public byte getTemp() {
        ClibMcbWkWorkStat stat = getWorkStat();
        return stat != null ? stat.getTemp() : 0;
    }

    public byte getWind() {
        ClibMcbWkWorkStat stat = getWorkStat();
        return stat != null ? stat.getWind() : 0;
    }

    public byte getWindDirect() {
        ClibMcbWkWorkStat stat = getWorkStat();
        return stat != null ? stat.getWindDirect() : 0;
    }

    public byte getRoomTemp() {
        ClibMcbWkNormalStat stat = getNormalStat();
        return stat != null ? stat.mRoomTemp : 0;
    }

    public byte getRoomHum() {
        ClibMcbWkNormalStat stat = getNormalStat();
        // Humidity defaults to -1, the same value the field uses for unsupported.
        return stat != null ? stat.mRoomHum : -1;
    }

    public byte getBattery() {
        ClibMcbWkNormalStat stat = getNormalStat();
        return stat != null ? stat.mBattery : 0;
    }

    public boolean isCharging() {
        ClibMcbWkNormalStat stat = getNormalStat();
        return stat != null && stat.mCharging;
    }

    /** 红外数据还在获取中 */
    public boolean isIrtInvalid() {
        ClibMcbWkNormalStat stat = getNormalStat();
        // Without a normal record the IR data counts as still loading, unlike the other flags,
        // which default to false.
        return stat == null || stat.mIrInvalid;
    }

    /** 是否已匹配红外编码 */
    public boolean hasIrtCode() {
        ClibMcbWkNormalStat stat = getNormalStat();
        // An IR id of 0 means no code was matched.
        return stat != null && stat.mIrId != 0;
    }

    /** 自动检测空调开关失败 */
    public boolean autoCheckFailed() {
        ClibMcbWkNormalStat stat = getNormalStat();
        return stat != null && stat.mAutoCheckFailed;
    }

    /*********************** 能力 ***********************/
    public boolean isSupportOrientation() {
        // These capability answers are fixed for this class. The methods are public and not final,
        // so a subclass can return other answers.
        return true;
    }

    public boolean isSupportBattery() {
        return true;
    }

    public boolean isSupportOnoffCheck() {
        return true;
    }

    public boolean isSupportAddrSet() {
        // Address setting is the only capability this class reports as absent.
        return false;
    }

    public boolean isSupportLedSmartMode() {
        return true;
    }

    public boolean isSupportLedOpenMode() {
        return true;
    }

    public boolean isSupportAutoMode() {
        return true;
    }

    /** 风速可控 */
    public boolean isSupportCtrlMode() {
        return true;
    }

    /*********************** 本地状态 ***********************/
    public void changeLocalPower(boolean power) {
        // Edits only the local record and sends nothing. With no work record it does nothing.
        ClibMcbWkWorkStat stat = getWorkStat();
        if (stat != null) {
            stat.setOnoff(power);
        }
    }

    public void changePower(boolean power) {
        // Local only; use setPower to send the power command.
        changeLocalPower(power);
    }

    public void changeNextPower() {
        // Flips the local power state. With no work record, getPower is false and changeLocalPower
        // has nothing to change.
        changeLocalPower(!getPower());
    }

    public void changeLocalTemp(byte temp) {
        ClibMcbWkWorkStat stat = getWorkStat();
        if (stat != null) {
            stat.setTemp(temp);
        }
    }

    /** 下一个模式；不支持自动模式时跳过 0 */
    public void changeNextMode() {
        ClibMcbWkWorkStat stat = getWorkStat();
        if (stat == null) {
            return;
        }
        // Cycles modes 0..4: from 4, 5 % 5 gives 0. When auto is unsupported, 0 becomes 1, so 4
        // goes to 1.
        int mode = (stat.getMode() + 1) % MODE_COUNT;
        if (mode == 0 && !isSupportAutoMode()) {
            mode = 1;
        }
        stat.setMode((byte) mode);
    }

    public void changeNextWind() {
        ClibMcbWkWorkStat stat = getWorkStat();
        if (stat != null) {
            // Cycles wind 0..3: wind 3 gives 4 % 4 = 0.
            stat.setWind((byte) ((stat.getWind() + 1) % WIND_COUNT));
        }
    }

    public void changeNextWindDirect() {
        ClibMcbWkWorkStat stat = getWorkStat();
        if (stat != null) {
            // Any value other than 1 becomes 1, and 1 becomes 0.
            stat.setWindDirect((byte) (stat.getWindDirect() == 1 ? 0 : 1));
        }
    }

    /*********************** 控制 ***********************/
    protected int commCtrl(byte type, byte value) {
        // The two zero bytes are passed as fixed values. The native result is mapped by
        // KitRs.clibRsMap, so callers compare it with KitRs codes.
        return KitRs.clibRsMap(jniMacbeeSlaveCommCtrl(getHandle(), (byte) 0, (byte) 0, type, value));
    }

    @Override
    public int setPower(boolean on) {
        // Sent as 1 for on and 0 for off.
        return commCtrl(CTRL_ONOFF, (byte) (on ? 1 : 0));
    }

    @Override
    public int setMode(byte mode) {
        // Mode, temperature, wind and direction are sent as the raw byte, with no range check
        // here.
        return commCtrl(CTRL_MODE, mode);
    }

    @Override
    public int setTemp(byte temp) {
        return commCtrl(CTRL_TEMP, temp);
    }

    @Override
    public int setWind(byte wind) {
        return commCtrl(CTRL_WIND, wind);
    }

    @Override
    public int setWindDirect(byte windDirect) {
        return commCtrl(CTRL_WIND_DIRECT, windDirect);
    }

    /** LED 模式：1 智能, 2 关, 3 开 */
    public int setLedMode(byte mode) {
        return commCtrl(CTRL_LED_MODE, mode);
    }

    /** 地址 1..16 */
    public int setAddr(byte addr) {
        // No range check here; the field documents 1..16.
        return commCtrl(CTRL_ADDR, addr);
    }

    /** 遥控器同步 */
    public int setIrSyncOnoff(boolean on) {
        return commCtrl(CTRL_IR_SYNC, (byte) (on ? 1 : 0));
    }

    /** 空调状态同步 */
    public int setSyncAirStat(boolean on) {
        return commCtrl(CTRL_SHOCK, (byte) (on ? 1 : 0));
    }

    /** 开始一项校准（1 开关检测, 2 方向, 3 位置, 4 手动操作），值为校准项，1 表示上次控制失败 */
    public int startAdjust(byte item, boolean failed) {
        // A retry after a failure sets the top bit, so item 2 with failed becomes 0x82, which is
        // negative as a byte.
        return commCtrl(CTRL_ADJUST, (byte) (failed ? item | 0x80 : item));
    }

    /** 快捷定时下发：取消时分钟为 0，最长 127 分钟 */
    public int ctrlShortcutPower(boolean enable, boolean onoff, int seconds) {
        // Seconds become whole minutes clamped to 1..127: 90 s gives 1, 30 s gives 0 and then 1,
        // and 9000 s gives 150 and then 127. When disabled, 0 is sent. 127 is the largest value a
        // signed byte holds, so the cast keeps it.
        int minutes = enable ? Math.max(1, Math.min(127, seconds / 60)) : 0;
        // onoff picks the command: true schedules power on, false power off.
        return commCtrl(onoff ? CTRL_SHORTCUT_ON : CTRL_SHORTCUT_OFF, (byte) minutes);
    }

    public @Nullable ClibShortcutPower getShortcutPower() {
        // Null when the info is missing or the device reports no shortcut support, even if the
        // record exists.
        if (mInfo == null || !mInfo.mIsSupportShortcutPower) {
            return null;
        }
        return mInfo.mShortcutPower;
    }

    @Override
    @NonNull
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // Each call builds a new wrapper over a one-element list holding this device.
        return new McbWkShortcutTimerImpl(Collections.singletonList(this));
    }

    /** 设置红外重发次数 0..5 */
    public static native int jniMcbWkIrSendCount(int handle, byte count);

    /** 设置校准延时[秒] */
    public static native int jniMcbWkIrAdjustDelay(int handle, short second);
}
