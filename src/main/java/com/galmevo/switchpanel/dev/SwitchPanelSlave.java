/*
 * Wraps one switch panel slave device around its SwitchPanelInfo. Getters read the SDK-filled
 * ClibSwitchPanel. Control methods pass the device handle to native calls and map the raw result
 * through KitRs.clibRsMap. UI hooks build status text, open the control and settings pages and
 * answer speech power commands. The readers treat missing panel state as zero lines, all off and
 * no on mode. allLinesMask turns the line count into the bit mask used by status text, device
 * attributes, ctrlDevAttr and speech control, so turning the whole panel on sets every bit below
 * the line count.
 */
package com.galmevo.switchpanel.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.ClibSwitchPanel;
import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.impl.SwitchPanelDev60SettingImpl;
import com.galmevo.switchpanel.ui.SwitchPanel60ControlFragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

/**
 * 开关面板（网关从设备）：各路开关、全开全关、上电记忆模式
 */
public class SwitchPanelSlave extends MacbeeSlave implements ISwitchPanelCtrl, WuSpeechController {
    /**
     * branchId returns this for bound panels, so SwitchPanelBranchSlave groups them.
     */
    public static final String BRANCH_ID = "branch.SwitchPanelSlave";

    /**
     * Kept for typed access to the panel state; the getters still null-check it before reading.
     */
    protected SwitchPanelInfo mInfo;
    private DefaultDevSettingImpl mDevSetting;

    public SwitchPanelSlave(SwitchPanelInfo info) {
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
        return McbSlaveType.SWITCH_PANEL;
    }

    @Override
    public String branchId() {
        // An unbound panel falls back to the parent's branch id, so only bound panels are grouped
        // under BRANCH_ID.
        if (isUnBound()) {
            return super.branchId();
        }
        return BRANCH_ID;
    }

    @Override
    public boolean checkDataValid() {
        // Data counts as valid only when the parent's checks pass and the SDK has supplied panel
        // state.
        return super.checkDataValid() && mInfo.mSwitchPanel != null;
    }

    @Override
    public ClibSwitchPanel getWitchPanel() {
        return mInfo != null ? mInfo.mSwitchPanel : null;
    }

    /** 路数，没有数据时为 0 */
    public int getLineNum() {
        ClibSwitchPanel panel = getWitchPanel();
        return panel != null ? panel.mLineNum : 0;
    }

    /** 各路开关状态位 */
    public int getOnOffStat() {
        ClibSwitchPanel panel = getWitchPanel();
        return panel != null ? panel.mOnOff : 0;
    }

    /** 第 index 路是否打开 */
    public boolean isIndexSelect(int index) {
        // Reads the bit from getOnOffStat, so a device with no state reports every line off. With
        // state 0b110, index 1 is true and index 0 is false.
        return (getOnOffStat() & (1 << index)) != 0;
    }

    /** 在本地数据中记下第 index 路的开关（控制成功后，等设备上报前显示） */
    public void setIndexEnable(int index, boolean enable) {
        // Changes only the cached state; nothing is sent to the device. With state 0b001, enabling
        // index 2 gives 0b101, and then disabling index 0 gives 0b100.
        ClibSwitchPanel panel = getWitchPanel();
        if (panel == null) {
            return;
        }
        if (enable) {
            panel.mOnOff |= (1 << index);
        } else {
            panel.mOnOff &= ~(1 << index);
        }
    }

    @Override
    public String getRoadName(byte index) {
        ClibSwitchPanel panel = getWitchPanel();
        // Missing state, a missing names array, an out-of-range index and an unnamed slot all give
        // an empty string, so callers never get null.
        if (panel == null || panel.mNames == null || index < 0 || index >= panel.mNames.length
                || panel.mNames[index] == null) {
            return "";
        }
        return panel.mNames[index];
    }

    @Override
    public int controlSwitchPanel(byte stat) {
        // stat is a byte, so one call can express only the lowest eight line bits.
        return KitRs.clibRsMap(jniCtrlSwitchPanel(getHandle(), stat));
    }

    @Override
    public int controlSwitchPanel(byte index, boolean onoff) {
        // Delegates so that the interface method and the public single-line call share one path.
        return controlSwitchPanelSingle(index, onoff);
    }

    /** 控制第 index 路（从 0 开始） */
    public int controlSwitchPanelSingle(byte index, boolean onoff) {
        return KitRs.clibRsMap(jniCtrlSwitchPanelSingle(getHandle(), index, onoff));
    }

    /** 是否支持上电记忆模式 */
    public boolean isSupportOnMode() {
        ClibSwitchPanel panel = getWitchPanel();
        return panel != null && panel.mSupportOnMode;
    }

    /** 上电记忆是否为整体记忆 */
    public boolean isOnWholeMode() {
        ClibSwitchPanel panel = getWitchPanel();
        return panel != null && panel.mOnMode == ClibSwitchPanel.ON_MODE_WHOLE;
    }

    /** 设置上电记忆模式：整体记忆或单路记忆 */
    public int setOnWholeMode(boolean whole) {
        // Maps the flag onto the two ON_MODE constants. The cached mOnMode is not changed here.
        return KitRs.clibRsMap(jniSetOnMode(getHandle(),
                whole ? ClibSwitchPanel.ON_MODE_WHOLE : ClibSwitchPanel.ON_MODE_SINGLE_LINE));
    }

    /**
     * 设置快捷定时（支持快捷定时的面板，如风扇灯）
     * @param enable 开启或取消
     * @param onoff 到时切到开(true)还是关(false)
     * @param seconds 时长（秒）
     */
    public int ctrlShortcutPower(boolean enable, boolean onoff, int seconds) {
        return KitRs.clibRsMap(jniCtrlShortcutPower(getHandle(), enable, onoff, seconds));
    }

    /** 所有路的位 */
    private int allLinesMask() {
        // For 3 lines the mask is (1 << 3) - 1 = 0b111. Without state the line count is 0, so the
        // mask is 0.
        return (1 << getLineNum()) - 1;
    }

    @Override
    public int getIconRid() {
        return R.drawable.swpn_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.swpn_dev_name;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.swpn_colorful_dev_icon;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // A non-zero common status resource takes priority. Line states are shown only with valid
        // data, and otherwise the online or connecting text is used.
        int resId = getCommDevStatusRes(false);
        if (resId != 0) {
            desc.append(ThemeManager.getString(resId));
        } else if (checkDataValid()) {
            desc.append(getLinesDesc());
        } else {
            desc.append(ThemeManager.getString(isOnline() ? R.string.bsvw_comm_online
                    : R.string.bsvw_comm_connecting));
        }
        return desc;
    }

    /** 各路开关的描述，例如 "1、3 On" */
    private String getLinesDesc() {
        int lines = getLineNum();
        // Masking drops bits above the line count, so stray high bits cannot make the panel look
        // partly open or stop the all-open match.
        int stat = getOnOffStat() & allLinesMask();
        if (stat == 0) {
            // Single-line panels use the plain close text, and multi-line panels use the
            // all-closed text; the open branch below follows the same rule.
            return ThemeManager.getString(lines == 1 ? R.string.swpn_dhx_close : R.string.swpn_dhx_all_close);
        }
        if (stat == allLinesMask()) {
            return ThemeManager.getString(lines == 1 ? R.string.swpn_dhx_open : R.string.swpn_dhx_all_open);
        }
        StringBuilder open = new StringBuilder();
        // Lines are numbered from 1 in the text. For 3 lines with stat 0b101, bits 0 and 2 give
        // "1、3" followed by the open text.
        for (int i = 0; i < lines; i++) {
            if ((stat & (1 << i)) != 0) {
                if (open.length() > 0) {
                    open.append("\u3001");
                }
                open.append(i + 1);
            }
        }
        return open.append(" ").append(ThemeManager.getString(R.string.swpn_dhx_open)).toString();
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        int resId = getShortDevStatusRes(false);
        if (resId != 0) {
            return ThemeManager.getString(resId);
        }
        // Without valid data the short description is empty rather than a connection hint.
        return checkDataValid() ? getLinesDesc() : "";
    }

    /**
     * ctrlDevAttr accepts these same two values back: 1 turns every line on and 2 turns all lines
     * off.
     */
    @Override
    public int getDevAttr() {
        // 1 为有路打开，2 为全关
        return (getOnOffStat() & allLinesMask()) != 0 ? 1 : 2;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        switch (attr) {
            case 1:
                // The byte cast keeps only the low eight bits of the mask.
                return controlSwitchPanel((byte) allLinesMask());
            case 2:
                return controlSwitchPanel((byte) 0);
            default:
                // Any other attribute is rejected with -2 without contacting the device.
                return -2;
        }
    }

    @Override
    public boolean gotoControlPage(Context context, boolean intent) {
        // Opens the control page only when asked to and when the data is valid; otherwise it
        // returns false and nothing is started.
        if (intent && checkDataValid()) {
            Bundle bundle = new Bundle();
            bundle.putInt(BaseFragment.KEY_HANDLE, getHandle());
            bundle.putString(BaseFragment.KEY_TITLE, UiUtils.Dev.getDevShowName(this));
            SimpleActivity.startFragment(context, SwitchPanel60ControlFragment.class, bundle);
            return true;
        }
        return false;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Created on first use and reused after that. The handle is set again on each call, so the
        // shared settings object targets this panel.
        if (mDevSetting == null) {
            mDevSetting = new SwitchPanelDev60SettingImpl();
        }
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @Override
    public void speechControl(@NonNull SpeechData speechData) {
        if (speechData.hasAction(ActionType.ACTION_POWER)) {
            // A power command turns every line on or off at once, and the mapped result is
            // recorded on the speech data for this device.
            int rs = controlSwitchPanel((byte) (speechData.getPower() ? allLinesMask() : 0));
            speechData.addResult(this, ActionType.ACTION_POWER, rs);
        }
    }

    /** 开关类（面板、风扇灯）共用一个语音执行者类型 */
    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_SWITCH_FANLAMP;
    }

    /**
     * 控制所有路
     * @param handle 面板句柄
     * @param stat 第 i 位为 1 表示第 i 路打开
     */
    private static native int jniCtrlSwitchPanel(int handle, byte stat);

    /**
     * 控制一路
     * @param handle 面板句柄
     * @param index 路（从 0 开始）
     * @param onoff 开或关
     */
    private static native int jniCtrlSwitchPanelSingle(int handle, byte index, boolean onoff);

    /**
     * 设置上电记忆模式
     * @param handle 面板句柄
     * @param mode {@link ClibSwitchPanel#ON_MODE_WHOLE} 或 {@link ClibSwitchPanel#ON_MODE_SINGLE_LINE}
     */
    private static native int jniSetOnMode(int handle, byte mode);

    /**
     * 设置快捷定时（风扇灯）
     * @param handle 面板句柄
     * @param enable 开启或取消
     * @param onoff 到时切到开还是关
     * @param seconds 时长（秒）
     */
    private static native int jniCtrlShortcutPower(int handle, boolean enable, boolean onoff, int seconds);
}
