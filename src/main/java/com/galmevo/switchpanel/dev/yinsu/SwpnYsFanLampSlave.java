/*
 * Describes and controls a fan-lamp switch panel from its on/off status word. In that word, bit 0
 * is the lamp and bits 1 to 3 are low, mid and high. Setting bit 16 hides the lamp text, and
 * setting all of bits 17 to 19 hides the wind text. Status descriptions try three sources in
 * order: a non-zero common status resource, then the decoded word when the data is valid, then
 * online or connecting. Speech control sends power to route 0 and each speed to its own route
 * index. The shortcut-power helper is created lazily and rebound to this slave on every request.
 */
package com.galmevo.switchpanel.dev.yinsu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.data.yinsu.SwpnYsFanLampInfo;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.switchpanel.impl.SwpnYsFanLampShortcutPowerImpl;
import com.galmevo.switchpanel.ui.SwitchPanelDevFanShortFragment;
import com.galmevo.switchpanel.ui.yinsu.SwpnYsFanLamp60ControlFragment;
import com.galmevo.switchpanel.ui.yinsu.SwpnYsFanLampTabFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;

public class SwpnYsFanLampSlave extends SwitchPanelSlave implements ShortcutPowerInterface {
    private SwpnYsFanLampShortcutPowerImpl mShortcutPowerImpl = null;

    public SwpnYsFanLampSlave(SwitchPanelInfo slave) {
        super(slave);
    }

    @Override
    public int getIconRid() {
        return R.drawable.swpn_ys_fanlamp_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.swpn_ys_fanlamp_dev_name;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        // A non-zero common status resource takes priority over anything decoded from the status
        // word.
        int resId = getCommDevStatusRes(false);
        SpannableStringBuilder major = new SpannableStringBuilder();
        if (resId != 0) {
            major.append(ThemeManager.getString(resId));
        } else if (checkDataValid()) {
            // 当前值有效
            String desc = getFanLampDesc(context, getOnOffStat(), " | ");
            major.append(desc);
        } else {
            // 其他场景, 提示在线\连接中
            major.append(isOnline() ? ThemeManager.getString(R.string.bsvw_comm_online) :
                    ThemeManager.getString(R.string.bsvw_comm_connecting));
        }
        return major;
    }

    @Override
    public SpannableStringBuilder getLabelDesc(Context context) {
        return getMajorDesc(context);
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.swpn_ys_colorful_fan_dev_icon;
    }

    @Nullable
    @Override
    public int[] getModeIconRids() {
        // Builds a single icon: the on icon when any of indices 1, 2 or 3 is selected, otherwise
        // the off icon. Index 0 is not checked.
        boolean lowOn = isIndexSelect(1);
        boolean midOn = isIndexSelect(2);
        boolean highOn = isIndexSelect(3);

        int iconOn = R.drawable.swpn_fan_status_on;
        int iconOff = R.drawable.swpn_fan_status_off;
        return new int[]{ (lowOn || midOn || highOn) ? iconOn : iconOff};
    }

    @NonNull
    @Override
    public SpannableStringBuilder getShortDesc() {
        int resId = getCommDevStatusRes(false);
        SpannableStringBuilder build = new SpannableStringBuilder();
        if (resId != 0) {
            build.append(ThemeManager.getString(resId));
        } else if (checkDataValid()) {
            // 0x10000位为0时才显示灯的状态
            if ((getOnOffStat() & 0x10000) == 0) {
                build.append(getLampDesc(1 == (getOnOffStat() & 0x01)));
            }
        } else {
            // 其他场景, 提示在线\连接中


            build.append(isOnline() ? ThemeManager.getString(R.string.bsvw_comm_online) :
                    ThemeManager.getString(R.string.bsvw_comm_connecting));
        }
        return build;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean intent) {
        // The page opens only when intent is true and the data is valid; otherwise the method
        // returns false and nothing is started.
        if (intent && checkDataValid()) {
            // 请求一次全量数据
            ShareData.sExtDataManager.forceQueryDict(mInfo);
            if (UiShareData.sThemeManager.isShowNewUI()) {
                SimpleActivity.startFragment(context, SwpnYsFanLamp60ControlFragment.class, getHandle());
            } else {
                SimpleActivity.startFragment(context, SwpnYsFanLampTabFragment.class, getHandle());
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean mini) {
        // The mini view uses the fan short-control fragment; the full view falls back to the
        // superclass.
        if (mini) {
            CmpgDevShortFragment.showThisPage(fragment, getHandle(), SwitchPanelDevFanShortFragment.class);
            return true;
        }

        return super.showControlPage(fragment, mini);
    }

    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // Created only once, but updateSlave runs on every call, so the helper always refers to
        // the instance that asked for it.
        if (mShortcutPowerImpl == null) {
            mShortcutPowerImpl = new SwpnYsFanLampShortcutPowerImpl();
        }
        mShortcutPowerImpl.updateSlave(this);
        return mShortcutPowerImpl;
    }

    @Nullable
    public ClibShortcutPower getShortcutPower() {
        // Returns null when the info is not the fan-lamp subtype.
        if (mInfo instanceof SwpnYsFanLampInfo) {
            return ((SwpnYsFanLampInfo) mInfo).mShortcutPower;
        }
        return null;
    }

    private static String getFanLampDesc(Context context, int stat, String des) {
        StringBuilder result = new StringBuilder();
        // 0x10000位为0时才显示灯的状态
        if ((stat & 0x10000) == 0) {
            String lampStr = getLampDesc(1 == (stat & 0x01));
            result.append(lampStr);
        }
        // 任一风速标志位为0时, 显示风速
        if ((stat & 0x20000) == 0 || (stat & 0x40000) == 0 || (stat & 0x80000) == 0) {
            // 顺序是低中高
            boolean isLow = 1 == ((stat >> 1) & 0x01);
            boolean isMid = 1 == ((stat >> 2) & 0x01);
            boolean isHigh = 1 == ((stat >> 3) & 0x01);
            // The separator is added only when lamp text came before it.
            if (!TextUtils.isEmpty(result.toString())) {
                result.append(des);
            }
            result.append(getWindDesc(context, isLow, isMid, isHigh));
        }

        return result.toString();
    }

    public static String getLampDesc(boolean isOn) {
        return isOn ? ThemeManager.getString(R.string.swpn_ys_fanlamp_lamp_on) :
                ThemeManager.getString(R.string.swpn_ys_fanlamp_lamp_off);
    }

    public static String getWindDesc(Context context, boolean isLow, boolean isMid, boolean isHigh) {
        // The checks run low, then mid, then high. If several bits are set, the lowest speed wins,
        // for example low plus high reads as low. With none set, the off text is returned.
        if (isLow) {
            return context.getString(R.string.swpn_ys_fanlamp_wind_low);
        } else if (isMid) {
            return context.getString(R.string.swpn_ys_fanlamp_wind_mid);
        } else if (isHigh) {
            return context.getString(R.string.swpn_ys_fanlamp_wind_high);
        }
        return context.getString(R.string.swpn_ys_fanlamp_wind_off);
    }

    @Override
    public void speechControl(@NonNull SpeechData speechData) {
        // 接收电源动作
        if (speechData.hasAction(ActionType.ACTION_POWER)) {
            // Power is applied to route index 0, and the result code is recorded against this
            // slave.
            int rs = controlSwitchPanelSingle((byte) 0, speechData.getPower());
            speechData.addResult(this, ActionType.ACTION_POWER, rs);
        }

        // 接收风速的属性
        if (speechData.hasAction(ActionType.ACTION_SPEED)) {
            int rs;
            // speed等于0表示所有档位全关
            if (speechData.getDataSpeed() == 0) {
                // Clearing mask 0xe drops the three speed bits and keeps the lamp bit, so 0x0B
                // becomes 0x01. The byte cast also drops everything above bit 7, including the
                // flag bits 16 to 19.
                int stat = getOnOffStat() & ~0xe; // 取灯的开关, 关闭风扇风速
                rs = controlSwitchPanel((byte) stat);
            } else {
                // The speech speed is used directly as the route index and switched on, so speed 2
                // turns on index 2.
                rs = controlSwitchPanelSingle((byte) speechData.getDataSpeed(), true);
            }
            speechData.addResult(this, ActionType.ACTION_SPEED, rs);
        }
    }

    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_SWITCH_FANLAMP;
    }
}
