/*
 * Base for every YS Wi-Fi light. It reads power and status from ClibYsLight data and turns power
 * actions from swipes, attribute control and speech into setPower calls. setPower asks a
 * YsLightCtrlHelper for the power implementation and runs through it. Subclasses add their own
 * controllers by overriding getLightImpl and isSupportLightImpl, and they fall back here when
 * nothing matches. The list text and colour come from the communication status when there is one,
 * and otherwise from the power state.
 */
package com.galmevo.yslt.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.ctrl.LightPowerCmdCtrlImpl;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.helper.LightSpeechController;
import com.galmevo.comm.light.impl.LightImplInterface;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.comm.light.impl.LightSupportInterface;
import com.galmevo.comm.light.ui.realize.LightTabUiImpl;
import com.galmevo.comm.light.ui.shortctrl.LightShortFragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.yslt.R;
import com.galmevo.yslt.data.ClibYsLight;
import com.galmevo.yslt.helper.YsLightCtrlHelper;

/**
 * YS灯设备 <br/>
 */

public abstract class YsLightDev extends WifiDev
        implements LightImplInterface, LightSupportInterface, LightPowerInterface, WuSpeechController {
    /**
     * Branch key that YsBranchDev also uses, so each light is grouped under that branch.
     */
    public static final String BRANCH_YS_LIGHT_ID = "branch.ys.light";
    /**
     * Created on the first speechControl call and reused afterwards.
     */
    private LightSpeechController mSpeechController;

    /**
     * Both fields come from the device info in the constructor; mBaseLight is the light data the
     * power controller reads.
     */
    private ClibYsLight mClibYsLight;
    private BaseLight mBaseLight;

    public YsLightDev(DevInfoInterface devInfo) {
        super(devInfo);
        // The device info must be a ClibYsLight, or construction throws.
        mClibYsLight = (ClibYsLight) devInfo;
        mBaseLight = mClibYsLight.getBaseLight();
    }

    @Override
    public boolean getPower() {
        return mBaseLight.getPower();
    }

    @Override
    public int setPower(boolean on) {
        // A new helper is built on each call; when it gives no power implementation the method
        // returns -1, otherwise it returns the implementation's own result.
        LightPowerInterface powerInterface =
                new YsLightCtrlHelper(this).getLightImpl(LightPowerInterface.class);
        if (powerInterface != null) {
            return powerInterface.setPower(on);
        }
        return -1;
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz, LightSendCmdInterface sendCmd) {
        // This is the end of the fallback chain for subclasses: power, then the generic tab UI,
        // else null.
        if (clazz.isAssignableFrom(LightPowerInterface.class)) {
            return (T) new LightPowerCmdCtrlImpl(sendCmd, mBaseLight);
        } else if (clazz.isAssignableFrom(LightTabUiImpl.class)) {
            return (T) new LightTabUiImpl();
        }
        return null;
    }

    @Override
    public boolean isSupportLightImpl(Class<?> clazz) {
        // Must match getLightImpl here, so that a true answer always means a non-null
        // implementation.
        if (clazz.isAssignableFrom(LightPowerInterface.class)) {
            return true;
        } else if (clazz.isAssignableFrom(LightTabUiImpl.class)) {
            return true;
        }
        return false;
    }

    @Override
    public int getIconRid() {
        return R.drawable.yslt_ic_light;
    }

    @Override
    public int getNameRid() {
        return R.string.yslt_dev_name;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        EnhBitSet swipeActions = new EnhBitSet();
        // Action 17 is always offered, and only one power action is added, the opposite of the
        // current state: 13 (off) when on, 12 (on) when off.
        swipeActions.set(17);
        if (getPower()) {
            swipeActions.set(13);
        } else {
            swipeActions.set(12);
        }
        return swipeActions;
    }


    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int actionId) {
        // 12 turns the light on and 13 turns it off, matching getSwipeActions; other ids go to the
        // parent.
        switch (actionId) {
            case 12:
                return setPower(true);
            case 13:
                return setPower(false);
        }
        return super.doSwipeAction(fragment, actionId);
    }

    @Override
    public int getMajorColorRid() {
        // A non-zero status colour wins, and comm_main is used only when there is no special
        // status.
        int statusRes = getCommDevStatusRes(true);
        return statusRes != 0 ? statusRes : R.color.comm_main;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder descLabel = new SpannableStringBuilder();
        int statusRes = getCommDevStatusRes(false);
        // 0 means no special communication status, so the power text is shown instead.
        if (statusRes == 0) {
            descLabel.append(ThemeManager.getString(parsePowerState()));
        } else {
            descLabel.append(parseCommDevStatusText(statusRes));
        }
        ForegroundColorSpan labelSpan = new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid()));
        // The span covers the whole label, so all the text takes the major colour.
        descLabel.setSpan(labelSpan, 0, descLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return descLabel;
    }

    /**
     * 解析开关状态
     *
     * @return 返回打开或关闭的string Id
     */
    @StringRes
    public int parsePowerState() {
        return getPower() ? R.string.cmlt_light_power_on : R.string.cmlt_light_power_off;
    }

    // 获取WIFI设备摘要信息
    @Override
    public ClibDevDigest getDigest() {
        return mClibYsLight == null ? null : mClibYsLight.getDevDisgest();
    }


    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return mClibYsLight == null ? null : mClibYsLight.getWifiDevInfo();
    }

    @Override
    public int getDevAttr() {
        // 1 means on and 2 means off; these are the codes ctrlDevAttr accepts.
        return getPower()? 1 : 2;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fr, int attr, int param) {
        switch (attr) {
            case 1:
                return setPower(true);
            case 2:
                return setPower(false);
            default:
                // Unknown attributes return -1, the same value setPower gives when no power
                // implementation exists.
                return -1;
        }
    }

    /**
     * 跳转设备的控制详情面板
     * @param fr : 当前面板
     * @param exec : 是否跳转
     * @return : 是否跳转成功
     */
    @Override
    public boolean gotoControlPage(BaseFragment fr, boolean exec) {
        // Analytics are logged only for a real jump with a fragment, and the parent call always
        // runs after that.
        if (exec && fr != null) {
            UserAnalysisAgent.Dev.ysLight(fr.getContext());
        }
        return super.gotoControlPage(fr, exec);
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.LIGHT_DEV;
    }

    /**
     * 根据句柄获取YS灯类型
     *
     * @param handle 句柄
     * @return 设备
     */
    public static YsLightDev getDevByHandle(int handle) {
        // Returns null when the handle maps to no device or to a device that is not a YS light.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(handle);
        if (baseDev instanceof YsLightDev) {
            return (YsLightDev) baseDev;
        }
        return null;
    }

    /**
     * 是否在局域网
     *
     * @return 返回结果
     */
    public boolean isLanDev() {
        ClibWifiDevInfo devInfo = getCommWifiInfo();
        // With no Wi-Fi info, the light counts as not on the LAN.
        return devInfo != null ? devInfo.isLanConnect() : false;
    }

    /**
     * 语音控制
     * @param speechData : 语音控制数据结构
     */
    @Override
    public void speechControl(@NonNull SpeechData speechData) {
        YsLightCtrlHelper ctrlHelper = new YsLightCtrlHelper(this);
        // The controller is made once, but its device and helper are reset on every call before
        // the speech data is run.
        if (mSpeechController == null) {
            mSpeechController = new LightSpeechController(ExecutorType.EXE_YS_LIGHT);
        }
        mSpeechController.setSingleDevImpl(this);
        mSpeechController.updateControlHelper(mBaseLight, ctrlHelper);
        mSpeechController.speechControl(speechData);
    }

    /**
     * 语音控制认知行为唯一ID接口
     *
     * @return : 认知行为唯一ID
     */
    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_YS_LIGHT;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.yslt_colorful_dev_ic;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // The text uses the false variant of the status resource, but the colour below uses the
        // true variant; 0 falls back to the power text.
        int statusRes = getShortDevStatusRes(false);
        SpannableStringBuilder descLabel = new SpannableStringBuilder();
        if (statusRes == 0) {
            descLabel.append(ThemeManager.getString(parsePowerState()));
        } else {
            descLabel.append(ThemeManager.getString(statusRes));
        }
        ForegroundColorSpan labelSpan = new ForegroundColorSpan(ThemeManager.getColor(getShortDevStatusRes(true)));
        descLabel.setSpan(labelSpan, 0, descLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return descLabel;
    }

    /**
     * 展示设备的快捷控制面板
     *
     * @param fr   : 当前界面Fragment
     * @param exec : 是否展示快捷控制面板
     * @return : 是否成功展示控制面板
     */
    @Override
    public boolean showControlPage(BaseFragment fr, boolean exec) {
        if (exec) {
            Bundle args = new Bundle();
            // The short fragment reads these keys to find the device and its control helper.
            args.putInt("bf.k.handle", getHandle());
            args.putSerializable("key.light.ctrl.helper", new YsLightCtrlHelper(this));
            // Subclasses choose which fragment opens by overriding getShortFragmentClass.
            CmpgDevShortFragment.showThisPage(fr, args, getShortFragmentClass());
            return true;
        }
        return super.showControlPage(fr, exec);
    }

    /**
     * Hook that YsBeltDev overrides; the default is the generic light short fragment.
     */
    protected Class<? extends CmpgDevShortFragment> getShortFragmentClass() {
        return LightShortFragment.class;
    }

    @Override
    public String branchId() {
        return BRANCH_YS_LIGHT_ID;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // No device settings implementation is supplied.
        return null;
    }
}
