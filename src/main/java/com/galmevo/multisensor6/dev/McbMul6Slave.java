/*
 * Wraps a McbMul6Info for the six-in-one sensor. The getters read McbMul6Stat or McbMul6IrStat and
 * fall back to false or 0 when either is missing. Each ctrl method checks its range and then packs
 * its value into the four bytes of commCtrl. The set methods change only the local state, so a
 * page can show a new value before the device reports it. buildIrrtSlave derives a separate
 * infrared slave from the infrared state. History uses the generic time-curve parser, with a
 * type-matching filter.
 */
package com.galmevo.multisensor6.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.impl.CommTmGHisRecdParser;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.irrt.data.McbIrrtInfo;
import com.galmevo.mnwk.data.ClibMcbWkNormalStat;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.McbTmGHisRecdSlave;
import com.galmevo.multisensor6.R;
import com.galmevo.multisensor6.data.McbMul6Info;
import com.galmevo.multisensor6.data.McbMul6IrStat;
import com.galmevo.multisensor6.data.McbMul6Stat;
import com.galmevo.multisensor6.impl.McbMul6Dev60SettingImpl;
import com.galmevo.multisensor6.ui.McbMul6TabFragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

/**
 * 六合一传感器 (网关从设备): 温湿度、空气质量、燃气/烟雾/CO、人体、震动、噪音和光感, 以及红外
 * (空调) 部分. 设置经网关的通用从设备命令下发: 16 位的值分成高低两个参数字节.
 */
public class McbMul6Slave extends McbTmGHisRecdSlave {
    /** 通用控制类型 */
    public static final byte CTRL_LED_MODE = 1;
    /**
     * These constants are passed as the type byte of commCtrl.
     */
    public static final byte CTRL_BODY_FREQ = 2;
    public static final byte CTRL_BODY_ALARM = 3;
    /** 某一类报警的开关, param1 为 McbMul6Stat.SUPPORT_FLAG_* */
    public static final byte CTRL_ALARM_ENABLE = 4;
    /** 某一类报警的阈值, param1 为 McbMul6Stat.SUPPORT_FLAG_*, 阈值的高字节在 param2, 低字节在值 */
    public static final byte CTRL_ALARM_THRESHOLD = 5;

    /**
     * May be null; every getter checks it before reading.
     */
    private McbMul6Info mInfo;
    /**
     * Created on the first getDevSettingInterface call and reused after that.
     */
    private DefaultDevSettingImpl mDevSetting;

    public McbMul6Slave(McbMul6Info info) {
        super(info);
        mInfo = info;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_MUL6;
    }

    @Nullable
    public McbMul6Stat getDevStat() {
        return mInfo != null ? mInfo.mDevStat : null;
    }

    @Nullable
    public McbMul6IrStat getIrStat() {
        return mInfo != null ? mInfo.mIrStat : null;
    }

    public boolean isTypeSupport(int flag) {
        McbMul6Stat stat = getDevStat();
        // Returns false when no state has been copied in yet.
        return stat != null && stat.isTypeSupport(flag);
    }

    public boolean isBodySensorEnable() {
        McbMul6Stat stat = getDevStat();
        return stat != null && stat.mBodyDefence;
    }

    public boolean isShockEnable() {
        McbMul6Stat stat = getDevStat();
        return stat != null && stat.mShockAlarmOnOff;
    }

    public boolean isNoiseEnable() {
        McbMul6Stat stat = getDevStat();
        return stat != null && stat.mNoiseAlarmOnOff;
    }

    /** 人体感应上报频率, 秒 */
    public int getBodySensorFreq() {
        McbMul6Stat stat = getDevStat();
        // Returns 0 when there is no state.
        return stat != null ? stat.mBodyReportFreq : 0;
    }

    /** 控制前先改本地的人体感应上报频率, 页面立即显示新值 */
    public void setBodySensorFreq(int seconds) {
        McbMul6Stat stat = getDevStat();
        if (stat != null) {
            // Changes only the cached value and sends nothing. ctrlBodySensorFreq sends the
            // command.
            stat.mBodyReportFreq = seconds;
        }
    }

    /** LED 模式: 0 智能, 1 常开, 2 常关 */
    public byte getLightMode() {
        McbMul6Stat stat = getDevStat();
        // Returns 0, the first listed mode, when there is no state.
        return stat != null ? stat.mLightLedMode : 0;
    }

    /** 控制前先改本地的 LED 模式, 页面立即显示新值 */
    public void setLightMode(byte mode) {
        McbMul6Stat stat = getDevStat();
        if (stat != null) {
            stat.mLightLedMode = mode;
        }
    }

    /** 某一类报警是否打开, flag 为 McbMul6Stat.SUPPORT_FLAG_* */
    public boolean isAlarmEnable(int flag) {
        McbMul6Stat stat = getDevStat();
        if (stat == null) {
            return false;
        }
        // Only the eight listed flags are handled. Any other flag, including SUPPORT_FLAG_SHARK,
        // returns false; shock is read through isShockEnable instead.
        switch (flag) {
            case McbMul6Stat.SUPPORT_FLAG_PM25:
                return stat.mPm25AlarmOnOff;
            case McbMul6Stat.SUPPORT_FLAG_TVOC:
                return stat.mTvocAlarmOnOff;
            case McbMul6Stat.SUPPORT_FLAG_CH2O:
                return stat.mCh2oAlarmOnOff;
            case McbMul6Stat.SUPPORT_FLAG_CO2:
                return stat.mCo2AlarmOnOff;
            case McbMul6Stat.SUPPORT_FLAG_NOISE:
                return stat.mNoiseAlarmOnOff;
            case McbMul6Stat.SUPPORT_FLAG_CO:
                return stat.mCoAlarmOnOff;
            case McbMul6Stat.SUPPORT_FLAG_GAS:
                return stat.mGasAlarmOnOff;
            case McbMul6Stat.SUPPORT_FLAG_SMOKE:
                return stat.mSmokeAlarmOnOff;
            default:
                return false;
        }
    }

    /** 某一类报警的阈值, 无阈值的类型为 0 */
    public int getAlarmThreshold(int flag) {
        McbMul6Stat stat = getDevStat();
        if (stat == null) {
            return 0;
        }
        // Only five flags carry a threshold. CO, gas, smoke and any other flag return 0.
        switch (flag) {
            case McbMul6Stat.SUPPORT_FLAG_PM25:
                return stat.mPm25Threshold;
            case McbMul6Stat.SUPPORT_FLAG_TVOC:
                return stat.mTvocThreshold;
            case McbMul6Stat.SUPPORT_FLAG_CH2O:
                return stat.mCh2oThreshold;
            case McbMul6Stat.SUPPORT_FLAG_CO2:
                return stat.mCo2Threshold;
            case McbMul6Stat.SUPPORT_FLAG_NOISE:
                return stat.mNoiseThreshold;
            default:
                return 0;
        }
    }

    private int commCtrl(byte param1, byte param2, byte type, byte value) {
        // Argument order: param1, param2, type, value. The raw native code is mapped into a KitRs
        // result.
        return KitRs.clibRsMap(jniMacbeeSlaveCommCtrl(getHandle(), param1, param2, type, value));
    }

    public int ctrlLightLedMode(byte mode) {
        // Accepts only 0, 1 and 2. For example, 3 returns RS_INVALID_PARAM and no command is sent.
        if (mode < 0 || mode > 2) {
            return KitRs.RS_INVALID_PARAM;
        }
        return commCtrl((byte) 0, (byte) 0, CTRL_LED_MODE, mode);
    }

    /** 人体感应上报频率, 秒 */
    public int ctrlBodySensorFreq(int seconds) {
        if (seconds <= 0 || seconds > 0xFFFF) {
            return KitRs.RS_INVALID_PARAM;
        }
        // Example: 300 s is 0x012C, so param1=0x01, param2=0x2C and value=0. Here both bytes
        // travel in the params; the alarm threshold puts its low byte in value instead.
        return commCtrl((byte) (seconds >> 8), (byte) seconds, CTRL_BODY_FREQ, (byte) 0);
    }

    public int ctrlBodyAlarmEnable(boolean enable) {
        // The boolean goes in the value byte as 1 or 0, with both params set to 0.
        return commCtrl((byte) 0, (byte) 0, CTRL_BODY_ALARM, (byte) (enable ? 1 : 0));
    }

    public int ctrlAlarmEnable(int flag, boolean enable) {
        // The cast keeps only the low 8 bits of flag, which becomes param1.
        return commCtrl((byte) flag, (byte) 0, CTRL_ALARM_ENABLE, (byte) (enable ? 1 : 0));
    }

    public int ctrlShockAlarmEnable(boolean enable) {
        // Goes through the generic alarm switch, but isAlarmEnable has no case for this flag.
        return ctrlAlarmEnable(McbMul6Stat.SUPPORT_FLAG_SHARK, enable);
    }

    public int ctrlNoiseAlarmEnable(boolean enable) {
        return ctrlAlarmEnable(McbMul6Stat.SUPPORT_FLAG_NOISE, enable);
    }

    public int ctrlAlarmThreshold(int flag, int threshold) {
        // Accepts 1 to 65535. Example: 1000 is 0x03E8, so param2=0x03 and value=0xE8, with the
        // flag in param1.
        if (threshold <= 0 || threshold > 0xFFFF) {
            return KitRs.RS_INVALID_PARAM;
        }
        return commCtrl((byte) flag, (byte) (threshold >> 8), CTRL_ALARM_THRESHOLD, (byte) threshold);
    }

    /**
     * 红外 (空调) 部分的从设备: 与本设备同一句柄, 状态取自红外状态; 没有匹配空调红外码时为 null.
     */
    @Nullable
    public McbMul6IrrtSlave buildIrrtSlave() {
        McbMul6IrStat irStat = getIrStat();
        // Returns null when there is no info, no infrared state, or no matched infrared code.
        if (mInfo == null || irStat == null || !irStat.isIrValid()) {
            return null;
        }
        McbIrrtInfo info = new McbIrrtInfo();
        // The digest and common info objects are shared with this device, so the infrared slave
        // addresses the same device.
        info.mDigest = mInfo.mDigest;
        info.mCommonInfo = mInfo.mCommonInfo;
        // toWorkStat builds a new object. Later infrared state updates reach the infrared slave
        // only if buildIrrtSlave is called again.
        info.mMcbWkWorkStat = irStat.toWorkStat();
        // 红外码：红外从设备以此判断是否已匹配
        info.mMcbWkNormalStat = new ClibMcbWkNormalStat();
        info.mMcbWkNormalStat.mIrId = irStat.mIrId;
        // The probe digest is also this device's digest.
        info.setProbeDigest(mInfo.mDigest);
        return new McbMul6IrrtSlave(info);
    }

    /************************ 设备项 ************************/
    @Override
    public int getIconRid() {
        return R.drawable.mul6_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.mul6_dev_name;
    }

    @Override
    public int getDevAttr() {
        // Reports no attribute bits.
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        // Returns -2 for every attribute and sends nothing.
        return -2;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean needFinishHost) {
        // Passes false, where gotoHisRecdPage passes true. needFinishHost is not used.
        McbMul6TabFragment.showThisPage(context, getHandle(), false);
        return true;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSetting == null) {
            mDevSetting = new McbMul6Dev60SettingImpl();
        }
        // The handle is set again on every call, so the one shared instance always carries this
        // device's current handle.
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    /************************ 历史记录 ************************/
    @Override
    public byte[] getFilterItemTypes() {
        // 全部, 震动(1), 低电(3): 通用时间曲线解析器有文字的类型
        return new byte[] {CommTmGHisRecdParser.HC_TYPE_ALL, 1, 3};
    }

    @Override
    protected IHisRecdParser<ClibTmGHisRecdItem> createHisRecdParser() {
        // 通用的时间曲线解析器, 筛选项的文字即该类型记录的文字
        return new CommTmGHisRecdParser(getHandle()) {
            @Override
            public String getItemDesc(int type) {
                // "All" has its own string. For any other type, a blank item with only mType set
                // is parsed, so a type's description cannot depend on the item's other fields.
                if (type == HC_TYPE_ALL) {
                    return ThemeManager.getString(R.string.mul6_his_all);
                }
                ClibTmGHisRecdItem item = new ClibTmGHisRecdItem();
                item.mType = type;
                return parseHisItemDesc(item);
            }

            @Override
            public boolean isFilterType(int type, ClibTmGHisRecdItem item) {
                // "All" matches every record; any other filter keeps only records whose type is
                // exactly equal.
                return type == HC_TYPE_ALL || item.mType == type;
            }
        };
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibTmGHisRecdItem item) {
        // Always opens the tab page with true and ignores the record it was given.
        McbMul6TabFragment.showThisPage(context, getHandle(), true);
        return true;
    }
}
