/*
 * Wraps one indoor unit entry of a controller as a device of its own. Reads come straight from the
 * unit stat. The set* calls send a command with the unit id through the controller's ctrlSubDev,
 * so they do not change the stat themselves. The changeLocal* and changeNext* methods instead
 * write into that same stat object, which lets a page show a value before sending it. Temperatures
 * are in degrees for reading and for local changes, but in controller units for setTemp.
 */
package com.galmevo.centercontroller.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.data.ClibAcSubCtrlStat;
import com.galmevo.centercontroller.help.AcCtrlUtilHelper;
import com.galmevo.centercontroller.ui.SubCtrlDevShortFragment;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

/**
 * 中央空调控制器下的一台室内机：状态读自控制器的 {@link ClibAcSubCtrlStat}，控制经控制器下发；
 * 界面可先改本地状态（changeLocal* / changeNext*）再发送
 */
public abstract class AbsSubCtrlDev extends BaseDev implements AcCtrlInterface {
    /** 风速个数：0 自动 1 高 2 低 */
    private static final byte WIND_COUNT = 3;
    /** 模式个数：0 自动 1 制冷 2 除湿 3 送风 4 制热 */
    private static final byte MODE_COUNT = 5;

    protected final AbsAcCtrlDev mCtrlDev;
    /**
     * This is the same object as the entry in the controller's stat array, so local changes show
     * through the controller and through any other wrapper of this unit.
     */
    protected final ClibAcSubCtrlStat mStat;

    protected AbsSubCtrlDev(@NonNull AbsAcCtrlDev ctrlDev, @NonNull ClibAcSubCtrlStat stat) {
        // Built on the controller's device info. Pages opened for a unit pass the sub id next to
        // the handle to pick out the unit.
        super(ctrlDev.getDevInfo());
        mCtrlDev = ctrlDev;
        mStat = stat;
    }

    public AbsAcCtrlDev getCtrlDev() {
        return mCtrlDev;
    }

    public byte getSubId() {
        return mStat.mId;
    }

    private byte brand() {
        ClibAcCtrlStat stat = mCtrlDev.getAcCtrlStat();
        // The brand is read on each call, so a brand change on the controller changes how
        // temperatures convert. A missing stat counts as no brand, which means whole degrees.
        return stat != null ? stat.mBrandCode : ClibAcCtrlStat.TYPE_BRAND_NONE;
    }

    /* ---------------- 状态 ---------------- */

    public boolean getPower() {
        return mStat.mOnoff;
    }

    public byte getMode() {
        return mStat.mMode;
    }

    /** 设置温度（摄氏度） */
    public float getTemp() {
        return AcCtrlUtilHelper.tempToLocal(mStat.mTemp, brand());
    }

    public byte getWind() {
        return mStat.mWind;
    }

    public byte getRoomTemp() {
        return mStat.mRoomTemp;
    }

    /** 记下节能状态（只改本地） */
    public void setEnergy(byte energy) {
        mStat.mEnergy = energy;
    }

    /* ---------------- 本地状态 ---------------- */

    public void changeLocalPower(boolean power) {
        mStat.mOnoff = power;
    }

    public void changeNextPower() {
        mStat.mOnoff = !mStat.mOnoff;
    }

    /** 温度（摄氏度） */
    public void changeLocalTemp(byte temp) {
        // The value is converted by brand: 25 becomes 50 for DONGZHI and stays 25 for other
        // brands.
        mStat.mTemp = AcCtrlUtilHelper.localToTemp(temp, brand());
    }

    public void changeLocalWind(byte wind) {
        mStat.mWind = wind;
    }

    public void changeNextWind() {
        // Cycles auto, high, low, so 2 wraps back to 0.
        mStat.mWind = (byte) ((mStat.mWind + 1) % WIND_COUNT);
    }

    public void changeNextMode() {
        // Cycles the five modes, so 4 (heat) wraps to 0 (auto).
        mStat.mMode = (byte) ((mStat.mMode + 1) % MODE_COUNT);
    }

    /* ---------------- 控制 ---------------- */

    @Override
    public int setPower(boolean isPower) {
        // Sent as 1 for on and 0 for off; the local stat is left unchanged.
        return mCtrlDev.ctrlSubDev(getSubId(), AbsAcCtrlDev.SUB_CTRL_POWER, (byte) (isPower ? 1 : 0));
    }

    @Override
    public int setMode(byte mode) {
        return mCtrlDev.ctrlSubDev(getSubId(), AbsAcCtrlDev.SUB_CTRL_MODE, mode);
    }

    /** @param temp 控制器单位的温度 */
    @Override
    public int setTemp(byte temp) {
        // Callers holding degrees must first convert with AcCtrlUtilHelper.localToTemp, because
        // getTemp and changeLocalTemp work in degrees.
        return mCtrlDev.ctrlSubDev(getSubId(), AbsAcCtrlDev.SUB_CTRL_TEMP, temp);
    }

    @Override
    public int setWind(byte wind) {
        return mCtrlDev.ctrlSubDev(getSubId(), AbsAcCtrlDev.SUB_CTRL_WIND, wind);
    }

    /** 室内机没有风向 */
    @Override
    public int setWindDirect(byte windDirect) {
        return KitRs.RS_NOT_SUPPORT;
    }

    /** 室内机没有快捷定时：状态为空，设置不支持 */
    @NonNull
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // A new object on each call; it never reports or sets any timer state.
        return new ShortcutPowerImpl() {
            @Nullable
            @Override
            public ClibShortcutPower getShortcutPower() {
                return null;
            }

            @Override
            public int ctrlShortcutPower(boolean enable, boolean onoff, int seconds) {
                return KitRs.RS_NOT_SUPPORT;
            }
        };
    }

    /* ---------------- 界面 ---------------- */

    @Override
    public int getIconRid() {
        return R.drawable.ctrl_dev_icon;
    }

    @Override
    public String getNickName() {
        return ThemeManager.getString(R.string.ctrl_sub_dev_name) + " " + getSubId();
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        // When the unit is on, shows the mode text and the degrees as a float, such as 26.0; when
        // it is off, shows only the off text.
        return new SpannableStringBuilder(getPower()
                ? AcUiUtil.parseModeDesc(getMode()) + " " + getTemp()
                : AcUiUtil.parsePowerDesc(false));
    }

    @Override
    public int getDevAttr() {
        // Offers the opposite of the current power: 2 (turn off) when on, 1 (turn on) when off.
        return getPower() ? 2 : 1;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        if (attr == 1 || attr == 2) {
            // Attribute 1 turns the unit on and 2 turns it off; any other value gives -1 and sends
            // nothing.
            return setPower(attr == 1);
        }
        return -1;
    }

    @Override
    public boolean gotoControlPage(Context ctx, boolean isClickItem) {
        if (isClickItem) {
            Bundle bundle = new Bundle();
            bundle.putInt("bf.k.handle", getHandle());
            bundle.putByte("ac.k.subctrl.id", getSubId());
            bundle.putBoolean("bf.k.st", true);
            // The tab page is started by its class name as a string, so this string must be kept
            // in step with that class's full name.
            SimpleActivity.startFragment(ctx, "com.galmevo.centercontroller.ui.SubCtrlTabFragment", bundle);
            return true;
        }
        // Returns false and opens nothing when not called for an item click.
        return false;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean isClickItem) {
        if (isClickItem) {
            Bundle bundle = new Bundle();
            bundle.putInt("bf.k.handle", getHandle());
            bundle.putByte("ac.k.subctrl.id", getSubId());
            // Opens the unit shortcut page with the handle and sub id; unlike gotoControlPage, no
            // title flag is passed.
            CmpgDevShortFragment.showThisPage(fragment, bundle, SubCtrlDevShortFragment.class);
            return true;
        }
        return false;
    }
}
