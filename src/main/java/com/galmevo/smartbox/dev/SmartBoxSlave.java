/*
 * Wraps a SmartBoxInfo as the device object for a smart box with one to four lines. Its readers
 * expose line count, open state, names and pair counts from mSmartBox, with fallbacks when that is
 * absent. Its control methods call the native layer and map the result through KitRs.clibRsMap.
 * On/off commands also patch the local bitmask on success, while rename and pairing leave local
 * state alone. The control page is the shortcut panel, whose button leads to device settings.
 */
package com.galmevo.smartbox.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.smartbox.R;
import com.galmevo.smartbox.data.ClibSmartBox;
import com.galmevo.smartbox.data.SmartBoxInfo;
import com.galmevo.smartbox.impl.SmartBoxDev60SettingImpl;
import com.galmevo.smartbox.ui.SmartBoxDevShortFragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

/**
 * 智能盒子（网关从设备，1 到 4 路开关）
 */
public class SmartBoxSlave extends MacbeeSlave {
    /**
     * The same object given to the super constructor, kept with its concrete type so the smart box
     * fields can be read.
     */
    protected SmartBoxInfo mInfo;
    private DefaultDevSettingImpl mDevSetting;

    public SmartBoxSlave(SmartBoxInfo info) {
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

    @Override
    public String branchId() {
        // Unbound boxes report the generic unbound-slave branch instead of the smart box branch.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return "branch.SmartBoxSlave";
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.SMART_BOX;
    }

    @Override
    public boolean checkDataValid() {
        return super.checkDataValid() && mInfo != null && mInfo.mSmartBox != null;
    }

    public ClibSmartBox getSmartBoxInfo() {
        return mInfo != null ? mInfo.mSmartBox : null;
    }

    /** 线路数，没有数据时为 0 */
    public byte getLineNum() {
        ClibSmartBox box = getSmartBoxInfo();
        return box != null ? box.mLineNum : 0;
    }

    /** 第 index 路（从 0 起）是否打开 */
    public boolean isLineOpen(byte index) {
        ClibSmartBox box = getSmartBoxInfo();
        return box != null && box.isLineOpen(index);
    }

    /** 第 index 路的显示名称：设备上的名称，未命名时为“线路 n” */
    public String getLineShowName(int index) {
        ClibSmartBox box = getSmartBoxInfo();
        String name = box != null ? box.getLineName(index) : null;
        if (name == null || name.isEmpty()) {
            return com.galmevo.base.ui.theme.ThemeManager.getString(R.string.sbox_line_default_name, index + 1);
        }
        return name;
    }

    /**
     * 控制一路开关，成功时本地状态随之改变，页面可立即刷新
     *
     * @param index 线路（从 0 起）
     * @param onoff 开或关
     * @return 命令是否下发成功
     */
    public boolean ctrlSmartBox(byte index, boolean onoff) {
        // With no line data getLineNum is 0, so every index fails this check. Passing it therefore
        // also means the box read below is non-null.
        if (index < 0 || index >= getLineNum()) {
            return false;
        }
        int ret = KitRs.clibRsMap(jniCtrlSmartBox(getHandle(), index, onoff));
        if (ret != KitRs.RS_OK) {
            return false;
        }
        ClibSmartBox box = getSmartBoxInfo();
        if (onoff) {
            // Example: turning index 2 on sets bit 0x04, and turning it off clears it with mask
            // 0xFB; the other lines keep their state.
            box.mLineStat |= (byte) (1 << index);
        } else {
            box.mLineStat &= (byte) ~(1 << index);
        }
        return true;
    }

    /** 全开或全关 */
    public boolean ctrlSmartBoxAll(boolean onoff) {
        if (getLineNum() <= 0) {
            return false;
        }
        int ret = KitRs.clibRsMap(jniCtrlSmartBoxAll(getHandle(), onoff));
        if (ret != KitRs.RS_OK) {
            return false;
        }
        // Sets the low getLineNum bits: 3 lines on gives 0x07 and 4 lines gives 0x0F, while off
        // clears every bit.
        getSmartBoxInfo().mLineStat = onoff ? (byte) ((1 << getLineNum()) - 1) : 0;
        return true;
    }

    /** 修改一路的名称 */
    public int setLineName(byte index, String name) {
        // Null or blank names are refused before any native call. Accepted names are sent trimmed,
        // so "  A " goes out as "A", and local names are not updated.
        if (name == null || name.trim().isEmpty()) {
            return KitRs.RS_INVALID_PARAM;
        }
        return KitRs.clibRsMap(jniSetSmartBoxLineName(getHandle(), index, name.trim()));
    }

    /** 一路已配对的遥控器数 */
    public int getLinePairCount(int index) {
        ClibSmartBox box = getSmartBoxInfo();
        return box != null ? box.getPairCount(index) : 0;
    }

    /**
     * 配对管理：pair 为 true 时让这一路进入配对（学习一个遥控器），false 时清除它的配对
     */
    public int ctrlLinePair(byte index, boolean pair) {
        // Local pair counts are not changed here; they change only when new data arrives.
        return KitRs.clibRsMap(jniSmartBoxPair(getHandle(), index, pair));
    }

    @Override
    public int getIconRid() {
        return R.drawable.sbox_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.sbox_dev_name;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        // Rejects every attribute request with -2, in line with getDevAttr reporting no
        // attributes.
        return -2;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Created once and reused. The handle is set again on every call so the setting object
        // follows this device's current handle.
        if (mDevSetting == null) {
            mDevSetting = new SmartBoxDev60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean forTouch) {
        // 智能盒子只有快捷控制面板
        if (checkDataValid()) {
            // With valid data the request always counts as handled, and the shortcut panel opens
            // only when forTouch is true. Invalid data falls back to the base behaviour.
            if (forTouch) {
                CmpgDevShortFragment.showThisPage(fragment, getHandle(), SmartBoxDevShortFragment.class);
            }
            return true;
        }
        return super.showControlPage(fragment, forTouch);
    }

    @Override
    public boolean gotoControlPage(BaseFragment fragment, boolean exec) {
        // 快捷控制页就是智能盒子的控制页，其下方按钮进入设备设置
        if (fragment instanceof CmpgDevShortFragment) {
            if (exec) {
                CmpgDeviceSettingFragment.showThisPage(fragment.getContext(), getHandle());
            }
            return true;
        }
        return showControlPage(fragment, exec);
    }

    /**
     * Native commands. Each returns a raw SDK code that the callers above map with
     * KitRs.clibRsMap.
     */
    public static native int jniCtrlSmartBox(int handle, byte index, boolean onoff);

    public static native int jniCtrlSmartBoxAll(int handle, boolean onoff);

    public static native int jniSetSmartBoxLineName(int handle, byte index, String name);

    public static native int jniSmartBoxPair(int handle, byte index, boolean pair);
}
