/*
 * Wraps one McbHEAirconInfo as a gateway slave device. The info's common info, digest and on/off
 * flag back the getters that the base class and the list UI call, and resource ids supply the
 * icons and names. Status text comes from the base class status resource or, when that is 0, from
 * the power flag. Power control goes through native jniHEAirconCtrlPower with the device handle,
 * and KitRs.clibRsMap maps its result; the mode, temperature, wind and direction setters return 0
 * without acting.
 */
package com.galmevo.mcbheaircon.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbheaircon.R;
import com.galmevo.mcbheaircon.data.McbHEAirconInfo;
import com.galmevo.mcbheaircon.impl.HEAirconDev60SettingImpl;
import com.galmevo.mcbheaircon.ui.HEAirconTabFragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

public class HEAirconSlave extends MacbeeSlave implements AcCtrlInterface {

    /**
     * This is the same object passed to the super constructor; the null checks below make the
     * getters return null, 0 or false if it is null.
     */
    private McbHEAirconInfo mInfo;
    /**
     * Created lazily by getDevSettingInterface and reused after that.
     */
    private DefaultDevSettingImpl mDevSettingImpl = null;

    public static final String sBranchId = "branch.HEAirconSlave";

    public HEAirconSlave(@NonNull McbHEAirconInfo info) {
        super(info);
        mInfo = info;
    }

    public McbHEAirconInfo getMcbHEAirconInfo() {
        return mInfo;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public int getMasterHandle() {
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.getMasterHandle() : 0;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_HE_AIRCON;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.heac_dev_icon_in_gw;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return (mInfo != null) ? mInfo.mDigest : null;
    }

    @Override
    public int getIconRid() {
        return R.drawable.heac_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.heac_device_name;
    }

    @Override
    public int getMajorColorRid() {
        int attrRes = getCommDevStatusRes(true);
        // A nonzero status resource from the base class wins; a result of 0 falls back to
        // R.color.comm_main.
        return attrRes == 0 ? R.color.comm_main : attrRes;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        // Called with false here for text, while the same call with true is used as a color in
        // getMajorColorRid; a nonzero result replaces the on/off text.
        int attrRes = getCommDevStatusRes(false);
        if (attrRes != 0) {
            result.append(ThemeManager.getString(attrRes));
        } else {
            if (getPower()) {
                result.append(ThemeManager.getString(R.string.cmac_power_on));
            } else {
                result.append(ThemeManager.getString(R.string.cmac_power_off));
            }
        }

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid()));
        result.setSpan(foregroundColorSpan, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return result;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean gotoPage) {
        int handle = getHandle();
        // 是否需要跳转到设备控制页面
        if (gotoPage) {
            // The opened fragment gets this device's handle under bf.k.handle, plus bf.k.st set to
            // true.
            Bundle bundle = new Bundle();
            bundle.putInt("bf.k.handle", handle);
            bundle.putBoolean("bf.k.st", true);
            SimpleActivity.startFragment(context, HEAirconTabFragment.class.getName(), bundle);
        }

        return gotoPage;
    }

    @Override
    public String branchId() {
        // Unbound slaves go to the shared unbind branch instead of this class's own branch id.
        return isUnBound() ? "branch.MacbeeUnbindSlave" : sBranchId;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.NONE;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // The object is built once, but the handle is set on every call so the settings object
        // follows this device's current handle.
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new HEAirconDev60SettingImpl();
        }
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    @Override
    public int getDevAttr() {
        // Power on gives 2; power off or missing info gives 1.
        return getPower() ? 2 : 1;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // 设置列表上滑之后要显示的快捷指令
        EnhBitSet sets = new EnhBitSet();
        // Power actions are offered only while online, with the bit chosen by the power state (13
        // when on, 12 when off); bit 17 is set in every case.
        if (isOnline()) {
            if (getPower()) {
                sets.set(13);
            } else {
                sets.set(12);
            }
        }
        sets.set(17);
        return sets;
    }

    @Override
    public int setPower(boolean power) {
        return KitRs.clibRsMap(jniHEAirconCtrlPower(getHandle(), power));
    }

    @Override
    public int setMode(byte mode) {
        // TODO implements
        return 0;
    }

    @Override
    public int setTemp(byte temp) {
        // TODO implements
        return 0;
    }

    @Override
    public int setWind(byte speed) {
        // TODO implements
        return 0;
    }

    @Override
    public int setWindDirect(byte direct) {
        // TODO implements
        return 0;
    }

    public boolean getPower() {
        // Returns false when mInfo is null, so callers need no null check of their own.
        return mInfo != null && mInfo.mOnoff;
    }

    public void changeNextPower() {
        // Flips only the local flag, with no native call and no null check on mInfo; the control
        // page toggles it so the UI shows the new state before the command is handed on.
        mInfo.mOnoff = !mInfo.mOnoff;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.heac_color_dev_iv;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // Unlike getMajorDesc, the span color here always comes from getShortDevStatusRes(true),
        // even when the text falls back to on/off.
        int attrRes = getShortDevStatusRes(false);
        SpannableStringBuilder result = new SpannableStringBuilder();
        if (attrRes == 0) {
            if (getPower()) {
                result.append(ThemeManager.getString(R.string.cmac_power_on));
            } else {
                result.append(ThemeManager.getString(R.string.cmac_power_off));
            }
        } else {
            result.append(ThemeManager.getString(attrRes));
        }

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ThemeManager.getColor(getShortDevStatusRes(true)));
        result.setSpan(foregroundColorSpan, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return result;
    }

    /**
     * Takes the device handle and the wanted state and returns a native result code, which
     * setPower maps.
     */
    public static native int jniHEAirconCtrlPower(int deviceHandle, boolean on);

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attrId, int newVal) {
        // 设置设备者某个属性，和以上控制接口是同样的意思，一般提供给外部接口调用
        return 0;
    }
}
