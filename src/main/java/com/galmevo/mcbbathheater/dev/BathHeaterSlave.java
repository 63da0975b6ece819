/*
 * Device object that wraps a BathHeaterInfo. It reads the digest, common info and stat from that
 * info, sends control through two native calls whose results KitRs.clibRsMap maps, and chooses
 * which page to open. showControlPage shows the short panel only after checkDataValid finds a
 * stat; before that it defers to the parent. Control calls pass getHandle, so they act on
 * whichever device that handle names.
 */
package com.galmevo.mcbbathheater.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbbathheater.R;
import com.galmevo.mcbbathheater.data.BathHeaterInfo;
import com.galmevo.mcbbathheater.data.ClibBathHeaterStat;
import com.galmevo.mcbbathheater.ui.BthhControlFragment;
import com.galmevo.mcbbathheater.ui.BthhDevShortFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

/**
 * 浴室暖风机（网关从设备）
 */
public class BathHeaterSlave extends MacbeeSlave {
    /** ctrlSampleSlave 的功能：灯光、送风、（保留）、抽气、智能待机、自动洗浴、设定温度 */
    public static final byte FUNC_LIGHT = 0;
    /**
     * Value 2 is the reserved slot from the order above, so the function codes do not form a dense
     * range.
     */
    public static final byte FUNC_WIND = 1;
    public static final byte FUNC_GAS = 3;
    public static final byte FUNC_SMART_WAIT = 4;
    public static final byte FUNC_AUTO_BATH = 5;
    public static final byte FUNC_TEMP = 6;

    protected BathHeaterInfo mInfo;

    public BathHeaterSlave(BathHeaterInfo info) {
        super(info);
        // Kept as the concrete type so the bath heater fields can be reached without casting the
        // parent's info.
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

    @Override
    public String branchId() {
        // An unbound device joins the generic unbound-slave branch instead of the bath heater
        // branch.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return "branch.BathHeaterSlave";
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_BATH_HEATER;
    }

    /** 设备主类型 */
    public int getSubType() {
        ClibDevDigest digest = getDigest();
        // Returns 0 while there is no digest yet.
        return digest != null ? digest.mSubtype : 0;
    }

    @Override
    public boolean checkDataValid() {
        // A device whose stat has not arrived counts as invalid even when all of the parent's
        // checks pass.
        return super.checkDataValid() && getBathHeaterStat() != null;
    }

    public ClibBathHeaterStat getBathHeaterStat() {
        return mInfo != null ? mInfo.mStat : null;
    }

    /**
     * 控制一项功能
     *
     * @param func  FUNC_* 之一
     * @param value 开关为 1/0，温度为摄氏度
     * @return 0 成功，其他为错误码
     */
    public int ctrlSampleSlave(byte func, int value) {
        // Sends one function, for example FUNC_TEMP with value 26 for 26 °C, or FUNC_LIGHT with 1
        // to switch the light on; the native return is mapped to the kit's result code.
        return KitRs.clibRsMap(jniBathHeaterCtrl(getHandle(), func, value));
    }

    /** 同时设置两路加热 */
    public int ctrlSlaveHeat(boolean heat1, boolean heat2) {
        // Both channels are set in the same call, so the caller must pass the present state of any
        // channel it does not mean to change.
        return KitRs.clibRsMap(jniBathHeaterHeat(getHandle(), heat1, heat2));
    }

    @Override
    public int getIconRid() {
        return R.drawable.bthh_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.bthh_dev_name;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        return -2;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean forTouch) {
        // The page opens only for touch, but a non-touch call still returns true.
        if (forTouch) {
            BthhControlFragment.showThisPage(context, getHandle());
        }
        return true;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean forTouch) {
        if (checkDataValid()) {
            if (forTouch) {
                CmpgDevShortFragment.showThisPage(fragment, getHandle(), BthhDevShortFragment.class);
            }
            return true;
        }
        // Without valid data, the parent decides both what to show and what to return.
        return super.showControlPage(fragment, forTouch);
    }

    public static native int jniBathHeaterCtrl(int handle, byte func, int value);

    public static native int jniBathHeaterHeat(int handle, boolean heat1, boolean heat2);
}
