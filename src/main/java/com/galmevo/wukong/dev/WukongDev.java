/*
 * Wraps one Wukong device for the app: reads come from the WukongInfo snapshot held in mInfo, and
 * commands go to native calls by handle. Most air conditioner and key commands share one native
 * entry, jniWukongCtrl, reached through ctrl with a control item and an int value. Native statuses
 * are mapped with KitRs.clibRsMap. The change methods only edit the stat held in mInfo and send
 * nothing. Child lock, smart temperature and temperature curve go through CommAirconModule, and
 * history arrives as generic Mcb records that a per-handle parser turns into Wukong records.
 */
package com.galmevo.wukong.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigNextFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.ICommonAirconCtrl;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.commonaircon.data.ClibCmacSTC;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibMsgConfig;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;
import com.galmevo.wukong.R;
import com.galmevo.wukong.data.ClibWukongAdjust;
import com.galmevo.wukong.data.ClibWukongElec;
import com.galmevo.wukong.data.ClibWukongHisRecdItem;
import com.galmevo.wukong.data.ClibWukongIr;
import com.galmevo.wukong.data.ClibWukongIrKey;
import com.galmevo.wukong.data.ClibWukongLed;
import com.galmevo.wukong.data.ClibWukongSmart;
import com.galmevo.wukong.data.ClibWukongStat;
import com.galmevo.wukong.data.WukongInfo;
import com.galmevo.wukong.impl.Wukong60DevSettingImpl;
import com.galmevo.wukong.impl.WukongHisRecdParser;
import com.galmevo.wukong.ui.match.WukongStyle60EditInfoFragment;
import com.galmevo.wukong.ui.WukongTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 悟空（Wi-Fi 空调伴侣）：用红外控制空调，学习按键，校准共用码，以及通用空调的智能温控、温控曲线、儿童锁
 */
public class WukongDev extends WifiDev implements AcCtrlInterface, ICommonAirconCtrl, ShortcutPowerInterface,
        HistoryRecordDev<ClibMcbHisRecdItem> {
    /** jniWukongCtrl 的控制项 */
    public static final String BRANCH_ID = "branch.WukongDev";
    /**
     * Items 1 to 5 carry the basic air conditioner settings and are sent by setPower, setMode,
     * setTemp, setWind and setWindDirect with the value unchanged.
     */
    public static final byte CTRL_POWER = 1;
    public static final byte CTRL_MODE = 2;
    public static final byte CTRL_TEMP = 3;
    public static final byte CTRL_WIND = 4;
    public static final byte CTRL_WIND_DIRECT = 5;
    /** 发送学习到的按键，值为按键 id */
    public static final byte CTRL_LEARNT_KEY = 6;
    /** 删除学习的按键，值为按键 id */
    public static final byte CTRL_DELETE_KEY = 7;
    /** 共用码调优：开关当前是开(1)还是关(0) */
    public static final byte CTRL_ONOFF_ADJUST = 8;
    /** 共用码调优：风向当前是扫风(1)还是固定(0) */
    public static final byte CTRL_FAN_ADJUST = 9;
    /** 快捷定时，值为分钟，高位: bit16 开启, bit17 到时开机 */
    public static final byte CTRL_SHORTCUT = 10;
    /** 参数校准：开机电流阈值[mA] */
    public static final byte CTRL_STAT_ADJUST = 11;
    /** 参数校准：室温偏移[0.1 度] */
    public static final byte CTRL_TEMP_ADJUST = 12;
    /** 红外模式：0 空调, 1 开关面板 */
    public static final byte CTRL_IR_MODE = 13;

    /**
     * Modes run 0 to 4; the value 5, one past the last mode, is also the standby code returned by
     * getStandbyMode.
     */
    private static final int MODE_COUNT = 5;
    /**
     * Wind speeds run 0 to 3; changeNextWind wraps with this count.
     */
    private static final int WIND_COUNT = 4;
    /**
     * Handed to the common air conditioner code through getMinTemp and getMaxTemp; setTemp and
     * changeLocalTemp do not clamp to them.
     */
    private static final float TEMP_MIN = 16;
    private static final float TEMP_MAX = 30;

    /**
     * Cast from the constructor argument, so a non-WukongInfo argument throws ClassCastException;
     * a null argument leaves it null, and the getters then return their defaults.
     */
    protected WukongInfo mInfo;
    /**
     * Filled only by queryStateInfo, so it is null until that has run at least once.
     */
    private DevStateInfo mStateInfo;
    /**
     * Created lazily by getDevSettingInterface and then reused, with its handle set again on each
     * call.
     */
    private Wukong60DevSettingImpl mDevSetting;
    /**
     * Created lazily on first request and kept for the life of this object.
     */
    private IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI;

    public WukongDev(DevInfoInterface info) {
        super(info);
        mInfo = (WukongInfo) info;
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        // Common Wi-Fi info for the base class; null when no info is held.
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    /*------------------------------ 数据 ------------------------------*/
    protected @Nullable ClibWukongStat getStat() {
        // The stat getters all go through here, so a missing info or a missing stat gives each
        // getter's default: false for power, 0 for most values, -1 for humidity.
        return mInfo != null ? mInfo.mStat : null;
    }

    public boolean getPower() {
        ClibWukongStat stat = getStat();
        return stat != null && stat.mOnoff;
    }

    public byte getMode() {
        ClibWukongStat stat = getStat();
        return stat != null ? stat.mMode : 0;
    }

    public byte getTemp() {
        ClibWukongStat stat = getStat();
        return stat != null ? stat.mTemp : 0;
    }

    public byte getWind() {
        ClibWukongStat stat = getStat();
        return stat != null ? stat.mWind : 0;
    }

    public byte getWindDirect() {
        ClibWukongStat stat = getStat();
        return stat != null ? stat.mWindDirect : 0;
    }

    public byte getRoomTemp() {
        ClibWukongStat stat = getStat();
        return stat != null ? stat.mRoomTemp : 0;
    }

    public byte getRoomHum() {
        ClibWukongStat stat = getStat();
        // -1 is also the value the device reports for unsupported humidity, so a missing stat
        // reads as unsupported.
        return stat != null ? stat.mRoomHum : -1;
    }

    public byte getChildLock() {
        ClibWukongStat stat = getStat();
        return stat != null ? stat.mChildLock : 0;
    }

    public @Nullable ClibWukongIr getIRInfo() {
        return mInfo != null ? mInfo.mIr : null;
    }

    public @Nullable ClibWukongIr getWukongIr() {
        // Same result as getIRInfo under a second name.
        return getIRInfo();
    }

    public @Nullable ClibWukongIrKey[] getAllIrKeys() {
        return mInfo != null ? mInfo.mIrKeys : null;
    }

    public @Nullable ClibWukongIrKey getIrKeyById(byte keyId) {
        ClibWukongIrKey[] keys = getAllIrKeys();
        if (keys != null) {
            for (ClibWukongIrKey key : keys) {
                // Linear search that skips null slots; the first key with a matching id wins, so a
                // later key with a duplicate id is never returned.
                if (key != null && key.getId() == keyId) {
                    return key;
                }
            }
        }
        return null;
    }

    /** 学习按键已到上限 */
    public boolean isKeysNumOutOffLimit() {
        ClibWukongIrKey[] keys = getAllIrKeys();
        int count = keys == null ? 0 : keys.length;
        // Example: 10 keys with a limit of 10 gives true, 9 gives false; with no info the answer
        // is false whatever the count, while a limit of 0 with info present is always reached.
        return mInfo != null && count >= mInfo.mMaxKeys;
    }

    public @Nullable ClibWukongLed getLedInfo() {
        return mInfo != null ? mInfo.mLed : null;
    }

    public @Nullable ClibWukongSmart getSmartInfo() {
        return mInfo != null ? mInfo.mSmart : null;
    }

    public @Nullable ClibWukongAdjust getAdjustInfo() {
        return mInfo != null ? mInfo.mAdjust : null;
    }

    public @Nullable ClibMsgConfig getMsgConfig() {
        return mInfo != null ? mInfo.mMsgConfig : null;
    }

    public boolean isSameCodePower() {
        ClibWukongIr ir = getIRInfo();
        return ir != null && ir.mSameCodePower;
    }

    public boolean isSameCodeWindDirect() {
        ClibWukongIr ir = getIRInfo();
        return ir != null && ir.mSameCodeWindDirect;
    }

    public boolean isSupportControl() {
        return mInfo != null && mInfo.mSupportControl;
    }

    public boolean isSupportElectric() {
        return mInfo != null && mInfo.mSupportElectric;
    }

    public boolean isSupportSnapshotLearn() {
        return mInfo != null && mInfo.mSupportSnapshotLearn;
    }

    /** 窗机型悟空：没有智能、指示灯、对码等设置 */
    public boolean isWindowWuKong() {
        return mInfo != null && mInfo.mWindowType;
    }

    /** 向 SDK 取设备的联网状态 */
    public void queryStateInfo() {
        // Replaces the cached state with what the data manager returns for the current handle;
        // getStateInfo returns only this cache and does not query.
        mStateInfo = ShareData.sDataManager.getDevStatInfo(getHandle());
    }

    public @Nullable DevStateInfo getStateInfo() {
        return mStateInfo;
    }

    /*------------------------------ 本地状态 ------------------------------*/
    public void changeLocalTemp(int temp) {
        ClibWukongStat stat = getStat();
        if (stat != null) {
            // Narrowed to byte: 26 stays 26, while 300 would become 44.
            stat.mTemp = (byte) temp;
        }
    }

    public void changeNextPower() {
        ClibWukongStat stat = getStat();
        if (stat != null) {
            stat.mOnoff = !stat.mOnoff;
        }
    }

    public void changeNextMode() {
        ClibWukongStat stat = getStat();
        if (stat != null) {
            // Cycles 0 to 4 and wraps, for example mode 4 becomes (4 + 1) % 5 = 0, so it never
            // lands on the standby code 5.
            stat.mMode = (byte) ((stat.mMode + 1) % MODE_COUNT);
        }
    }

    public void changeNextWind() {
        ClibWukongStat stat = getStat();
        if (stat != null) {
            // Wind 3 becomes (3 + 1) % 4 = 0.
            stat.mWind = (byte) ((stat.mWind + 1) % WIND_COUNT);
        }
    }

    public void changeNextWindDirect() {
        ClibWukongStat stat = getStat();
        if (stat != null) {
            // Only 1 becomes 0; every other value, including an unexpected one, becomes 1.
            stat.mWindDirect = (byte) (stat.mWindDirect == 1 ? 0 : 1);
        }
    }

    /*------------------------------ 控制 ------------------------------*/
    private int ctrl(byte type, int value) {
        // Shared path for every jniWukongCtrl use; the handle is read at call time and the native
        // status is mapped before returning.
        return KitRs.clibRsMap(jniWukongCtrl(getHandle(), type, value));
    }

    @Override
    public int setPower(boolean on) {
        // true sends 1 and false sends 0.
        return ctrl(CTRL_POWER, on ? 1 : 0);
    }

    @Override
    public int setMode(byte mode) {
        return ctrl(CTRL_MODE, mode);
    }

    @Override
    public int setTemp(byte temp) {
        return ctrl(CTRL_TEMP, temp);
    }

    @Override
    public int setWind(byte wind) {
        return ctrl(CTRL_WIND, wind);
    }

    @Override
    public int setWindDirect(byte windDirect) {
        return ctrl(CTRL_WIND_DIRECT, windDirect);
    }

    /** 参数校准与红外模式（CTRL_STAT_ADJUST, CTRL_TEMP_ADJUST, CTRL_IR_MODE） */
    public int ctrlWukong(byte type, int value) {
        // Any control item is passed straight through; nothing here limits type to the three
        // listed.
        return ctrl(type, value);
    }

    public @Nullable ClibWukongElec getElecInfo() {
        return mInfo != null ? mInfo.mElec : null;
    }

    public int wukongCtrlLearntKey(byte keyId) {
        return ctrl(CTRL_LEARNT_KEY, keyId);
    }

    public int wukongDeleteKey(byte keyId) {
        return ctrl(CTRL_DELETE_KEY, keyId);
    }

    /** 共用开关码：告诉设备空调现在是开还是关 */
    public int wukongOnoffAdjust(boolean on) {
        return ctrl(CTRL_ONOFF_ADJUST, on ? 1 : 0);
    }

    /** 共用风向码：告诉设备空调现在是否扫风 */
    public int wukongAdjustFanState(boolean on) {
        return ctrl(CTRL_FAN_ADJUST, on ? 1 : 0);
    }

    /*------------------------------ 通用空调 ------------------------------*/
    @Override
    public ClibCmacInfo getCmacInfo() {
        return mInfo != null ? mInfo.mCmacInfo : null;
    }

    @Override
    public List<ACSmartMode> getModeDesc(boolean withStandby) {
        // With standby the list starts with code 5 described as power off and then modes 0 to 4,
        // six entries; without it there are five.
        List<ACSmartMode> modes = new ArrayList<>();
        if (withStandby) {
            modes.add(new ACSmartMode(getStandbyMode(), AcUiUtil.parsePowerDesc(false)));
        }
        for (byte mode = 0; mode < MODE_COUNT; mode++) {
            modes.add(new ACSmartMode(mode, AcUiUtil.parseModeDesc(mode)));
        }
        return modes;
    }

    @Override
    public byte getStandbyMode() {
        // Taken from MODE_COUNT, so the standby code cannot equal a real mode.
        return MODE_COUNT;
    }

    @Override
    public float getMinTemp() {
        return TEMP_MIN;
    }

    @Override
    public float getMaxTemp() {
        return TEMP_MAX;
    }

    @Override
    public boolean isTgbShowMode() {
        return true;
    }

    @Override
    public int ctrlChildLock(byte mode) {
        // The three common air conditioner calls each pass this device's handle and false; the
        // child lock mode goes through unchanged.
        return KitRs.clibRsMap(CommAirconModule.jniCtrlChildLockStat(getHandle(), false, mode));
    }

    @Override
    public int ctrlSmartTemp(ClibCmacSCT sct) {
        // The settings object is sent together with the JNI class name that JniUtil builds for it.
        return KitRs.clibRsMap(CommAirconModule.jniCtrlSmartTemp(getHandle(), false,
                JniUtil.toJniClassName(ClibCmacSCT.class), sct));
    }

    @Override
    public int ctrlSmartCurve(ClibCmacSTC stc) {
        return KitRs.clibRsMap(CommAirconModule.jniCtrlTempCurve(getHandle(), false,
                JniUtil.toJniClassName(ClibCmacSTC.class), stc));
    }

    /*------------------------------ 快捷定时 ------------------------------*/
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
                return WukongDev.this.getShortcutPower();
            }

            @Override
            public int ctrlShortcutPower(boolean enable, boolean onoff, int seconds) {
                // Seconds become minutes in the low bits, bit 16 marks enabled and bit 17 marks
                // powering on. Example: enabled, power on, 5400 s gives 90 | 65536 | 131072 =
                // 196698. Seconds are truncated, so 59 s gives 0 minutes, and minutes must stay
                // below 65536 to keep clear of the flag bits.
                int value = (seconds / 60) | (enable ? 1 << 16 : 0) | (onoff ? 1 << 17 : 0);
                return ctrl(CTRL_SHORTCUT, value);
            }
        };
    }

    /*------------------------------ 历史记录（控制页的历史标签） ------------------------------*/
    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem item) {
        // Any record opens the control page; the item itself is not read.
        return gotoControlPage(context, true);
    }

    @Override
    public Class<ClibMcbHisRecdItem> getHisItemClass() {
        return ClibMcbHisRecdItem.class;
    }

    /** 解析器按句柄存在 HistoryRecordAgent，同一设备共用一个 */
    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        // The parser is looked up by handle first, so every WukongDev for the same handle shares
        // one, and only a miss creates and stores a new one.
        IHisRecdParser<ClibMcbHisRecdItem> parser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
        if (parser == null) {
            parser = new HisRecdParser();
            HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), parser);
        }
        return parser;
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        if (mHisRecdUI == null) {
            // Built once with the generic Mcb record data type, matching the item class from
            // getHisItemClass.
            mHisRecdUI = HistoryRecordModule.createNormalHisRecdUIImpl(getHandle(), false, false,
                    HisRecdDataType.MCB_COMM);
        }
        return mHisRecdUI;
    }

    /**
     * 记录以 Mcb 通用记录送来：mType 为来源类型，mCurve 为当时的开关、模式、温度；
     * 转成悟空的记录交给 WukongHisRecdParser
     */
    private static class HisRecdParser implements IHisRecdParser<ClibMcbHisRecdItem> {
        /**
         * Does the Wukong-specific work; this wrapper only converts each Mcb record before handing
         * it over.
         */
        private final WukongHisRecdParser mParser = new WukongHisRecdParser();

        private static ClibWukongHisRecdItem toWukongItem(ClibMcbHisRecdItem his) {
            ClibWukongHisRecdItem item = new ClibWukongHisRecdItem();
            item.mSn = his.mSn;
            item.mIndex = his.mIndex;
            item.mTimeStamp = his.mTimeStamp;
            // The generic type is narrowed to byte, so values above 127 wrap negative.
            item.mType = (byte) his.mType;
            item.mValue = his.mValue;
            item.mValid = his.mValid;
            item.mSourceType = his.mSourceType;
            // Curve values are used only when at least three are present; otherwise the record
            // keeps off, mode 0 and temperature 0. Example: curve 1, 2, 26 gives on, mode 2, 26.
            if (his.mCurve != null && his.mCurve.length >= 3) {
                item.mOnOff = his.mCurve[0] != 0;
                item.mMode = his.mCurve[1];
                item.mTemp = his.mCurve[2];
            }
            return item;
        }

        @Override
        public String parseHisItemDesc(ClibMcbHisRecdItem item) {
            return mParser.parseHisItemDesc(toWukongItem(item));
        }

        @Override
        public int getBgColor(ClibMcbHisRecdItem item) {
            return mParser.getBgColor(toWukongItem(item));
        }

        @Override
        public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
            return mParser.parseHisItemLv(toWukongItem(item));
        }

        @Override
        public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem item) {
            // The checked Wukong record is a separate object, so only its timestamp is copied back
            // onto the Mcb record, which is changed in place and returned; a null from the inner
            // parser is returned as null.
            ClibWukongHisRecdItem checked = mParser.checkHisItem(toWukongItem(item));
            if (checked == null) {
                return null;
            }
            item.mTimeStamp = checked.mTimeStamp;
            return item;
        }
    }

    /*------------------------------ 界面 ------------------------------*/
    @Override
    public int getIconRid() {
        return R.drawable.wukg_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.wukg_device_name;
    }

    /** 悟空归为一组（WukongModule 注册 WukongBranch） */
    @Override
    public String branchId() {
        return BRANCH_ID;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context ctx) {
        int res = getCommDevStatusRes(false);
        // A non-zero common status resource takes precedence over the air conditioner text.
        if (res != 0) {
            return new SpannableStringBuilder(ThemeManager.getString(res));
        }
        // When on, the text is the mode, a space, then the temperature; when off, it is the
        // power-off text.
        return new SpannableStringBuilder(getPower()
                ? AcUiUtil.parseModeDesc(getMode()) + " " + AcUiUtil.parseTempDesc(getTemp())
                : AcUiUtil.parsePowerDesc(false));
    }

    @Override
    public int getDevAttr() {
        // Returns 2 while on and 1 while off; ctrlDevAttr maps 1 to power on and 2 to power off.
        return getPower() ? 2 : 1;
    }

    /** 1 开机，2 关机 */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        if (attr != 1 && attr != 2) {
            // Any other attr returns -1 without contacting the device; param is not used.
            return -1;
        }
        return setPower(attr == 1);
    }

    @Override
    public boolean gotoControlPage(Context context, boolean exec) {
        if (!exec) {
            // With exec false nothing opens and false is returned.
            return false;
        }
        WukongTabFragment.showThisPage(context, getHandle());
        return true;
    }

    /** 配网成功后：起名（和密码）之后进入悟空的信息页（去控制或开始对码） */
    @Override
    public void gotoSmartConfigNextPage(Context context) {
        Bundle bundle = new Bundle();
        // The handle goes in the bundle under the key the next page reads, together with the class
        // name of the page to show after naming.
        bundle.putInt("bf.k.handle", getHandle());
        bundle.putString(CmpgStyle60ConfigNextFragment.KEY_NEXT_PAGE_CLASS,
                WukongStyle60EditInfoFragment.class.getName());
        CmpgStyle60ConfigNextFragment.showThisPage(context, bundle);
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSetting == null) {
            mDevSetting = new Wukong60DevSettingImpl();
        }
        // The handle is set on every call, not only when the object is created.
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    /*------------------------------ JNI ------------------------------*/
    /** 空调和学习按键的控制（控制项见 CTRL_*） */
    public static native int jniWukongCtrl(int handle, byte type, int value);

    /**
     * 按键学习：action 为 WukongKeyLearnHelper.Action 的序号；新键 (keyId 0) 起名并学习红外，
     * 已有键改名，快照键记下当前空调状态，LEARN_IR 重新学习红外。学习结果以事件 1739/1903/1904 报告
     */
    public static native int jniWukongLearnKey(int handle, byte action, byte keyId, String name);

    /** 停止学习 */
    public static native int jniWukongStopLearn(int handle);

    /** 设置使用的红外编码 id */
    public static native int jniWukongSetIrCodeId(int handle, int irId);

    /** 智能睡眠开关 */
    public static native int jniCtrlSmartSleep(int handle, boolean enable);

    /** 推送设置 */
    public static native int jniMsgConfig(int handle, String className, ClibMsgConfig config);

    /** 指示灯模式 0 关, 1 开, 2 智能 */
    public static native int jniCtrlLedPower(int handle, byte mode);

    /** 指示灯颜色序号 */
    public static native int jniWukongSetLedColor(int handle, int colorIndex);
}
