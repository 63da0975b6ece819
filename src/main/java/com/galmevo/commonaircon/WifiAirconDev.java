/*
 * Shared base for Wi-Fi air conditioner devices. Subclasses supply the power state and switch, the
 * status text, the page classes, the settings object and the timer info. This class turns them
 * into list status text and color, the list power attribute, swipe actions, page navigation,
 * lazily built settings, and a timer view with on and off kinds. The three extended controls call
 * CommAirconModule with the device handle and map the native result through KitRs.clibRsMap.
 */
package com.galmevo.commonaircon;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.commonaircon.data.ClibCmacSTC;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;

/**
 * Wi-Fi 空调（Kxm、Lk）共同的部分：通用空调的儿童锁、智能温控和温控曲线（以设备句柄控制，不是有线控制），
 * 列表的状态文字、开关和滑动开关，控制页（含定时页）和快捷面板，定时开、关机
 */
public abstract class WifiAirconDev extends WifiDev implements ICommonAirconCtrl,
        ShortcutPowerInterface, TimerDev {
    /**
     * Created on first use by getDevSettingInterface and reused afterwards.
     */
    private DefaultDevSettingImpl mDevSetting;

    public WifiAirconDev(DevInfoInterface info) {
        super(info);
    }

    public abstract boolean getPower();

    /** 开机(true)或关机(false)，返回 0 为成功 */
    protected abstract int ctrlPower(boolean on);

    /** 状态文字：statusRes 不为 0 时是异常状态的文字 */
    protected abstract String getStatText(int statusRes);

    /** 控制页（含定时页）的类名 */
    protected abstract String getTabPageName();

    /** 快捷控制面板的类 */
    protected abstract Class<? extends CmpgDevShortFragment> getShortPageClass();

    protected abstract DefaultDevSettingImpl createDevSetting();

    /** 定时信息，没有时为 null */
    protected abstract ClibOnOffTimerInfo getOnOffTimerInfo();

    @Override
    public int ctrlChildLock(byte mode) {
        // All three controls pass false as the second argument and return the mapped result.
        return KitRs.clibRsMap(CommAirconModule.jniCtrlChildLockStat(getHandle(), false, mode));
    }

    @Override
    public int ctrlSmartTemp(ClibCmacSCT sct) {
        // The JNI class name tells the native call which structure sct holds.
        return KitRs.clibRsMap(CommAirconModule.jniCtrlSmartTemp(getHandle(), false,
                JniUtil.toJniClassName(ClibCmacSCT.class), sct));
    }

    @Override
    public int ctrlSmartCurve(ClibCmacSTC stc) {
        return KitRs.clibRsMap(CommAirconModule.jniCtrlTempCurve(getHandle(), false,
                JniUtil.toJniClassName(ClibCmacSTC.class), stc));
    }

    /* ------------------------------ 设备界面 ------------------------------ */

    @Override
    public int getMajorColorRid() {
        int res = getCommDevStatusRes(true);
        // A status resource of 0 means no special status, so the main color is used.
        return res == 0 ? R.color.comm_main : res;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context ctx) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getStatText(getCommDevStatusRes(false)));
        // Colors the whole text with the same resource that getMajorColorRid returns.
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
                0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getStatText(getShortDevStatusRes(false)));
        // Here the color resource comes straight from getShortDevStatusRes(true).
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getShortDevStatusRes(true))),
                0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public int getDevAttr() {
        // Reports the attribute that toggles the current state: on gives 2, which ctrlDevAttr
        // treats as power off, and off gives 1.
        return getPower() ? 2 : 1;
    }

    /** 1 开机，2 关机 */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        switch (attr) {
            case 1:
                return ctrlPower(true);
            case 2:
                return ctrlPower(false);
            default:
                // Unknown attributes return -1 without sending anything.
                return -1;
        }
    }

    @Override
    public EnhBitSet getSwipeActions() {
        EnhBitSet actions = new EnhBitSet();
        if (isOnline()) {
            // Open or close is offered only while online, as the opposite of the current power
            // state; edit is always offered.
            actions.set(getPower() ? SwipeItemHelper.TYPE_CLOSE : SwipeItemHelper.TYPE_OPEN);
        }
        actions.set(SWIPE_ACTION_EDIT);
        return actions;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int action) {
        switch (action) {
            case SwipeItemHelper.TYPE_OPEN:
                return ctrlPower(true);
            case SwipeItemHelper.TYPE_CLOSE:
                return ctrlPower(false);
            default:
                // Any other action, such as edit, goes to the parent.
                return super.doSwipeAction(fragment, action);
        }
    }

    @Override
    public boolean gotoControlPage(Context ctx, boolean isClickItem) {
        if (isClickItem) {
            Bundle bundle = new Bundle();
            // The handle identifies the device for the page named by getTabPageName; clicks that
            // are not item clicks return false.
            bundle.putInt("bf.k.handle", getHandle());
            bundle.putBoolean("bf.k.st", true);
            SimpleActivity.startFragment(ctx, getTabPageName(), bundle);
            return true;
        }
        return false;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean isClickItem) {
        if (isClickItem) {
            Bundle bundle = new Bundle();
            bundle.putInt("bf.k.handle", getHandle());
            CmpgDevShortFragment.showThisPage(fragment, bundle, getShortPageClass());
            return true;
        }
        // Clicks that are not item clicks fall back to the parent with false.
        return super.showControlPage(fragment, false);
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSetting == null) {
            mDevSetting = createDevSetting();
        }
        // The handle is set on every call, so the cached object follows the current handle.
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    /* ------------------------------ 定时（定时开、关） ------------------------------ */

    @Override
    public TimerInterface getTimerInterface() {
        ClibOnOffTimerInfo timerInfo = getOnOffTimerInfo();
        if (timerInfo == null) {
            return null;
        }
        // The handle is set on the returned timer info each time.
        timerInfo.setDevHandle(getHandle());
        return timerInfo;
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        // No extra timer features are provided.
        return null;
    }

    @Override
    public TimerUiParser getTimerParser() {
        return new TimerUiParser() {
            @Override
            public String[] getTimerKindNames() {
                // Kind names in order: index 0 is on and index 1 is off.
                return new String[]{ThemeManager.getString(com.galmevo.timer.R.string.cmtm_action_on),
                        ThemeManager.getString(com.galmevo.timer.R.string.cmtm_action_off)};
            }

            @Override
            public String parseAction(ClibTimer timer) {
                // Every type other than TYPE_ON is shown as the off action.
                return ThemeManager.getString(timer.mType == ClibOnOffTimerInfo.TYPE_ON
                        ? com.galmevo.timer.R.string.cmtm_action_on : com.galmevo.timer.R.string.cmtm_action_off);
            }
        };
    }
}
